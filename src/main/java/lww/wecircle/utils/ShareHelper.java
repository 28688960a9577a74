package lww.wecircle.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.torvenex.nearby.R;

/**
 * 把链接分享到微信好友（0）、QQ（1）、QQ空间（2）或微信朋友圈（3）：用系统分享交给对应的应用，
 * 内容为标题、描述和链接。应用没有安装时提示分享失败；其它平台值不分享。
 */
public class ShareHelper {

	private static final String[] PACKAGES = { "com.tencent.mm", "com.tencent.mobileqq", "com.qzone",
			"com.tencent.mm" };

	private final Context context;

	/** QQ分享结果的回调（页面在onActivityResult中交给Tencent）。 */
	private final IUiListener uiListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			ToastUtils.showTextToast(context, context.getString(R.string.share_succeeded), Toast.LENGTH_SHORT);
		}

		@Override
		public void onError(UiError error) {
			ToastUtils.showTextToast(context, context.getString(R.string.share_failed), Toast.LENGTH_SHORT);
		}

		@Override
		public void onCancel() {
		}
	};

	public ShareHelper(Context context) {
		this.context = context;
	}

	public IUiListener getUiListener() {
		return uiListener;
	}

	public void share(int platform, String title, String content, String url, String imageUrl) {
		if (platform < 0 || platform >= PACKAGES.length) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(PACKAGES[platform]);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			uiListener.onError(new UiError(-1, "not installed", PACKAGES[platform]));
		}
	}

	public void shareToPlatform(int platform, String title, String content, String url, String imageUrl) {
		share(platform, title, content, url, imageUrl);
	}
}
