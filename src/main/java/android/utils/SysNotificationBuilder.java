/*
 * Posts a status-bar notification. build turns a non-positive date into the current time, chooses
 * either no defaults or only default lights, and picks the tap action: relaunch the context's own
 * class, or fire a given action. exec then has getBuilder fill a Notification.Builder and gives
 * the result to NotificationManager under notifyId.
 */
package android.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.UUID;

/**
 * 系统通知构造工具
 */
public class SysNotificationBuilder {

	/**
	 * 构建一个通知
	 * 
	 * @param ctx 上下文
	 * @param title 标题
	 * @param msg 主题消息
	 * @param date 日期 0 - 表示使用系统当前时间
	 * @param isSilent 是否静默，否则使用默认闪光灯提示
	 * @param notifyId 通知id
	 * @param iconId 图标id
	 * @param soundResId 声音id
	 * @param clickEventAction 点击时的动作，空则点击时转到 ctx 对应的 Activity（ACTION_MAIN and CATEGORY_LAUNCHER）
	 */
	public static void build(Context ctx, String title, String msg, long date, boolean isSilent, int notifyId, int iconId, int soundResId, String clickEventAction) {
		
		// Any date of 0 or below means "now"; a positive value is used unchanged as the
		// notification time.
		date = date<=0? System.currentTimeMillis():date;
		// Silent sets no defaults at all; otherwise only DEFAULT_LIGHTS is set. The sound is
		// chosen separately from soundResId in getBuilder.
		int offset = isSilent? 0:Notification.DEFAULT_LIGHTS;
		PendingIntent pendingEvent = null;
		// Only null selects the launcher-style intent for ctx; any non-null action, even an empty
		// one, builds an action-only intent.
		if(clickEventAction == null)
			pendingEvent = getIntent(ctx);
		else
			pendingEvent = getIntent(ctx, clickEventAction);
		
		exec(ctx, title, msg, date, offset, notifyId, iconId, soundResId, pendingEvent);
	}
	
	/**
	 * 构建并发出通知
	 * @param ctx 上下文
	 */
	private static void exec(Context ctx, String title, String msg, long date, int offset, int notifyId, int iconId, int soundResId, PendingIntent pendingEvent){
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// 构建Notification
		Notification.Builder b = getBuilder(ctx, title, msg, date, offset, iconId, soundResId, pendingEvent);

		// Posting with an id already shown replaces that notification instead of adding a second
		// one; getNotification is the builder's older name for build.
		nm.notify(notifyId, b.getNotification());
	}
		
	private static Notification.Builder getBuilder(Context ctx, String title, String msg, long date, int offset, int iconId, int soundResId, PendingIntent pendingEvent){
		
		Notification.Builder b = new Notification.Builder(ctx);
		b.setTicker(msg);
		
		b.setDefaults(offset);
		if(soundResId>0){
			Uri uri = Uri.parse("android.resource://"+ctx.getPackageName()+"/"+soundResId);
			b.setSound(uri);
		}
		
		// Auto-cancel removes the notification once the user taps it.
		b.setAutoCancel(true);
		b.setContentTitle(title);
		b.setContentText(msg);
		b.setContentIntent(pendingEvent);
		// An iconId of 0 or below leaves the small icon unset.
		if(iconId>0){
			b.setSmallIcon(iconId);
		}
		b.setWhen(date);
		return b;
	}
	
	/**
	 * 获取指向 ctx 所属 Activity 的pendingIntent
	 */
	private static PendingIntent getIntent(Context ctx){
		// Targets the runtime class of ctx, so a tap opens that class as an Activity component.
		Intent launchIntent = new Intent(ctx, ctx.getClass());
		launchIntent.setAction(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// SINGLE_TOP reuses the activity if it is already on top of the task instead of stacking a
		// new instance.
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// A random request code per call keeps each notification's PendingIntent separate, so
		// FLAG_UPDATE_CURRENT does not rewrite one already handed out.
		return PendingIntent.getActivity(ctx, UUID.randomUUID().hashCode(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	private static PendingIntent getIntent(Context ctx, String action){
		Intent launchIntent = new Intent(action);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return PendingIntent.getActivity(ctx, UUID.randomUUID().hashCode(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
