/*
 * Keeps the SDK's local state in memory: the login response, user and server config, the last sync
 * time, and three id-keyed maps of circles, contacts and devices. The stored login is the hub,
 * since checkNeedLogin, getLoginUser, getLoginDevice and the update methods all read or change
 * that one object, and saveUserLogout drops it. Circle members live inside each stored NemoCircle,
 * so a circle must first be stored by createOrUpdateNemoCircle before createOrUpdateUserNemoCircle
 * or createOrUpdateDeviceNemoCircle can add members to it. Every method that reads or writes the
 * three maps is synchronized on this instance, while the single-value fields are plain reads and
 * writes.
 */
package com.valvirex.sdk.business;

import android.annotation.SuppressLint;
import android.log.Logger;

import com.j256.ormlite.dao.EagerForeignCollection;
import com.j256.ormlite.dao.ForeignCollection;

import com.valvirex.sdk.rest.model.Album;
import com.valvirex.sdk.rest.model.AlbumItem;
import com.valvirex.sdk.rest.model.AlbumRestData;
import com.valvirex.sdk.rest.model.CloudMeetingRoom;
import com.valvirex.sdk.rest.model.Config;
import com.valvirex.sdk.rest.model.DeviceNemoCircle;
import com.valvirex.sdk.rest.model.KeyNemoEvent;
import com.valvirex.sdk.rest.model.LayerOperation;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.NemoNettoolAdvice;
import com.valvirex.sdk.rest.model.Notification;
import com.valvirex.sdk.rest.model.Promotion;
import com.valvirex.sdk.rest.model.ServerConfigResponse;
import com.valvirex.sdk.rest.model.UploadFile;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserNemoCircle;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.sdk.rest.model.WelcomeOperation;
import com.valvirex.sdk.rest.model.WrappedDevice;
import com.valvirex.sdk.types.Uris;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据访问类：登录信息、配置、家（圈子）、联系人与设备只缓存在内存中，其余方法为空实现。
 */
public class DatabaseAccessor {

    private final static int MAX_NEMO_KEY_EVENTS = 10;

    /**
     * The one logged-in session. It is null before saveLoginResponse and after saveUserLogout, and
     * checkNeedLogin uses that null to decide a new login is needed.
     */
    private LoginResponse userinfo;

    private UserConfig userConfig;

    private ServerConfigResponse serverConfigResponse;

    /**
     * Stays 0 until updateLastSyncDataTime is called, and saveUserLogout leaves it unchanged.
     */
    private long lastSyncDataTimestamp;

    /** The circles synced from the server, by circle id; in memory like the login. */
    private final Map<Long, NemoCircle> nemoCircles = new LinkedHashMap<Long, NemoCircle>();

    /** The contacts and devices stored with them, by id. */
    private final Map<Long, UserProfile> contacts = new LinkedHashMap<Long, UserProfile>();

    /**
     * Filled only by createOrUpdateDevice. All three maps are LinkedHashMaps, so iteration follows
     * first-insertion order, and a later put on the same id replaces the value without moving it.
     */
    private final Map<Long, UserDevice> devices = new LinkedHashMap<Long, UserDevice>();

    /** An empty member collection kept in memory (no dao behind it). */
    private static <T> ForeignCollection<T> newMembers() {
        // The constructor declares SQLException, so it is rethrown unchecked as
        // IllegalStateException. Each call builds a new instance, so no two circles share one
        // member collection.
        try {
            return new EagerForeignCollection<T, Long>(null, null, null, null, null, true);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    
    /**
     * save config info
     */
    public void saveUserConfigResponse(UserConfig userConfig) {
        this.userConfig = userConfig;
    }


    /**
     * save server config
     */
    public void saveServerConfigResp(ServerConfigResponse cloudConfigResponse) {
        // Replaces any previous value, and the value survives saveUserLogout.
        this.serverConfigResponse = cloudConfigResponse;
    }

 

    /**
     * 最近同步时间
     */
    public long getLastSyncDataTimestamp() {
        return lastSyncDataTimestamp;
    }

    public void deleteCmr(String cmrId) {

    }

    public void deleteCmr() {

    }

    /**
     * 获取设备列表
     */
    public List<WrappedDevice> getWrappedDevices () {
        return null;
    };

    /**
     * 获取最后一条消息通知的时间
     */
    public long getLastNotificationTimestamp() {
        return 0;
    }

    /**
     * 删除设备
     *
     * @param deviceId
     */
    public synchronized void deleteNemoCirclesWithDeviceIds(long[] deviceId, long[] nemoCircleIds) {
        // Removes each listed circle id and ignores ids that are not stored. The nemoCircleIds
        // array must be non-null for the loop to run.
        for (long id : nemoCircleIds) {
            nemoCircles.remove(id);
        }
    }

    /**
     * 删除本地存储的设备信息
     *
     * @param deviceId 待删除设备的ID
     */
    public void removeDevicesByDeviceId(long deviceId) {

    }

    public void removeDevice(long deviceId) {

    }

    /**
     * 删除本地存储的家数据
     *
     * @param nemoCircleId 待删除家的ID
     */
    public synchronized void deleteNemoCircleData(long nemoCircleId, boolean removeRelatedData) {
        // With removeRelatedData set, the whole circle is dropped. Otherwise a stored circle stays
        // but gets new empty user and device member collections. An unknown id changes nothing
        // either way.
        NemoCircle circle = nemoCircles.get(nemoCircleId);
        if (removeRelatedData) {
            nemoCircles.remove(nemoCircleId);
        } else if (circle != null) {
            circle.setUsers(DatabaseAccessor.<UserNemoCircle>newMembers());
            circle.setNemos(DatabaseAccessor.<DeviceNemoCircle>newMembers());
        }
    }

    /**
     * 删除上传文件
     * @param nemoId
     */
    public void deleteUploadFileByNemoId(long nemoId) {

    }


    /**
     * 更新最后一条通知的时间
     *
     * @param initTimeStamp
     */
    public void updateLastNotifTime(long initTimeStamp) {

    }

    /**
     * 统计未读的新通知
     */
    public long countNewNotification() {
        return 0;
    }

    /**
     * 更新通知为已读
     */
    public void updateNotifsToHasRead() {

    }



    public VodFile getVodFileByFileId(long fileId) {
        return null;
    }


	/**
	 * 保存联系人列表
	 */
	public void saveContactList(List<UserProfile> userProfile) {

	}

	/**
	 * 保存登录返回的信息
	 */
	public void saveLoginResponse(LoginResponse userinfo) {
		// The response is concatenated into the log line through its toString. A null argument is
		// stored as is, and checkNeedLogin then treats it like a logout.
		Logger.debug(">>saveLoginResponse" + userinfo);
		this.userinfo = userinfo;
	}


	/**
	 * 判断是否需要重新登录，true 为需要，false 为不需要
	 */
	public synchronized boolean checkNeedLogin() {
		Logger.info(">>DatabaseAccessor checkNeedLogin"+Thread.currentThread().getId()+":"+Thread.currentThread());
		// With no stored login, a new login is required. Otherwise the saved server URL is pushed
		// to Uris as a side effect, so every call that returns false also resets the global server
		// address.
		if(getLoginResponse() == null){
			Logger.info("DatabaseAccessor LoginResponse null");
			//返回再次登录
			return true;
		}else{
			Uris.setServerAddress(getLoginResponse().getServerUrl());
			return false;
		}

	}
	
	/**
	 * 登录响应
	 */
	public LoginResponse getLoginResponse(){
	    return userinfo;
	}

	public LoginResponse getLastLoginUser() {
	    return getLoginResponse();
	}
    
	/**
	 * 获取登录者信息
	 */
	public UserProfile getLoginUser(){
	    // Null when there is no stored login; otherwise it is whatever profile the login response
	    // carries, which may itself be null.
	    return getLoginResponse() == null ? null : getLoginResponse().getUserProfile();
	}

    /**
     * 获取配置信息
     */
   public ServerConfigResponse getServerConfigResp(){
	   return this.serverConfigResponse;
   }

    public UserDevice getLoginDevice() {
        // Follows the same null rule as getLoginUser, but reads the device from the stored login.
        return getLoginResponse() == null ? null : getLoginResponse().getUserDevice();
    }

    /**
     * 用户信息改变的时候，有些地方是缓存了，需要在这里更新
     *
     * @param kickedOutPrompt 被踢出提示
     */
    public void updateUserKickedOutPrompt(String kickedOutPrompt) {
        // Changes the stored login object in place, so later getLoginResponse calls see the new
        // prompt. Without a login nothing happens.
        LoginResponse loginResponse = getLoginResponse();
        if (loginResponse != null) {
            loginResponse.setKickedOutPrompt(kickedOutPrompt);
        }

    }

    public void updateCurrentUserDisplayName(String newName) {
        // Expects a stored login that carries a profile, because the setter is called on
        // getLoginUser's result without a null check. The change is made on the cached profile
        // object itself.
        UserProfile loginUser = getLoginUser();
        loginUser.setDisplayName(newName);
    }

    public void updateCurrentUserProfilePicture(String newProfile) {
        // Has the same precondition as updateCurrentUserDisplayName and likewise edits the cached
        // profile in place.
        UserProfile loginUser = getLoginUser();
        loginUser.setProfilePicture(newProfile);
    }
    public void updateNemoAvatar(long deviceId, String newAvatar) {
        UserDevice device = getDeviceById(deviceId);
        // A device id that was not stored through createOrUpdateDevice is skipped silently. The
        // avatar is set on the stored object itself.
        if (device != null) {
            device.setAvatar(newAvatar);
        }
    }


	/**
	 * 存储联系人
	 */
	public synchronized void createOrUpdateContact(UserProfile userProfile) {
		// Keyed by the profile's id, so a second profile with the same id replaces the first and
		// keeps its position. The argument must be non-null.
		contacts.put(userProfile.getId(), userProfile);
	}


	/**
	 * 获取联系人列表,双向好友
	 */
	public List<UserProfile> getContacts() {
		return null;
	}


	/**
	 * 删除联系人相关数据
	 */
	public int deleteContactRelatedData(long userId) {
		return 0;
	}


	/**
	 * 根据id获取联系人
	 */
	public synchronized UserProfile getContactById(long userId) {
		// Finds only profiles saved through createOrUpdateContact; any other id gives null.
		return contacts.get(userId);
	}


	/**
	 * 根据id更新联系人为好友
	 */
	public void updateToFriend(long userId) {

	}


    public void saveFavoriteFiles(List<VodFile> favoritieFiles) {

    }

    /**
     * 查询家的列表
     */
    public synchronized List<NemoCircle> queryNemoCircle() {
        // A new list each time: callers sort it (queryNemoCircleSortByMine).
        return new ArrayList<NemoCircle>(nemoCircles.values());
    }

    public List<NemoCircle> queryNemoCircleByManagerId(long nemoid) {
        return null;
    }

    /**
     * 查询唯一家通过家的id
     *
     * @param nemoId 家id
     */
    public synchronized NemoCircle queryNemoCircleById(long nemoId) {
        // Returns the stored object itself, not a copy, so changes made to it show in later
        // lookups and in queryNemoCircle.
        return nemoCircles.get(nemoId);
    }

    public synchronized List<NemoCircle> queryNemoCircleByDeviceId(long deviceId) {
        // Collects every circle whose own device, from getNemo, has the given id, in map order.
        // The result is an empty list when none match. Each stored circle must have a device set,
        // since getNemo is dereferenced.
        List<NemoCircle> list = new ArrayList<NemoCircle>();
        for (NemoCircle circle : nemoCircles.values()) {
            if (circle.getNemo().getId() == deviceId) {
                list.add(circle);
            }
        }
        return list;
    }

    public boolean isMyDevice(long deviceId) {
        return false;
    }

    /**
     * 查询设备列表
     */
    public List<UserDevice> getMyDevices() {
        return null;
    }

    /**
     * 查询用户的上传文件
     */
    public List<UploadFile> queryUploadFiles(long nemoId) {
        return null;
    }


    /**
     * 删除上传文件
     */
    public void deleteUploadFile(long deviceId) {

    }

    /**
     * 删除上传文件
     *
     * @param nemoid
     * @param filePath
     */
    public void deleteUploadFile(long nemoid, String filePath) {

    }

    /**
     * 查询上传文件
     *
     * @param deviceid
     */
    public UploadFile queryUploadFile(long deviceid) {
        return null;
    }

    /**
     * 查询上传文件
     */
    public UploadFile queryUploadFile(long nemoId, String filePath) {
        return null;
    }

    /**
     * 创建或更新上传文件
     *
     * @param uploadFile
     */
    public void createOrUpdateUploadFile(UploadFile uploadFile) {

    }

    /**
     * 通过存储路径查询上传文件记录
     *
     * @param path
     */
    public List<UploadFile> queryUploadFile(String path) {
        return null;
    }

    /**
     * 最新的上传文件
     */
    public UploadFile getLatestUploadFile(final long nemoId) {
        return null;
    }

    public synchronized void createOrUpdateNemoCircle(NemoCircle nemoCircle) {
        // A circle given without members keeps the ones stored (or starts with none).
        NemoCircle stored = nemoCircles.get(nemoCircle.getId());
        // Example: circle 7 is stored with three users and arrives again with getUsers null, so
        // those three are moved onto the incoming object before it replaces the old one. A circle
        // that arrives with its own users, even an empty collection, replaces them.
        if (nemoCircle.getUsers() == null) {
            nemoCircle.setUsers(stored != null ? stored.getUsers() : DatabaseAccessor.<UserNemoCircle>newMembers());
        }
        if (nemoCircle.getNemos() == null) {
            nemoCircle.setNemos(stored != null ? stored.getNemos() : DatabaseAccessor.<DeviceNemoCircle>newMembers());
        }
        // The incoming object is changed in place and stored itself. A put on an existing id keeps
        // the circle's original place in queryNemoCircle's order.
        nemoCircles.put(nemoCircle.getId(), nemoCircle);
    }

    public VodFile getLatestVodFile(final long deviceId) {
        return null;
    }


    /**
     * 清空家的列表
     */
    public synchronized void deleteAllNemoCircles() {
        // This also drops the members held inside each circle, since they live only in the circle
        // objects. Contacts and devices stay.
        nemoCircles.clear();
    }

    public List<AlbumItem> queryAlbumItemByRecordID(String recordId) {
        return null;
    }

    public synchronized void deleteNemoCircle(NemoCircle deletedNemoCircle) {
        // Only the id is read, so any NemoCircle carrying the right id removes the stored one; an
        // id that is not stored is ignored.
        nemoCircles.remove(deletedNemoCircle.getId());
    }

    public void updateObserverPermission(long nemoId, boolean supportRemoteControl) {

    }


    public void updateDevice(UserDevice updatedNemo) {

    }

    public synchronized void createOrUpdateDevice(UserDevice device) {
        // Replaces any device with the same id without moving it in map order. The device must be
        // non-null.
        devices.put(device.getId(), device);
    }

    /**
     * 通过设备id获取设备
     */
    public synchronized UserDevice getDeviceById(long deviceId) {
        // updateNemoAvatar relies on this lookup.
        return devices.get(deviceId);
    }


    /**
     * 云会议，获取会议室信息
     *
     * @param id
     */
    public CloudMeetingRoom getCmr(String id) {

        return null;
    }

    /**
     * 云会议，获取会议室列表
     */
    public List<CloudMeetingRoom> getCmrs() {

        return new ArrayList<CloudMeetingRoom>();
    }

    /**
     * 云会议，插入或者更新云会议室
     *
     * @param cmr
     */
    public void createOrUpdateCmr(CloudMeetingRoom cmr) {


    }

    /**
     * 云会议，判断某个id的会议室是否存在
     *
     * @param id
     */
    public boolean existCmr(String id) {

        return false;
    }



    /**
     * 家，查询设备列表
     */
    public List<UserDevice> getDevicesForDeviceList() {

        return null;
    }


    /**
     * 家，保存设备同步返回结果
     *
     * @param syncDeviceListResponses
     */
    public void saveSyncDeviceListResponse(List<UserDevice> syncDeviceListResponses) {

    }

    /**
     * 家，存储服务的最后更改时间
     *
     * @param lastSyncTimestamp
     */
    public void updateLastSyncDataTime(long lastSyncTimestamp) {
        // Overwrites with no comparison, so an older timestamp passed in replaces a newer one.
        this.lastSyncDataTimestamp = lastSyncTimestamp;
    }


    public boolean existNotification(String recordId) {
        return false;
    }


    public Album getLatestAlbum(final long deviceId) {
        return null;
    }

    public List<Album> queryAlbums(final long deviceId) {
        return null;
    }

    public Album queryAlbumByRecordId(String recordId) {
        return null;
    }

    public long countUnreadAlbum(long nemoId) {
        return 0;
    }

    public long countUnreadAlbum() {
        return 0;
    }


    public Promotion getLatestPromotion() {
        return null;
    }

    public void createOrUpdatePromotion(Promotion promotion) {

    }


    public void deleteOtherPromotionsExclude(long promotionId) {

    }

    public void deleteAllPromotions() {

    }

    public void updatePromotion2HasRead() {

    }

    public void createOrUpdateAlbumAndItems(boolean needUpdateStatus, Album album, List<AlbumItem> albumItems) {

    }

    public void createOrUpdateAlbum(Album album) {
    }

    public void createOrUpdateAlbumItems(List<AlbumItem> items) {
    }

    public void deleteAlbum(String recordId) {
    }

    public void deleteAlbumByNemoId(long nemoId) {
    }

    public void createOrUpdateAlbumItem(AlbumItem item) {
    }

    public void updateAlbumReadStatus(long deviceId, boolean isRead) {


    }

    public void deleteFamilyAlbumByNemoId(long nemoId) {

    }

    /**
     * 未读Vod总数
     *
     * @param nemoId
     */
    public long countUnreadVodFile(long nemoId) {
        return 0;
    }

    public long countUnreadVodFileExclued(long exclueNemoId) {
        return 0;
    }

    // ------------------------VOD------------------------------
    public List<VodFile> queryHomelessVod() {
        return null;
    }

    public VodFile queryLatestHomelessVod() {
        return null;
    }

    public void saveVodFile(final VodFile advice) {

    }

    public void saveVodToFavorite(KeyNemoEvent keyNemoEvent) {
    }

    public void updateVodPublicUrl(long id, long favoriteId, String publicUrl) {
    }

    public void updateVodFileReadStatus(long id, boolean isReaded) {

    }

    public void updateVodDisplayName(long id, String displayName) {

    }

    public void updateCallRecordPwd(String recordId, String password) {

    }

    public List<VodFile> getVodFiles() {
        return null;
    }

    public List<VodFile> queryVodFilesByNemoId(long nemoId) {
        return null;
    }

    public void deleteVodFileByDevice(long deviceId) {

    }

    public void deleteVodFileByFileId(long fileId) {
    }

    public void deleteVodFile(long vodFileId) {

    }

    public VodFile getVodFileByFavoriteId(long vodFileId) {
        return null;
    }

    public NemoNettoolAdvice queryUnreadNemoNettoolAdvice(long deviceId) {
        return null;
    }

    public void saveNemoNettoolAdviceWithDeleteOldByNemoId(final NemoNettoolAdvice advice) {

    }

    public boolean hasUnreadNemoNettoolAdvice(long nemoId) {
        return false;
    }

    public void updateNemoNettoolAdvice2HasRead(long nemoId) {

    }


    public void updateEnableAutoRecord(long deviceid, String enabled) {
    }

    public void updateDeviceNemoCirclePrivacy(Long deviceNemoCircleId, Long deviceId, Boolean isPrivate) {

    }

    public void updateDeviceNemoCirclePrivacyByDeviceId(Long nemoCircleId, Long deviceId, Boolean isPrivate) {

    }
    
    /**
     * NEMO键事件（Add subscribe key message）
     */
    public List<KeyNemoEvent> getKeyNemoEvents(long deviceId) {
    	return null;
    }

    public KeyNemoEvent getKeyNemoEvent(long eventId) {
        return null;
    }

    /**
     * 根据deviceId查询重要事件
     * @param deviceId
     */
    public List<KeyNemoEvent> queryKeyEventByDeviceId(long deviceId) {
        return null;
    }

    /**
     * 根据事件id，查询事件
     * @param eventId
     */
    public KeyNemoEvent queryKeyEventById(long eventId) {
        return null;
    }

    /**
     * 事件不存在时插入新记录
     * @param event 重要事件对象
     */
    public void createIfNotExistsKeyEvent(KeyNemoEvent event) {
    }

    /**
     * 根据事件id修改事件记录中是否播放的状态
     * @param eventId
     */
    public KeyNemoEvent setKeyNemoEventPlayed(long eventId) {
        return null;
    }

    /**
     * 根据事件id更新重要事件的描述信息和播放状态
     *
     * @param eventId     事件id
     * @param description 事件描述信息
     * @param played      在事件记录中是否播放的状态
     */
    public void updateKeyNemoEvent(long eventId, String description, boolean played) {
    }

    /**
     * 删除指定订阅key的消息 （Remove subscribe key message by key_id ）
     * @param eventId
     */
    public void removeKeyNemoEvent(long eventId) {
    }

    public void createOrUpdateNotification(Notification notification) {

    }

    public void createOrUpdateNotificationWithReadStatusCheck(Notification notification) {

    }


    public void updateNotificationWhenFriendReqFinish(Notification notification) {

    }

    public List<Notification> getNotificationByReadStatus(int readStatus) {
        return null;
    }

    /**
     * 获取所有的通知，包含已读和未读的
     */
    public List<Notification> getAllNotifications() {
        return null;
    }

    public long countDevicesForDeviceList() {
        return 0;
    }

    public void updateNemoName(String newDeviceName, long deviceId) {

    }

	public synchronized long countNemoCircle() {
        // Counts stored circles only, with the int size widened to long.
        return nemoCircles.size();
}

    public void saveTopKeyEvent(KeyNemoEvent topKeyEvent) {

    }

    public void updatedAllKeyEvents(List<KeyNemoEvent> value) {

    }

    public void updateEventFavorities(long eventId, long recordId, boolean isFavorite) {

    }

    public UserConfig getUserConfig() {
        return this.userConfig;
    }

    public void saveVodStorageSpaceResponse(VodStorageSpace vodStorageSpace) {

    }

    public void updateKeyNemoEvent(KeyNemoEvent updatedEven) {

    }

    public void removeAutoRecordEventFavoritieStatus(long deviceNemoCircleId) {

    }

    public VodStorageSpace getMyStorageSpace() {
        return null;
    }


    public void saveUserLogout() {
        // Clears only the login. Config, sync time, circles, contacts and devices remain, so
        // checkNeedLogin returns true afterwards while those caches keep their data.
        clearCachedUserInfo();
    }

    private void clearCachedUserInfo() {
        userinfo = null;
    }

    public int getDeskTopBadgeCount() {

        return 0;
    }


    public void deleteUserNemoCircle(List<UserNemoCircle> existUserNemoCircles) {

    }


    public void updateUserNemoCirclePrivacy(Long deviceNemoCircleId, Long deviceId, Boolean isPrivate) {

    }

    public void updateUserNemoCirclePrivacyByDeviceId(Long nemoCircleId, Long deviceId, Boolean isPrivate) {

    }

    public List<NemoCircle> getMyNemoCircles() {

        return null;
    }

    public boolean isAdminOrIsPrivacyOnlyOneNemo() {
        return false;
    }

    public Config getUserDeviceConfigById(long deviceId) {
        return null;
    }

    public void createOrUpdateUserDeviceConfig(Config myConfig) {

    }

    public synchronized void createOrUpdateUserNemoCircle(UserNemoCircle userNemoCircle) {
        // Looks up the circle by the member's circle id; a member whose circle is not stored is
        // dropped without error. createOrUpdateNemoCircle fills the users collection before
        // storing, so getUsers is non-null for circles stored through it. Scanning a copy lets
        // entries be removed from the live collection during the loop. Example: users with ids 1
        // and 2 plus a new entry for id 2 end as 1 followed by the new 2.
        NemoCircle circle = nemoCircles.get(userNemoCircle.getCircle().getId());
        if (circle != null) {
            for (UserNemoCircle stored : new ArrayList<UserNemoCircle>(circle.getUsers())) {
                if (stored.getUser().getId() == userNemoCircle.getUser().getId()) {
                    circle.getUsers().remove(stored);
                }
            }
            circle.getUsers().add(userNemoCircle);
        }
    }

    public Config getDeviceConfig(long deviceId) {
        return null;
    }


    public synchronized void createOrUpdateDeviceNemoCircle(DeviceNemoCircle deviceNemoCircle) {
        // Mirrors createOrUpdateUserNemoCircle for devices. It matches on device id, removes every
        // stored match, then appends the new entry, and ignores members whose circle is not
        // stored.
        NemoCircle circle = nemoCircles.get(deviceNemoCircle.getCircle().getId());
        if (circle != null) {
            for (DeviceNemoCircle stored : new ArrayList<DeviceNemoCircle>(circle.getNemos())) {
                if (stored.getDevice().getId() == deviceNemoCircle.getDevice().getId()) {
                    circle.getNemos().remove(stored);
                }
            }
            circle.getNemos().add(deviceNemoCircle);
        }
    }


    public void deleteDeviceNemoCircle(List<DeviceNemoCircle> existDeviceNemoCircles) {

    }


    public void createOrUpdateLayerOperation(LayerOperation layerOperation) {
    }

    public void createOrUpdateWelcomeOperation(WelcomeOperation welcomeOperation) {
    }

    public void deleteWelcomeOperation() {

    }

    public WelcomeOperation queryWelcomeOperation() {
        return null;
    }

    public void deleteLayerOperation() {

    }

    public void updateLayerOperation2HasRead() {

    }

    public void deleteNotificationByNemoId(long nemoId) {

    }

    public void deleteAllNotifications() {

    }

    public void deleteNotificationById(String notificationId) {

    }

    public void deleteNotifications(List<Notification> oldNotifications) {

    }

    public LayerOperation queryLayerOperation() {
        return null;
    }

    @SuppressLint("UseSparseArrays")
    public Map<Long, String> queryNemoAvatarsByNemoId() {
        return null;
    }

    public Map<String, String> queryNemoAvatarsByNemoNumber() {
        return null;
    }


    /**
     * 保存从接口获取的相册
     */
    public void saveAlbumsFromApi(long deviceId, List<Album> albums, List<AlbumRestData> infos) {

    }

    public void saveRequestedByNemoNumber(UserProfile profile) {

    }


    public void saveRequestedFriend(UserProfile contact) {

    }


}
