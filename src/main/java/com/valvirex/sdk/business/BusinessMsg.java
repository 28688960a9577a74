/*
 * Holds the integer codes that identify business operations, as static constants on a class that
 * cannot be instantiated. Codes run upward from 10001, with a separate pair at 11000 and 11001 for
 * OPEN_API operations. Every value is distinct, but the numbering has gaps and is not in source
 * order.
 */
package com.valvirex.sdk.business;

public class BusinessMsg {
    
    
    /**
     * Private, so the class serves only as a namespace for its constants; nothing in it needs an
     * instance.
     */
    private BusinessMsg() {
        
    }
    
    /**
     * Each value is a constant expression, so Java copies it into every class that reads it at
     * compile time. After changing a number, recompile all users, or they keep the old value.
     * Being constants, these can also be used as switch case labels.
     */
    public static final int     LOGIN                   = 10001;
    public static final int     LOGOUT                  = 10002;
    public static final int     SEND_ACTIVATION_CODE    = 10003;
    public static final int     REGISTER                = 10004;
    public static final int     QUERY_USER              = 10005;
    public static final int     ADD_FRIEND              = 10006;
    public static final int     REMOVE_FRIEND           = 10007;
    public static final int     AGREE_FRIEND_REQ        = 10008;
    public static final int     NOTIFS_HAS_READ         = 10009;
    public static final int     BIND_DEVICE             = 10010;
    public static final int     UN_BIND_DEVICE          = 10011;
    public static final int     UPDATE_DISPLAY_NAME     = 10012;
    public static final int     CHANGE_PASSWORD         = 10013;
    public static final int     UPLOAD_PROFILE_PICTURE  = 10014;
    public static final int     UPDATE_KICKED_OUT_MSG   = 10015;
    public static final int     SYNC_VOD_SPACE          = 10016;
    public static final int     CHECK_VERIFY_CODE       = 10017;
    public static final int     CLEAR_NOTIFS            = 10018;
    public static final int     SEND_AV_CODE_RESET_PWD  = 10019;
    public static final int     CHANGE_PASSWORD_RESET   = 10020;
    /**
     * 10022 is assigned nowhere in this class; the sequence jumps from REQUEST_FAVORITIES here to
     * MARK_KEY_EVENT_PLAYED at 10023.
     */
    public static final int     REQUEST_FAVORITIES      = 10021;

    public static final int     MARK_KEY_EVENT_PLAYED   = 10023;
    public static final int     UPDATE_NEMO_CIRCLE      = 10024;
    public static final int     DELETE_RECORD_FILE      = 10025;
    public static final int     ADD_CIRCLE_MEMBER       = 10026;
    public static final int     DELETE_CIRCLE_MEMBER    = 10027;
    public static final int     GEN_VOD_PUBLIC_URL      = 10028;
    public static final int     UPDATE_NEMO_NAME        = 10029;
    public static final int     REMOVE_VOD_PUBLIC_URL   = 10030;
    public static final int     REMOVE_METADATA         = 10031;
    public static final int     UPDATE_FAVORITIES_NAME  = 10032;
    public static final int     UPDATE_USERDEVICE_CONFIG = 10033;
    public static final int     BIND_DEVICE_BY_CODE     = 10034;
    public static final int     INVITE_FRIEND           = 10035;
    public static final int     SYNC_FRIEND_INVITATION  = 10036;
    public static final int     AGREE_FRIEND_INVITATION = 10037;
    public static final int     SYNC_SERVER_PROVISION   = 10038;
    public static final int     SEND_FEEDBACK           = 10039;
    public static final int     EXIT_CIRCLE             = 10040;
    public static final int     AGREE_ADD_NEMO_REQ      = 10041;
    public static final int     ADD_OR_BIND_NEMO_BY_CODE = 10042;
    public static final int     QUERY_NEMO_BY_NUMBER    = 10043;
    public static final int     ADD_NEMO_BY_NUMBER      = 10044;
    public static final int     GET_VIRTUAL_NEMO_BY_USERID = 10045;
    public static final int     OPT_AUTHORITY           = 10046;
    public static final int     DELETE_USER_NOTIFICATION_BY_ID = 10047;
    public static final int     UPDATE_NEMO_NOTIFICATION_TO_HAS_FINISHED = 10048;
    
    /**
     * The album upload codes form a block from 10049 to 10053. They differ from the what values
     * 4201 and 4203 that AlbumUploadManager puts in its own messages, so neither set can be
     * mistaken for the other in a what field.
     */
    public static final int     UPLOAD_ALBUM_FILE_RESPONSE  = 10049;
    public static final int     UPLOAD_ALBUM_FILE           = 10050;
    public static final int     DELETE_ALBUM_FILE           = 10051;
    public static final int     DELETE_UPLOAD_FILE          = 10052;
    public static final int     RE_UPLOAD_ALBUM_FILE        = 10053;
    public static final int     QUERY_TMPKEY_REQUEST        = 10054;
    public static final int     DELETE_HOMELESS_RECORD_FILE = 10055;
    public static final int     UPDATE_PROMOTION_TO_READ    = 10056;
    public static final int     UPDATE_LOCAL_CONFIG         = 10057;
    public static final int     UPDATE_SHARE_2_HAS_READ     = 10058;
    public static final int     UPDATE_DESKTOP_BADGE        = 10059;
    public static final int     REPORT_PROMOTION            = 10060;
    public static final int     SEND_PUSH_NOTIFICATION_TOKEN = 10061;
    public static final int     REPORT_SHARE_EVENT          = 10062;
    public static final int     REPORT_OPERATION_ACTIVITY   = 10063;
    public static final int     GET_ADVERT_URL              = 10064;
    public static final int     CLIENT_HAS_NEW_VERSION      = 10065;
    public static final int     REPORT_UPGRADE_EVENT        = 10066;
    public static final int     UPLOAD_NEMO_AVATAR          = 10067;
    public static final int     REPORT_VERIFICATION_CODE    = 10068;
    public static final int     REPORT_APP_STATUS           = 10069;
    public static final int     UPDATE_NEMO_NETTOOLE_ADVICE_2_HAS_READ = 10070;
    public static final int     UPDATE_NEW_FEATURE          = 10071;
    public static final int     BROADCAST_LOCATION          = 10072;
    /**
     * After 10073, the next codes in source order are 10077 to 10079; 10074, 10075 and 10076 are
     * declared at the end of the class.
     */
    public static final int REQUEST_CMR_SHARE_URL       = 10073;
    
    public static final int REPORT_CMR_SHARE = 10077;
    public static final int HANDUP = 10078;
    public static final int HANDDOWN = 10079;
    
    /**
     * The OPEN_API codes sit in their own range starting at 11000, apart from the 10000 block.
     */
    public static final int     OPEN_API_CREATE_CONF        = 11000;
    public static final int     OPEN_API_CREATE_USER        = 11001;
    /**
     * These three fill the gap left above and are listed out of numeric order: 10074, 10076, then
     * 10075. Before adding a code, check the whole class for the value. The highest code in the
     * 10000 block is 10079, so 10080 is the next free number after it, and 10022 is also unused.
     */
    public static final int QUERY_CALLURL_INFO_BY_NUMBER = 10074;
    public static final int SAVE_CALL_RECORD = 10076;
    public static final int CHECK_ROOM_PWD = 10075;

}
