/*
 * Keeps reusable Gson TypeToken constants that describe the target types used when parsing
 * responses: mostly lists of model classes, plus a storage space object, a user config object and
 * a plain string list. Each anonymous subclass captures its full type argument, which Gson reads
 * back through getType(). A class literal such as List.class could not carry the element type.
 */
package com.valvirex.sdk.business.rest;

import com.valvirex.sdk.rest.model.AlbumRestData;
import com.valvirex.sdk.rest.model.CloudMeetingRoom;
import com.valvirex.sdk.rest.model.FriendReqData;
import com.valvirex.sdk.rest.model.KeyNemoEvent;
import com.valvirex.sdk.rest.model.NemoReqInfo;
import com.valvirex.sdk.rest.model.OperationActivity;
import com.valvirex.sdk.rest.model.Promotion;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 协议列表模块解析时泛型
 */
public class TypeDefine {

    /**
     * The trailing {} makes an anonymous subclass; without it the type argument would be erased,
     * and Gson could not tell what type the list holds.
     */
    public static final TypeToken<List<UserProfile>> TYPE_CONTACT_LIST = new TypeToken<List<UserProfile>>() {};
    public static final TypeToken<List<FriendReqData>> TYPE_FRIENDREQ_LIST = new TypeToken<List<FriendReqData>>() {};

    public static final TypeToken<List<NemoReqInfo>> TYPE_NEMO_LIST = new TypeToken<List<NemoReqInfo>>() {};

    public static final TypeToken<List<VodFile>> TYPE_VOD_FILE_LIST = new TypeToken<List<VodFile>>() {};

    public static final TypeToken<List<KeyNemoEvent>> TYPE_KEY_EVENT_LIST = new TypeToken<List<KeyNemoEvent>>() {};

    public static final TypeToken<List<UserDevice>> TYPE_DEVICE_LIST = new TypeToken<List<UserDevice>>() {};

    public static final TypeToken<List<CloudMeetingRoom>> TYPE_CLOUD_MEETING_ROOM_LIST = new TypeToken<List<CloudMeetingRoom>>() {};

    /**
     * Not a list: this token and TYPE_USER_CONFIG each describe a single object, so the JSON
     * parsed with them must be an object rather than an array.
     */
    public static final TypeToken<VodStorageSpace> TYPE_STORAGE_SPACE = new TypeToken<VodStorageSpace>() {};
    public static final TypeToken<UserConfig> TYPE_USER_CONFIG = new TypeToken<UserConfig>() {};
    /**
     * The element type is String, for responses that are arrays of plain strings.
     */
    public static final TypeToken<List<String>> TYPE_STRING_LIST = new TypeToken<List<String>>() {};
    public static final TypeToken<List<AlbumRestData>> TYPE_ALBUM_LIST = new TypeToken<List<AlbumRestData>>() {};

    public static final TypeToken<List<Promotion>> TYPE_PROMOTION_LIST = new TypeToken<List<Promotion>>() {};
    public static final TypeToken<List<OperationActivity>> TYPE_OPERATION_ACTIVITY_LIST = new TypeToken<List<OperationActivity>>() {};
}
