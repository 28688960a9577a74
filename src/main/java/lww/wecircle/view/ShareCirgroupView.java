/*
 * Shows a row of four share buttons whose tags pick a share target. A click passes the circle id,
 * title and content stored by setShareInfo to share, which maps the tag to a p value and a share
 * type, builds a page URL and hands it to a new ShareHelper. Only the two-argument constructor
 * calls init, so the other constructors leave the view uninflated with a null context.
 */
package lww.wecircle.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.activity.SelSendNewsCirActivity;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ShareHelper;
import lww.wecircle.utils.ToastUtils;

/**
 * 分享到第三方平台和社区view
 * 
 * 
 */
public class ShareCirgroupView extends LinearLayout {

	private String circleId, shareTitle, shareContent;

	private Context context;

	public ShareCirgroupView(Context context) {
		super(context);
	}

	public ShareCirgroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public ShareCirgroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init(Context context) {
		this.context = context;
		View view = inflate(context, R.layout.view_share, this);
		View wechate = view.findViewById(R.id.wechat);
		View wechatMoments = view.findViewById(R.id.wechat_friend);
		View qzone = view.findViewById(R.id.qzone);
		View sina = view.findViewById(R.id.sina);

		wechate.setOnClickListener(clickListener);
		wechatMoments.setOnClickListener(clickListener);
		qzone.setOnClickListener(clickListener);
		sina.setOnClickListener(clickListener);

		// Each tag selects a case in share, and tag 0 is never assigned here.
		wechate.setTag(4);
		wechatMoments.setTag(2);
		qzone.setTag(1);
		sina.setTag(3);
		view.findViewById(R.id.cancel).setVisibility(GONE);
	}

	// 发社区动态
	private void openSendNews(Context context, String CircleId) {
		Intent intent = new Intent(context, SelSendNewsCirActivity.class);
		intent.putExtra("model", 3);
		intent.putExtra("circle_id", CircleId);
		context.startActivity(intent);
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Fields stay null until setShareInfo has been called, so a click before that shares
			// null values.
			int tag = (Integer) v.getTag();

			share(context, circleId, shareTitle, shareContent, "", tag);

		}
	};
	private ShareHelper shareUtil;

	private void share(Context context, String circleid, String title,
			String content, String shareImage, int id) {
		// Mapping: tag 1 gives p 2 and type 1, tag 2 gives p 1 and type 0, tag 3 gives p 3 and
		// type 2, tag 4 gives p 1 and keeps type 3, and any other tag gives type -1.
		int type = 3;
		// id 0 只打开发社区动态页面，不分享
		if (id == 0) {
			openSendNews(context, circleid);
		} else {
			int p;
			switch (id) {
			case 1:
				p = 2;
				type = 1;
				break;
			case 2:
				// The toast is shown when WeChat is not installed, and sharing still goes ahead.
				if (!ImageViewUtils.isWxInstalled(this.context)) {
					ToastUtils.showTextToast(context, getResources()
							.getString(R.string.not_wx), Toast.LENGTH_SHORT);
				}
				p = 1;
				type = 0;
				break;
			case 3:
				p = 3;
				type = 2;
				break;
			case 4:
				if (!ImageViewUtils.isWxInstalled(this.context)) {
					ToastUtils.showTextToast(context, getResources()
							.getString(R.string.not_wx), Toast.LENGTH_SHORT);
				}
				p = 1;
				break;

			default:
				type = -1;
				p = 1;
				break;
			}
			String url = new StringBuilder(App.BASE_URL).append("/www/wap/index.html#/?gid=")
					.append(circleid).append("&p=").append(p).append("&r=")
					.append(String.valueOf(System.currentTimeMillis())).toString();
			// A new helper is created for every share. getShareU returns the latest one and is
			// null before the first share.
			shareUtil = new ShareHelper(context);

			// Title and content are passed in swapped order unless p is 2.
			shareUtil.share(type, p == 2 ? title : content, p == 2 ? content
					: title, url, shareImage);
		}
	}

	public void setShareInfo(String circleId, String shareTitle,
			String shareContent) {
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.circleId = circleId;
	}

	public ShareHelper getShareU() {
		return shareUtil;
	}

	@Override
	public void setBackgroundColor(int color) {
		// Only the inner share_parent view gets the color, not this layout.
		findViewById(R.id.share_parent).setBackgroundColor(color);
	}

	public void setShare_tagTVcolor(int color) {
		TextView t = (TextView) findViewById(R.id.share_tag);
		t.setTextColor(color);
	}
}
