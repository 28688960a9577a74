/*
 * Extra keys for call intents, each a constant string that sender and receiver must match exactly.
 * CallIntent writes and reads seven of them: contact, device, peer type, call mode, remote URI,
 * remote phone and local type.
 */
package com.valvirex.sdk.intent;

public interface CallParamKey {
    String KEY_CALL_INDEX = "key_callIdex";
    String KEY_CONTACT = "key_contact";
    String KEY_DEVICE = "key_device";
    String KEY_PEER_TYPE = "key_peer_type";
    String KEY_CALLMODE = "key_callmode";
    String KEY_REMOTE_URI = "key_remote_uri";
    String KEY_REMOTE_PHONE = "key_remote_phone";
    String KEY_CALL_LOCAL_TYPE = "key_call_localtype";
    String KEY_GROUP_VC = "key_group_vc";
    String KEY_GROUP_NAME = "key_group_name";
    String KEY_DISABLE_RECORD = "key_disableRecord";
    String KEY_CALL_ROOM_PWD = "key_call_room_pwd";
    /**
     * 设备控制开关打开状态
     */
    String KEY_ALLOW_CONTROL_CAMERA = "key_control_camera";

    /**
     * 设备接听通话开关打开状态
     */
    String KEY_ALLOW_RING_REMINDER = "key_ring_reminder";

    /**
     * 作为观察者自动静音
     */
    String KEY_OBSERVER_AUTOMUTE = "key_isObserverAutoMute";

    /**
     * 作为观察者加入会议
     */
    String KEY_OBSERVER_ONLY = "key_isObserverOnly";
    /**
     * Separate from KEY_REMOTE_URI; CallIntent writes and reads the URI string under
     * KEY_REMOTE_URI, not under this key.
     */
    String KEY_REMOTE_URI_STRING = "key_remote_uri_string";
    String KEY_CALL_CALLER_NUMBER = "key_caller_number";
    String KEY_CALL_CALLER_NAME = "key_caller_name";
    /**
     * Unlike the other keys, this value has no "key_" prefix.
     */
    String KEY_CALL_IMAGE_PATH = "image_path";
    /**
     * 白板来源，电脑/手机客户端
     */
    String KEY_CALL_WHITEBOARD_FLAG = "key_call_whiteboard_flag";

    /**
     * 是否是共享大图
     */
    String KEY_CALL_SHARE_IMAGE_FLAG = "key_call_share_image_flag";

    /**
     * 听筒/外放
     */
    String KEY_CALL_SPEAKER_MODE_FLAG = "key_call_speaker_mode_flag";

    /**
     * 音频通话标记，添加此值为音频通话
     */
    String KEY_CALL_AUDIO_ONLY_FLAG = "key_call_audio_only_flag";
}
