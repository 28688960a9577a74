/*
 * Declares only String constants, one key string each under a Java name, readable through the
 * interface name or by implementing the interface. As interface fields they are implicitly public
 * static final, and each is a compile-time constant, so Java copies its value into every class
 * that refers to it. A changed value therefore takes effect only in classes compiled afterwards.
 */
package com.valvirex.shared.call;

public interface CallParamKeys {

    /**
     * Keys compare as exact, case-sensitive strings, so it is the value here and not the
     * constant's name that must match: MEDIA_TYPE is mediaType, and a lookup with mediatype would
     * not find it. Every value in this interface is distinct, and a new key needs a value not
     * already used, or two constants would name the same entry.
     */
    public static final String MEDIA_TYPE = "mediaType";
    
    public static final String IS_MUTE = "isMute";

    public static final String CONTROL_URI = "controlUri";

    public static final String REMOTE_URI = "remoteUri";
    
    public static final String REMOTE_NAME = "remoteName";

    public static final String NAME = "name";

    public static final String VALUE = "value";

    public static final String EXCEPTION = "exception";

    public static final String IS_LANDSCAPE = "isLandscape";

    public static final String IS_SHOW_CONTENT = "isShowContent";
    
    public static final String HAS_VIDEO_CONTENT = "hasVideoContent";

    public static final String LAYOUT_INFOS = "layoutInfos";
    
    public static final String PARTICIPANTS_COUNT = "participantsCount";
    
    public static final String LAYOUT_MODE = "layoutMode";

    public static final String LAYOUT_OFFSET = "layoutOffset";
    
    public static final String HOWLING_DETECTED = "howlingDetected";

    public static final String COMMAND = "command";

    public static final String ANGLE = "angle";

    public static final String AUDIO_EVENT = "audioEvent";
    
    /**
     * The audio keys mix spellings: AUDIO_AEC_MODE keeps the capitals in audioAECMode, while
     * AE_FEATURE_MASK drops the audio prefix, so each value has to be copied exactly rather than
     * built from its constant name.
     */
    public static final String AUDIO_AEC_MODE = "audioAECMode";
    
    public static final String AE_FEATURE_MASK = "aeFeatureMask";
    
    public static final String AUDIO_AE_DELAY = "audioAEDelay";
    
    public static final String DEVICE_TYPE = "deviceType";
    
    public static final String OUT_DRC_GAIN = "outDRCGain";
    
    public static final String IS_PLAY = "isPlay";
    
    public static final String FILE_PATH = "filePath";
    
    public static final String MESSAGE = "message";
    
    public static final String AUDIO_SOURCE = "audioSource";
    
    public static final String STREAM_TYPE = "streamType";
    
    public static final String CAPTURE_SAMPLE_RATE = "captureSampleRate";
    
    public static final String RENDER_SAMPLE_RATE = "renderSampleRate";
    
    public static final String SHARE_TYPE = "shareType";
    
    /**
     * CLIENT_ID and CONTENT_CLIENT_ID further down are separate keys, clientId and
     * contentClientId, so choosing the wrong one reads a different entry.
     */
    public static final String CLIENT_ID = "clientId";
    
    public static final String CHAIRMAN_MODE = "chairmanMode";
    
    public static final String CONF_ROLE = "confRole";
    
    public static final String MUTE_DISABLED = "muteDisabled";
    
    public static final String FECC_DISABLED = "feccDisabled";
    
    public static final String CONTENT_DISABLED = "contentDisabled";
    
    public static final String OPERATION = "operation";
    
    /**
     * PARSE_CHAIRMAN_MODE uses underscores, parse_chairman_mode, unlike CHAIRMAN_MODE's
     * chairmanMode, so the two are distinct keys despite the shared words.
     */
    public static final String PARSE_CHAIRMAN_MODE = "parse_chairman_mode";
    
    public static final String WHITEBOARD_DATA = "whiteboardData";
    
    public static final String WHITEBOARD_REASON = "whiteboardReason";
    
    /**
     * GROUP_VC is group_vc and IS_GROUP_VC is isGroupVc, two different keys, and VC_NUMBER below
     * is all lower case as vcnumber.
     */
    public static final String GROUP_VC = "group_vc";
    
    public static final String IS_GROUP_VC = "isGroupVc";
    
    public static final String VC_NUMBER = "vcnumber";
    
    public static final String CALL_CONTENT = "callContent";
    
    public static final String IS_LOCAL = "isLocal";
    
    public static final String IS_START = "isStart";

    /**
     * DISPLAY_NAME is all lower case, displayname, unlike REMOTE_NAME's remoteName; PEER_TYPE,
     * CALL_MODE, FRAME_RATE, NO_CALL_CONTROL and URI_LIST further down follow the same lower-case
     * form.
     */
    public static final String DISPLAY_NAME = "displayname";

    public static final String CONTENT_SUPPORT = "contentSupport";
    
    public static final String LIVE_ID = "liveId";
    
    public static final String LOCAL_ADDRESS = "localAddress";
    
    public static final String IS_FORMATTED = "isFormatted";
    
    public static final String CALL_EVENT_TYPE = "callEventType";

    public static final String CONTENT = "content";
    
    public static final String UPLOAD_FILE_TYPE = "uploadFileType";
    
    public static final String UPLOAD_COMMENTS = "uploadComments";
    
    public static final String CALL_FROM_BG = "callFromBg";
    
    public static final String VIDEO_STATUS = "videoStatus";

    public static final String CALL_OTHER = "callOther"; 

    public static final String IS_REPLACE = "isReplace";
    
    public static final String IS_SVC_OR_HARD = "isSvcOrHard";

    public static final String IS_SUCCESS = "isSuccess";
    
    public static final String ID = "id";
    
    public static final String PHONE = "phone";
    
    /**
     * CALLER_NUMBER is the snake_case caller_number, while PHONE and TEL are the separate keys
     * phone and tel.
     */
    public static final String CALLER_NUMBER = "caller_number";
    
    public static final String PREPARE_CALL_RESULT = "prepareCallResult";
    
    public static final String CONTENT_STATE = "contentState";
    
    public static final String CONTENT_CLIENT_ID = "contentClientId";
    
    public static final String CONTENT_KEY = "contentKey";
    
    public static final String CONTENT_RESOURCE_ID = "contentResourceId"; 
    
    public static final String CONTENT_REST_URL = "contentRestURL";
    
    /**
     * CONTENT_THUMB_NAIL spells contentThumbNail with a capital N while IS_THUMBNAIL is
     * isThumbnail, and an exact lookup sees that case difference.
     */
    public static final String CONTENT_THUMB_NAIL = "contentThumbNail";
    
    public static final String IS_THUMBNAIL = "isThumbnail";

    public static final String ROOM_NUMBER = "roomNumber";
    
    public static final String ROOM_PWD = "roomPwd";
    
    public static final String IS_VIRTUAL_CONFERENCE = "isVirtualConference";
    
    public static final String VIRTUAL_CONFERENCE_NAME = "virtualConferenceName";

    public static final String EMBED_AEC = "embedAEC";
    
    public static final String ADDRESS = "address";
    
    public static final String CONFIG = "config";
    
    public static final String URI = "uri";
    
    public static final String PEER_TYPE = "peertype";
    
    public static final String REASON = "reason";
    
    public static final String STATE = "state";
    
    public static final String CALL_MODE = "callmode";
    
    public static final String LOCAL_TYPE = "localType";

    public static final String TEL = "tel";
    
    public static final String APPEND = "append";
    
    public static final String SOURCE_ID = "sourceId";
    
    public static final String DATASOURCE_KEY = "datasourceKey";
    
    /**
     * WIDTH and HEIGHT are the bare words width and height, matching the field names in
     * CallContentInfo.ContentDetail and VideoFormat, but FRAME_RATE is framerate, not the
     * frameRate field name of CallContentInfo.MediaStats.
     */
    public static final String WIDTH = "width";
    
    public static final String HEIGHT = "height";
    
    public static final String FRAME_RATE = "framerate";
    
    public static final String NO_CALL_CONTROL = "nocallcontrol";
    
    public static final String MEETING_ID = "meetingId";
    
    public static final String ENABLED = "enabled";
    
    /**
     * CALL_INDEX and OLD_CALL_INDEX are distinct keys, callIndex and oldCallIndex, so both can be
     * present in one key-value set at once.
     */
    public static final String CALL_INDEX = "callIndex";
    
    public static final String OLD_CALL_INDEX = "oldCallIndex";
    
    public static final String URI_LIST = "urilist";
    
    public static final String CALL_INFO = "callInfo";
    
    /**
     * CALLEE_STATE_INFO is the only value in this interface that starts with a capital letter,
     * CalleeStateInfo, so a lower-case spelling of it would not match.
     */
    public static final String CALLEE_STATE_INFO = "CalleeStateInfo";
    
    public static final String PARTICIPANT_ID = "participantId";
    
    public static final String VIDEO_STREAM_REQUESTS = "videoStreamRequests";
}
