/*
 * Holds the payload of one notification as a flat set of optional fields, and different
 * notification kinds fill different subsets of them, told apart by the type field. No constructor
 * is declared, so a new instance has null object fields and zero numeric fields. The exceptions
 * are the six audio strings, which start as empty strings, and enableOpus, which starts false.
 * Every field is read and written through a plain getter and setter pair. The one derived value is
 * getAudioConfig, which gathers the six audio strings into a map.
 */
package com.valvirex.sdk.rest.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationContent {

    private String message;
    private String recordid;
    private long circleid;
    private long targetnemo;
    private long circleofnemo;
    private long time;
    private String requester;
    private String requesttype;
    private String friend;
    /**
     * A nested object rather than a string, so it arrives null unless a Requestee is set as a
     * whole.
     */
    private Requestee requestee;
    private String owner;
    private long count;
    private long createTime;

    private long id;
    /**
     * Held as the concrete ArrayList type, so a setter caller must supply an ArrayList and not
     * just any List.
     */
    private ArrayList<AlbumItem> items;
    private String sourceNemoNumber;
    private String sourceCircleName;
    private String targetCircleName;

    private String presence;
    private long fileId;

    private String type; // Nature of system notification, differentiated by type, corresponding to different operations
    private long timestamp; // the timestamp of the notification generation
    private String adviceId;
    private int adviceType;

    private String nemoName;
    private long nemoid; // NEMO ID
    private long operator; // ID of the person who made the operation
    private ArrayList<NemoCircleAuthDevice> addedNemos; // Authorized device information
    private ArrayList<NemoCircleAuthDevice> removedNemos; // Unauthorized device information
    private ArrayList<NemoCircleAuthUser> addedUsers; // Contact information for authorization
    private ArrayList<NemoCircleAuthUser> removedUsers; // Contact information that is canceled
    /**
     * A separate field from nemoid declared above, which differs only by letter case. Each has its
     * own getter and setter, and writing one never changes the other.
     */
    private long nemoId;
    private ArrayList<CommunityRules> authorityRules; // Community Rules

    private long deviceId;
    /**
     * Kept apart from displayName further down, which differs only by letter case. The two are
     * never synchronised, so callers must pick the accessor for the field they mean.
     */
    private String displayname;
    private String friendphone;
    private String displayName; // Group Name
    private long memberId; // group ID
    private long requesterid; // Requestor ID
    private String channel; // Sip Channel
    private long requestTimestamp; // time
    /**
     * Like the other list fields, this stays null until a setter runs. Callers must null-check
     * before iterating, because no empty list is created by default.
     */
    private ArrayList<ReqNemo> sourcenemos;

    private String decryptAlgorithm;
    private String decryptKey;
    private String flowControl;
    private String requesterphone;
    private String requesterpicture;
    private String url;
    private String thumbnail;
    private String friendpicture;
    private String requestername;

    /**
     * Typed with a member type nested in ChangeNemoConfigData, so this class depends on that one
     * being on the classpath.
     */
    private List<ChangeNemoConfigData.KVConfig> config;

    private String memberType;

    private String msgId;
    private String friendid;
    private String avatar;
    private String friendname;
    private String profilepicture;
    /**
     * The six audio settings default to empty strings rather than null. An unset one therefore
     * appears in getAudioConfig as an empty value, not a null.
     */
    private String embedAEC = "";
    private String audioSource = "";
    private String streamType = "";
    private String captureSampleRate = "";
    private String renderSampleRate = "";
    private String outDRCGain = "";
    /**
     * Left out of getAudioConfig, so anyone reading the map still has to call isEnableOpus
     * separately.
     */
    private boolean enableOpus;

    /**
     * Returns the stored list itself, not a copy. Changes made by the caller show up in this
     * object, and the result is null when nothing was set.
     */
    public ArrayList<NemoCircleAuthDevice> getAddedNemos() {
        return addedNemos;
    }

    public ArrayList<NemoCircleAuthUser> getAddedUsers() {
        return addedUsers;
    }

    public String getAdviceId() {
        return adviceId;
    }

    public int getAdviceType() {
        return adviceType;
    }

    /**
     * Builds a fresh map on each call from the six audio getters, keyed by field names written as
     * literals. Renaming a field does not change its key here. Edits to the returned map do not
     * flow back into the fields.
     */
    public Map<String, String> getAudioConfig() {
        // An initial capacity of 10 becomes a 16-slot HashMap table, which holds the six entries
        // below without resizing.
        Map<String, String> map = new HashMap<>(10);
        // HashMap accepts null values, so a setter that stored null here yields a key mapped to
        // null rather than a missing key.
        map.put("embedAEC", getEmbedAEC());
        map.put("audioSource", getAudioSource());
        map.put("streamType", getStreamType());
        map.put("captureSampleRate", getCaptureSampleRate());
        map.put("renderSampleRate", getRenderSampleRate());
        map.put("outDRCGain", getOutDRCGain());
        // The result always has exactly these six keys, in no guaranteed iteration order.
        return map;
    }

    public String getAudioSource() {
        return audioSource;
    }

    public ArrayList<CommunityRules> getAuthorityRules() {
        return authorityRules;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCaptureSampleRate() {
        return captureSampleRate;
    }

    public String getChannel() {
        return channel;
    }

    public long getCircleid() {
        return circleid;
    }

    public long getCircleofnemo() {
        return circleofnemo;
    }

    public List<ChangeNemoConfigData.KVConfig> getConfig() {
        return config;
    }

    public long getCount() {
        return count;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDecryptAlgorithm() {
        return decryptAlgorithm;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getEmbedAEC() {
        return embedAEC;
    }

    public long getFileId() {
        return fileId;
    }

    public String getFlowControl() {
        return flowControl;
    }

    public String getFriend() {
        return friend;
    }

    public String getFriendid() {
        return friendid;
    }

    public String getFriendname() {
        return friendname;
    }

    public String getFriendphone() {
        return friendphone;
    }

    public String getFriendpicture() {
        return friendpicture;
    }

    public long getId() {
        return id;
    }

    public ArrayList<AlbumItem> getItems() {
        return items;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getMessage() {
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Reads the mixed-case nemoId field, not nemoid. See getNemoid below for the other one.
     */
    public long getNemoId() {
        return nemoId;
    }

    public String getNemoName() {
        return nemoName;
    }

    /**
     * Reads the all-lowercase nemoid field, which is independent of nemoId.
     */
    public long getNemoid() {
        return nemoid;
    }

    public long getOperator() {
        return operator;
    }

    public String getOutDRCGain() {
        return outDRCGain;
    }

    public String getOwner() {
        return owner;
    }

    public String getPresence() {
        return presence;
    }

    public String getProfilepicture() {
        return profilepicture;
    }

    public String getRecordid() {
        return recordid;
    }

    public ArrayList<NemoCircleAuthDevice> getRemovedNemos() {
        return removedNemos;
    }

    public ArrayList<NemoCircleAuthUser> getRemovedUsers() {
        return removedUsers;
    }

    public String getRenderSampleRate() {
        return renderSampleRate;
    }

    public long getRequestTimestamp() {
        return requestTimestamp;
    }

    public Requestee getRequestee() {
        return requestee;
    }

    public String getRequester() {
        return requester;
    }

    public long getRequesterid() {
        return requesterid;
    }

    public String getRequestername() {
        return requestername;
    }

    public String getRequesterphone() {
        return requesterphone;
    }

    public String getRequesterpicture() {
        return requesterpicture;
    }

    public String getRequesttype() {
        return requesttype;
    }

    public String getSourceCircleName() {
        return sourceCircleName;
    }

    public String getSourceNemoNumber() {
        return sourceNemoNumber;
    }

    public ArrayList<ReqNemo> getSourcenemos() {
        return sourcenemos;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getTargetCircleName() {
        return targetCircleName;
    }

    public long getTargetnemo() {
        return targetnemo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getTime() {
        return time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnableOpus() {
        return enableOpus;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list are visible through
     * getAddedNemos.
     */
    public void setAddedNemos(ArrayList<NemoCircleAuthDevice> addedNemos) {
        this.addedNemos = addedNemos;
    }

    public void setAddedUsers(ArrayList<NemoCircleAuthUser> addedUsers) {
        this.addedUsers = addedUsers;
    }

    public void setAdviceId(String adviceId) {
        this.adviceId = adviceId;
    }

    public void setAdviceType(int adviceType) {
        this.adviceType = adviceType;
    }

    /**
     * Accepts null and overwrites the empty-string default, which getAudioConfig then passes
     * through as a null value.
     */
    public void setAudioSource(String audioSource) {
        this.audioSource = audioSource;
    }

    public void setAuthorityRules(ArrayList<CommunityRules> authorityRules) {
        this.authorityRules = authorityRules;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCaptureSampleRate(String captureSampleRate) {
        this.captureSampleRate = captureSampleRate;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCircleid(long circleid) {
        this.circleid = circleid;
    }

    public void setCircleofnemo(long circleofnemo) {
        this.circleofnemo = circleofnemo;
    }

    /**
     * Stores the given List by reference. Unlike the ArrayList fields, any List implementation is
     * accepted here.
     */
    public void setConfig(List<ChangeNemoConfigData.KVConfig> config) {
        this.config = config;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDecryptAlgorithm(String decryptAlgorithm) {
        this.decryptAlgorithm = decryptAlgorithm;
    }

    public void setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public void setEmbedAEC(String embedAEC) {
        this.embedAEC = embedAEC;
    }

    public void setEnableOpus(boolean enableOpus) {
        this.enableOpus = enableOpus;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFlowControl(String flowControl) {
        this.flowControl = flowControl;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public void setFriendname(String friendname) {
        this.friendname = friendname;
    }

    public void setFriendphone(String friendphone) {
        this.friendphone = friendphone;
    }

    public void setFriendpicture(String friendpicture) {
        this.friendpicture = friendpicture;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItems(ArrayList<AlbumItem> items) {
        this.items = items;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setNemoId(long nemoId) {
        this.nemoId = nemoId;
    }

    public void setNemoName(String nemoName) {
        this.nemoName = nemoName;
    }

    public void setNemoid(long nemoid) {
        this.nemoid = nemoid;
    }

    public void setOperator(long operator) {
        this.operator = operator;
    }

    public void setOutDRCGain(String outDRCGain) {
        this.outDRCGain = outDRCGain;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPresence(String presence) {
        this.presence = presence;
    }

    public void setProfilepicture(String profilepicture) {
        this.profilepicture = profilepicture;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public void setRemovedNemos(ArrayList<NemoCircleAuthDevice> removedNemos) {
        this.removedNemos = removedNemos;
    }

    public void setRemovedUsers(ArrayList<NemoCircleAuthUser> removedUsers) {
        this.removedUsers = removedUsers;
    }

    public void setRenderSampleRate(String renderSampleRate) {
        this.renderSampleRate = renderSampleRate;
    }

    public void setRequestTimestamp(long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    public void setRequestee(Requestee requestee) {
        this.requestee = requestee;
    }

    public void setRequester(String requester) {
        this.requester = requester;
    }

    public void setRequesterid(long requesterid) {
        this.requesterid = requesterid;
    }

    public void setRequestername(String requestername) {
        this.requestername = requestername;
    }

    public void setRequesterphone(String requesterphone) {
        this.requesterphone = requesterphone;
    }

    public void setRequesterpicture(String requesterpicture) {
        this.requesterpicture = requesterpicture;
    }

    public void setRequesttype(String requesttype) {
        this.requesttype = requesttype;
    }

    public void setSourceCircleName(String sourceCircleName) {
        this.sourceCircleName = sourceCircleName;
    }

    public void setSourceNemoNumber(String sourceNemoNumber) {
        this.sourceNemoNumber = sourceNemoNumber;
    }

    public void setSourcenemos(ArrayList<ReqNemo> sourcenemos) {
        this.sourcenemos = sourcenemos;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setTargetCircleName(String targetCircleName) {
        this.targetCircleName = targetCircleName;
    }

    public void setTargetnemo(long targetnemo) {
        this.targetnemo = targetnemo;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The type value is stored as given and nothing here checks it against the fields that are
     * set, so consistency is the writer's responsibility.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
