package lww.wecircle.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 在后台处理完推送或聊天消息后释放内存：应用不在前台时清空图片内存缓存。
 */
public class BackgroundCleaner {

	public static void clean(Context context) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		if (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				&& ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}
}
