/*
 * Builds analytics reports, wraps each one in a CollectionReport named by a collection string,
 * turns it into JSON with JsonEncoder, logs it and sends it through RestApiAccessor.reportEvent.
 * Every public method except reportShareEvent goes through the private reportEvent, which first
 * stamps device and app details onto the payload. reportShareEvent sets a smaller group of those
 * fields itself. The Context is used only to read the app version code.
 */
package com.valvirex.sdk.business;

import android.content.Context;
import android.log.Logger;
import android.os.Build;
import android.utils.DeviceInfoUtils;
import android.utils.VersionUtil;

import com.valvirex.util.JsonEncoder;
import com.valvirex.sdk.business.po.report.AppStatusReport;
import com.valvirex.sdk.business.po.report.BaseContent;
import com.valvirex.sdk.business.po.report.CmrShareReport;
import com.valvirex.sdk.business.po.report.CollectionReport;
import com.valvirex.sdk.business.po.report.OperationActivityReport;
import com.valvirex.sdk.business.po.report.PromotionReport;
import com.valvirex.sdk.business.po.report.ShareReport;
import com.valvirex.sdk.business.po.report.UpgradeReport;
import com.valvirex.sdk.business.po.report.VerficationCodeReport;
import com.valvirex.sdk.business.rest.RestApiAccessor;

/**
 * Nemo event report server
 */
public class EventReportManager {
	
	private static final String VERSION_NAME = "1.0";
	private static final String APP_STATUS_STATISTICS = "app_status_statistics"; // 应用状态统计
	private static final String SYSTEM_NOTICE_STATISTICS = "system_notice_statistics"; // 系统
	private static final String SYSTEM_UPGRADE_STATISTICS = "system_upgrade_statistics"; // 升级统计
	private static final String VERIFICATION_CODE_STATISTICS = "verification_code_statistics"; // 验证码统计
	private static final String APP_CLOUD_MEETING_ROOM_SHARING = "app_cloud_meeting_room_sharing";
	private RestApiAccessor mRestApiAccessor;
	private Context mContext;
	
	public EventReportManager(RestApiAccessor restApiAccessor, Context context) {
		this.mRestApiAccessor = restApiAccessor;
		this.mContext = context;
	}

	/**
	 * 填充基础的信息
	 */
	private void fillBasicInformation(BaseContent baseContent) {
		// 基本信息
		DeviceInfoUtils.DeviceInfo deviceInfo = DeviceInfoUtils.getDeviceInfo();
		// Stamps the schema version, the current time in milliseconds, the version code and device
		// details including IMEI and serial. The resolution is written as width*height, so a 1080
		// by 1920 screen gives "1080*1920".
		baseContent.setVersion(VERSION_NAME);
		baseContent.setTimestamp(System.currentTimeMillis());
		baseContent.setClient_version_code(VersionUtil.getVersionCode(mContext));
		baseContent.setMf(deviceInfo.getManufacturer());
		baseContent.setModel(deviceInfo.getModel());
		baseContent.setOsversion(deviceInfo.getOs());
		baseContent.setOsapi(deviceInfo.getApi());
		baseContent.setImei(deviceInfo.getImei());
		baseContent.setRl(deviceInfo.getScreenWidth() + "*" + deviceInfo.getScreenHeight());
		baseContent.setSn(deviceInfo.getSn());
	}

	/**
	 * 最上层事件集合包含一个collection和一个对象，做上传数据适配
	 */
	private void reportEvent(String collection, BaseContent baseContent) {
		// The basic fields are filled here, so the timestamp marks when the report is sent, not
		// when the payload was built. The JSON is passed as a string and nothing is returned to
		// the caller.
		fillBasicInformation(baseContent);
		CollectionReport collectionReport = new CollectionReport();
		collectionReport.setCollection(collection);
		collectionReport.setContent(baseContent);
		String collectionReportJson = JsonEncoder.toJson(collectionReport);
		Logger.info(collectionReportJson);
		mRestApiAccessor.reportEvent(collectionReportJson);
	}

	/**
	 * 根据用户选择类型提交到server
	 * 
	 * @param shareType
	 *            选择的分享方式
	 * @param deviceId
	 *            设备Id
	 * @param userId
	 *            用户ID
	 * @param shareUrl
	 *            分享的URL
	 */
	public void reportShareEvent(String shareType, long deviceId, long userId, String shareUrl) {
		ShareReport.Detail detail = new ShareReport.Detail();
		detail.setShare_type(shareType);
		detail.setShare_url(shareUrl);

		ShareReport shareBase = new ShareReport();
		shareBase.setDetail(detail);
		shareBase.setDeviceid(deviceId);
		shareBase.setUid(userId);
		// Uses version "1" instead of VERSION_NAME, and takes maker, model and OS release straight
		// from Build. No IMEI, API level, resolution or serial is set, and the collection is
		// share_activity.
		shareBase.setVersion("1");
		shareBase.setTimestamp(System.currentTimeMillis());
		shareBase.setClient_version_code(VersionUtil.getVersionCode(mContext));
		shareBase.setMf(Build.MANUFACTURER);
		shareBase.setModel(Build.MODEL);
		shareBase.setOsversion(Build.VERSION.RELEASE);
		CollectionReport collectionReport = new CollectionReport();
		collectionReport.setCollection("share_activity");
		collectionReport.setContent(shareBase);
		String collectionReportJson = JsonEncoder.toJson(collectionReport);
		Logger.info(collectionReportJson);
		mRestApiAccessor.reportEvent(collectionReportJson);
	}

	public void reportPromotion(String type, long devceId, long userId, String msgId) {
		PromotionReport base = new PromotionReport();
		base.setType(type);
		base.setDeviceid(devceId);
		base.setUserid(userId);
		base.setMsgid(msgId);
		// Shares the system_notice_statistics collection with reportOperationActivity; the two
		// differ only in their payload classes.
		reportEvent(SYSTEM_NOTICE_STATISTICS, base);
	}

	public void reportUpgradeEvent(String type, long deviceId, long userId) {
		UpgradeReport base = new UpgradeReport();
		base.setType(type);
		base.setDeviceid(deviceId);
		base.setUserid(userId);
		reportEvent(SYSTEM_UPGRADE_STATISTICS, base);
	}

	public void reportVerificationCodeEvent(String type, String promotedway, String action, String phonenumber) {
		VerficationCodeReport base = new VerficationCodeReport();
		// The first argument is stored as biztype, and the phone number goes into the sent JSON.
		base.setBiztype(type);
		base.setAction(action);
		base.setPhonenumber(phonenumber);
		base.setPromotedway(promotedway);
		reportEvent(VERIFICATION_CODE_STATISTICS, base);
	}

	public void reportOperationActivity(String type, String subtype, long deviceId, long userId, String msgId) {
		OperationActivityReport base = new OperationActivityReport();
		// The type argument becomes biztype and subtype becomes type in the payload.
		base.setBiztype(type);
		base.setType(subtype);
		base.setDeviceid(deviceId);
		base.setUserid(userId);
		base.setMsgid(msgId);
		reportEvent(SYSTEM_NOTICE_STATISTICS, base);
	}

	public void reportAppStatus(String status, long deviceId, long userId) {
		AppStatusReport base = new AppStatusReport();
		base.setStatus(status);
		base.setDeviceid(deviceId);
		base.setUserid(userId);
		reportEvent(APP_STATUS_STATISTICS, base);
	}

	public void reportCmrShare(String shareType, String cmrNumber, long deviceId, long userId) {
		// Its fields are passed through the CmrShareReport constructor rather than setters, and
		// the common fields are added afterwards in reportEvent.
		CmrShareReport base = new CmrShareReport(shareType, cmrNumber, deviceId, userId);
		reportEvent(APP_CLOUD_MEETING_ROOM_SHARING, base);
	}
}
