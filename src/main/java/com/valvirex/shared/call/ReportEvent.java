/*
 * Holds one report record: a collection name, an id and five text fields stored inside a
 * ReportContent. Each accessor forwards to a differently named ReportContent property: content to
 * author, details to description, device to tag, module to title and time to thumbnailUrl.
 * toString joins these and the collection into six semicolon-separated parts, and getFormatTime
 * supplies a timestamp string with milliseconds. The record crosses a Parcel as one Serializable
 * together with its nested ReportContent.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Maps report fields onto a ReportContent.
 */
public class ReportEvent implements Parcelable ,Serializable{

	private static final long serialVersionUID = -3102179770388270472L;
    
	
	//每日登录记录事件名
	public static final String EVENT_LOGIN="LoginEvent";
	//每日报警记录事件名
	public static final String EVENT_ALARM="AlarmEvent";
	//每次通话记录事件名
	public static final String EVENT_CALL="CallEvent";
	//用户投诉记录事件名
	public static final String EVENT_USER_COMPLAIN="UserComplainEvent";
	//启动异常记录事件名
	public static final String EVENT_ASSERT="AssertEvent";
	//其他事件记录事件名
	public static final String EVENT_OTHER="OtherEvent";
	private String collection;
	/**
	 * Created with the event, so every accessor can forward to it without a null check.
	 */
	private ReportContent content = new ReportContent();
	private int id;
    private static final String DATE_FORMAT="yyyy-MM-dd HH:mm:ss.SSS";
	private static final String FORMAT_TEMPLATE="%s;%s;%s;%s;%s;%s";
	/**
	 * Locale.US keeps digits and separators independent of the device language. The time zone is
	 * the default one.
	 */
	private static final DateFormat dateFormat =new SimpleDateFormat(DATE_FORMAT, Locale.US);
	/**
	 * Formats the current moment with DATE_FORMAT, giving a 23-character string with millisecond
	 * precision.
	 */
	public static String getFormatTime(){
		return dateFormat.format(new Date());
	}


	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getCollection() {
		return collection;
	}
	
	
	public String getContent() {
		return content.getAuthor();
	}
	
	
	public String getDetails() {
		return content.getDescription();
	}
	
	
	public String getDevice() {
		return  content.getTag();
	}
	
	
	public int getId() {
		return id;
	}
	
	public String getModule() {
		return content.getTitle();
	} 
	
	
	public String getTime() {
		return content.getThumbnailUrl();
	}
	
	public void setCollection(String collection) {
		this.collection = collection;
	}
	public void setContent(String content) {
		this.content.setAuthor(content);
	}
	public void setDetails(String details) {
		this.content.setDescription(details);
	}
	public void setDevice(String device) {
		this.content.setTag(device);
	}

	public void setId(int id) {
		this.id = id;
	} 
	public void setModule(String module){
		this.content.setTitle(module);
	}
	public void setTime(String time) {
		this.content.setThumbnailUrl(time);
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	
	/**
	 * Parts appear in the order device, time, collection, module, content, details. id is left
	 * out, and unset fields print as "null".
	 */
	public String toString() {
		return String.format(Locale.US,FORMAT_TEMPLATE,
				content.getTag(),content.getThumbnailUrl(),collection
				,content.getTitle(),content.getAuthor(),content.getDescription());
	}
	public static final Parcelable.Creator<ReportEvent> CREATOR = new Parcelable.Creator<ReportEvent>() {
		@Override
		public ReportEvent createFromParcel(Parcel source) {
			return (ReportEvent) source.readSerializable();
		}

		@Override
		public ReportEvent[] newArray(int size) {
			return new ReportEvent[size];
		}
	};
	
}
