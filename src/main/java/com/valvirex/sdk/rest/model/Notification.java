/*
 * Holds one notification record that ORMLite stores as a table row and that Android passes between
 * components as a Parcelable. The class has no logic beyond plain getters and setters; each
 * persisted value is a @DatabaseField. The nested Type, ReadStatus and prefix constants give the
 * allowed values for the plain String and int fields. To parcel an instance, writeToParcel writes
 * the whole object with Java serialization, and CREATOR reads it back with readSerializable, so
 * the two must stay paired.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * With no tableName given, ORMLite derives the table name from the class. It builds rows through
 * the implicit no-argument constructor and then sets each annotated field, so that constructor
 * must stay available.
 */
@DatabaseTable
public class Notification implements Parcelable,Serializable {
	/**
	 * These strings equal the Java field names, which ORMLite uses as column names when no
	 * columnName is set. They can therefore be used in query builders, but only while the matching
	 * field keeps the same name.
	 */
	public static final String ID_FIELD = "id";
	public static final String CONTENT_FIELD = "content";
	public static final String PICTURE_FIELD = "picture";
	public static final String DISPLAY_ACTION_BUTTON_FIELD = "displayActionButton";
	public static final String ACTION_TEXT_FIELD = "actionText";
	public static final String TIMESTAMP_FIELD = "timestamp";
	public static final String TYPE_FIELD = "type";
	public static final String READ_STATUS_FIELD = "readStatus";
	public static final String NEED_SYS_NOTIFY_FIELD = "needSysNotify";

	/**
	 * The value "requesteeNemoDeviceId" names the requesteeNemoDeviceId field, so queries built
	 * with this constant filter on the requestee's device id.
	 */
	public static final String REQUESTERUSERID_FIELD = "requesterUserId";
	public static final String REQUESTEE_NEMO_DEVICE_ID_FIELD = "requesteeNemoDeviceId";

	/**
	 * A fixed serialVersionUID keeps instances readable by readSerializable after fields change in
	 * ways that Java serialization treats as compatible. Changing this value makes earlier
	 * serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -687346979328674592L;
	
	/**
	 * Android requires this static CREATOR for Parcelable. createFromParcel mirrors writeToParcel:
	 * it reads one Serializable and casts it back. If the parcel holds a null serializable, the
	 * cast yields null rather than throwing.
	 */
	public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        public Notification createFromParcel(Parcel in) {
            return (Notification) in.readSerializable();
        }

        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
	/**
	 * id = true makes this String the primary key. ORMLite needs a distinct value per row, and
	 * id-based operations such as update and delete use it to find the row.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String title;
	@DatabaseField
	private String content;

	@DatabaseField
	private String message;
	
	@DatabaseField
	private String picture;
	@DatabaseField
	private boolean displayActionButton;
	@DatabaseField
	private String actionText;
	@DatabaseField
	private String type;
	/**
	 * New instances start as ReadStatus.NEW_MSG (0) and stay unread until
	 * setReadStatus(ReadStatus.HAS_READ) is called.
	 */
	@DatabaseField
	private int readStatus = Notification.ReadStatus.NEW_MSG;
	@DatabaseField
	private boolean needSysNotify;
	
	@DatabaseField
	private long requesterUserId;
	@DatabaseField
	private long requesterNemoDeviceId;
	@DatabaseField
	private String requesterNemoNumber;
	@DatabaseField
	private String requesterNemoDisplayName;
	@DatabaseField
	private String requesterUserPhone;
	@DatabaseField
	private String requesterNemoCircleName;
	@DatabaseField
	private long requesteeUserId;
	@DatabaseField
	private String requesteeUserDisplayName;
	@DatabaseField
	private String requesteeUserPicture;
	@DatabaseField
	private long requesteeNemoDeviceId;
	@DatabaseField
	private String requesteeNemoCircleName;
	/**
	 * Stored as a free String, not as the NemoRequestType enum, so any text is accepted.
	 * NemoRequestType.getType() supplies "userid" or "deviceid" when a known value is wanted.
	 */
	@DatabaseField
	private String nemoRequestType;
	@DatabaseField
	private long requesterId;
	/**
	 * A boolean field may share its name with the isPrivacy() getter; Java keeps the two apart.
	 */
	@DatabaseField
	private boolean isPrivacy = false;
	@DatabaseField
	private long timestamp;

	/**
	 * Gathers the string values compared against the type field. The private constructor blocks
	 * instances. Because type is a plain String, a value outside this list is stored and returned
	 * unchanged.
	 */
	public static final class Type {
		public static final String NEMO_CIRCLE_CHANGE = "NEMO_CIRCLE_CHANGE";
		public static final String FRIEND_REQ = "FRIEND_REQ";
		public static final String FRIEND_REQ_FINISHED = "FRIEND_REQ_FINISHED";
		public static final String FRIEND_NEW = "FRIEND_NEW";
		public static final String MEMBER_REQ_FINISHED = "MEMBER_REQ_FINISHED";
		public static final String NEMO_REQ = "NEMO_REQ";
		public static final String NEMO_REQ_FINISHED = "NEMO_REQ_FINISHED";

		public static final String DEVICE_ADDED = "DEVICE_ADDED";
		public static final String DEVICE_REMOVED = "DEVICE_REMOVED";
		public static final String USER_CONFIG_CHANGE = "USER_CONFIG_CHANGE";
		public static final String CHANGE_NEMO_CONFIG = "CHANGE_NEMO_CONFIG";
		public static final String FRIEND_UPDATED = "FRIEND_UPDATED";
		public static final String FRIEND_REMOVED = "FRIEND_REMOVED";
		public static final String ENTERPRISE_CONTACT_CHANGED = "ENTERPRISE_CONTACT_CHANGED";
		public static final String ENTERPRISE_CONTACT_RESET = "ENTERPRISE_CONTACT_RESET";
		public static final String YOU_ENTER_A_CIRCLE = "YOU_ENTER_A_CIRCLE";
		public static final String YOU_EXIT_A_CIRCLE = "YOU_EXIT_A_CIRCLE";
        public static final String METADATA_READY = "METADATA_READY";
        public static final String MP4_FILE_READY = "MP4_FILE_READY";

		public static final String NEMO_CHANGED = "NEMO_CHANGED";
		public static final String NEMO_AVATAR_CHANGED = "NEMO_AVATAR_CHANGED";
		public static final String VOD_NEW = "VOD_NEW";
		public static final String VOD_METADATA_REMOVED = "VOD_METADATA_REMOVED";
		public static final String VOD_STORAGE_SPACE = "VOD_STORAGE_SPACE";
		public static final String NEMO_CIRCLE_REFRESH = "NEMO_CIRCLE_REFRESH";
		
		public static final String DEVICE_PRESENCE = "DEVICE_PRESENCE";
		public static final String NEMO_NETTOOL_ADVICE = "NEMO_NETTOOL_ADVICE";
  
		public static final String ADD_RECORD_TO_ALBUM = "ADD_RECORD_TO_ALBUM";
		
		public static final String DELETE_RECORD_FROM_ALBUM = "DELETE_RECORD_FROM_ALBUM";

		public static final String AUTHORITY_RULES_CHANGE = "AUTHORITY_RULES_CHANGE";

		//音视频入会通知
		public static final String ADD_MEETINGROOM_VOD = "ADD_MEETINGROOM_VOD";
		public static final String REMOVE_MEETINGROOM_VOD = "REMOVE_MEETINGROOM_VOD";
		//设备被服务器移出音视频会议(备用)
		public static final String CLEAR_MEETINGROOM_VOD = "CLEAR_MEETINGROOM_VOD";
		//观察者权限改变通知
		public static final String UPDATE_OBSERVER_PERMISSION = "UPDATE_OBSERVER_PERMISSION";
		//用户收藏的会议列表改变
		public static final String FAVORITE_VOD_CHANGED = "FAVORITE_VOD_CHANGED";
		//用户收藏会议
		public static final String ADD_FAVORITE_VOD = "ADD_FAVORITE_VOD";
		//用户取消收藏会议
		public static final String REMOVE_FAVORITE_VOD = "REMOVE_FAVORITE_VOD";
		//入会成功
		public static final String ADD_CLOUD_CONFERENCE = "ADD_CLOUD_CONFERENCE";
		//会议更新
		public static final String UPDATE_CLOUD_CONFERENCE = "UPDATE_CLOUD_CONFERENCE";

		private Type() {}
    }

	/**
	 * The int codes for readStatus: 0 means new and 1 means read. setReadStatus does not check its
	 * argument, so a reader should handle other ints.
	 */
	public static final class ReadStatus {
		public final static int NEW_MSG = 0;
		public final static int HAS_READ = 1;

		private ReadStatus() {}
	}

	/**
	 * Each constant carries a lowercase string that getType() returns. For example,
	 * DEVICEID.getType() returns "deviceid", which differs from DEVICEID.name(), "DEVICEID".
	 */
	public enum NemoRequestType {
		USERID("userid"),
		DEVICEID("deviceid");

		private String type;

		NemoRequestType(String type) {
			this.type = type;
		}

		public String getType() {
			return this.type;
		}
	}

	/**
	 * Two-character string prefixes kept as public constants. No code in this class applies them
	 * to any field.
	 */
	public static final String PREFIX_FRIEND_REQ = "f_";
	public static final String PREFIX_MEMBER_REQ = "m_";
	public static final String PREFIX_NEMO_REQ = "n_";
	public static final String PREFIX_FRIEND_INVITE = "i_";

	public String getActionText() {
		return actionText;
	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}
	
	public String getMessage() {
		return message;
	}

	public String getNemoRequestType() {
		return nemoRequestType;
	}

	public String getPicture() {
		return picture;
	}

	/**
	 * Returns the raw int, so compare it with ReadStatus.NEW_MSG or ReadStatus.HAS_READ.
	 */
	public int getReadStatus() {
		return readStatus;
	}

	public String getRequesteeNemoCircleName() {
		return requesteeNemoCircleName;
	}

	public long getRequesteeNemoDeviceId() {
		return requesteeNemoDeviceId;
	}

	public String getRequesteeUserDisplayName() {
		return requesteeUserDisplayName;
	}

	public long getRequesteeUserId() {
		return requesteeUserId;
	}

	public String getRequesteeUserPicture() {
		return requesteeUserPicture;
	}

	public long getRequesterId() {
		return requesterId;
	}

	public String getRequesterNemoCircleName() {
		return requesterNemoCircleName;
	}

	public long getRequesterNemoDeviceId() {
		return requesterNemoDeviceId;
	}

	public String getRequesterNemoDisplayName() {
		return requesterNemoDisplayName;
	}

	public String getRequesterNemoNumber() {
		return requesterNemoNumber;
	}

	public long getRequesterUserId() {
		return requesterUserId;
	}

	public String getRequesterUserPhone() {
		return requesterUserPhone;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	public String getTitle() {
		return title;
	}

	/**
	 * Returns whatever string was stored, which may be null or a value not listed in Type.
	 */
	public String getType() {
		return type;
	}

	public boolean isDisplayActionButton() {
		return displayActionButton;
	}

	public boolean isNeedSysNotify() {
		return needSysNotify;
	}

	/**
	 * Reads the isPrivacy field, which starts false unless setPrivacy or a database load changes
	 * it.
	 */
	public boolean isPrivacy() {
		return isPrivacy;
	}

	public void setActionText(String actionText) {
		this.actionText = actionText;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDisplayActionButton(boolean displayActionButton) {
		this.displayActionButton = displayActionButton;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	public void setNeedSysNotify(boolean needSysNotify) {
		this.needSysNotify = needSysNotify;
	}

	public void setNemoRequestType(String nemoRequestType) {
		this.nemoRequestType = nemoRequestType;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setPrivacy(boolean isPrivacy) {
		this.isPrivacy = isPrivacy;
	}

	/**
	 * Accepts any int without range checking. Values other than 0 and 1 are kept and persisted as
	 * given.
	 */
	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public void setRequesteeNemoCircleName(String requesteeNemoCircleName) {
		this.requesteeNemoCircleName = requesteeNemoCircleName;
	}

	public void setRequesteeNemoDeviceId(long requesteeNemoDeviceId) {
		this.requesteeNemoDeviceId = requesteeNemoDeviceId;
	}

	public void setRequesteeUserDisplayName(String requesteeUserDisplayName) {
		this.requesteeUserDisplayName = requesteeUserDisplayName;
	}

	public void setRequesteeUserId(long requesteeUserId) {
		this.requesteeUserId = requesteeUserId;
	}

	public void setRequesteeUserPicture(String requesteeUserPicture) {
		this.requesteeUserPicture = requesteeUserPicture;
	}

	public void setRequesterId(long requesterId) {
		this.requesterId = requesterId;
	}

	public void setRequesterNemoCircleName(String requesterNemoCircleName) {
		this.requesterNemoCircleName = requesterNemoCircleName;
	}

	public void setRequesterNemoDeviceId(long requesterNemoDeviceId) {
		this.requesterNemoDeviceId = requesterNemoDeviceId;
	}

    public void setRequesterNemoDisplayName(String requesterNemoDisplayName) {
		this.requesterNemoDisplayName = requesterNemoDisplayName;
	}

	public void setRequesterNemoNumber(String requesterNemoNumber) {
		this.requesterNemoNumber = requesterNemoNumber;
	}

	public void setRequesterUserId(long requesterUserId) {
		this.requesterUserId = requesterUserId;
	}

	public void setRequesterUserPhone(String requesterUserPhone) {
		this.requesterUserPhone = requesterUserPhone;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Writes every persisted field in declaration order, including the requester's phone and
	 * display names, followed by isPrivacy and timestamp.
	 */
	@Override
	public String toString() {
		return "Notification [id=" + id + ", title=" + title + ", content="
				+ content + ", message=" + message + ", picture=" + picture
				+ ", displayActionButton=" + displayActionButton
				+ ", actionText=" + actionText + ", type=" + type
				+ ", readStatus=" + readStatus + ", needSysNotify="
				+ needSysNotify + ", requesterUserId=" + requesterUserId
				+ ", requesterNemoDeviceId=" + requesterNemoDeviceId
				+ ", requesterNemoNumber=" + requesterNemoNumber
				+ ", requesterNemoDisplayName=" + requesterNemoDisplayName
				+ ", requesterUserPhone=" + requesterUserPhone
				+ ", requesterNemoCircleName=" + requesterNemoCircleName
				+ ", requesteeUserId=" + requesteeUserId
				+ ", requesteeUserDisplayName=" + requesteeUserDisplayName
				+ ", requesteeUserPicture=" + requesteeUserPicture
				+ ", requesteeNemoDeviceId=" + requesteeNemoDeviceId
				+ ", requesteeNemoCircleName=" + requesteeNemoCircleName
				+ ", nemoRequestType=" + nemoRequestType + ", requesterId="
				+ requesterId + ", isPrivacy=" + isPrivacy + ", timestamp="
				+ timestamp + "]";
	}

	/**
	 * Returns 0 because the parcel holds only a serialized object and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is ignored, and the same serialized form is written in every case. All instance fields
	 * are primitives or Strings, so serialization succeeds; the static constants and nested
	 * classes are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the full object graph as one Serializable. CREATOR.createFromParcel must read it
		// back with readSerializable in the same position, or the parcel would be misread.
		dest.writeSerializable(this);
	}
}
