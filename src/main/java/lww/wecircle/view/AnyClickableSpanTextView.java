/*
 * Text view that turns member names joined by the '、' separator into styled text, where every name
 * except the last is a clickable span. setClickableText stores the name-to-user-id map and the
 * circle and common-friend fields, enables link movement, then builds the spans. The spans read
 * those fields when clicked, so they are valid only after that call. A click opens the user's own
 * profile, a friend profile or a circle member profile, depending on circleId. When the view is
 * marked as not in the circle, the click goes to a listener instead.
 */
package lww.wecircle.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.HashMap;

import lww.wecircle.activity.CircleMemberInfoActivity;
import lww.wecircle.activity.FriendInfoActivity;
import lww.wecircle.activity.PersionInfoActivity;
import lww.wecircle.datamodel.UserInfo;

/**
 * 圈成员名称自定义点击，查看个人信息
 */
public class AnyClickableSpanTextView extends TextView {
	private String circleId;
	private String circleName;
	private String commonFriendId;
	private String commonFriendName;
	private Context context;
	private HashMap<String, String> userIds;
	/**
	 * Read by each span when it is drawn, so enableAltColor takes effect on the next redraw.
	 */
	private boolean useAltColor;
	private SpanClickListener spanClickListener;
	// 是否为当前圈成员，默认是
	private int isInCircle = 1;

	public AnyClickableSpanTextView(Context context) {
		this(context, null);
		this.context = context;
	}

	public AnyClickableSpanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AnyClickableSpanTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}


	private SpannableStringBuilder buildClickableText(String originText){
		SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
		// Example: "A、B、C" gives three names and is rebuilt below as "A、BC", dropping only the
		// last separator. A and B get clickable spans, and C is colored black. A single name or
		// empty text is appended unchanged.
		String[] names = originText.split("、");
		if (names.length > 0) {
			if (names.length > 1) {
				contentBuilder
						.append(originText.substring(0, originText.lastIndexOf("、")))
						.append(originText.substring(originText.lastIndexOf("、") + 1));
 			} else {
				contentBuilder.append(originText);
			}
			for (int i = 0; i < names.length; i++) {
				if (i == names.length - 1) {
					String name = names[i];
					// indexOf returns the first match, so a name that also occurs earlier in the
					// text is styled at that earlier position.
					int start = contentBuilder.toString().indexOf(name);
					contentBuilder.setSpan(
							new ForegroundColorSpan(context.getResources()
									.getColor(R.color.Black)), start, start
									+ name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					String name = names[i];
					int start = contentBuilder.toString().indexOf(name);
					// A name missing from userIds gives a null id, and clicking that span in
					// circle mode then opens nothing.
					MemberSpan span = new MemberSpan(userIds.get(name));
					contentBuilder.setSpan(span, start, start + name.length(), 0);
				}
			}
		}
		return contentBuilder;
	}

	public void enableAltColor() {
		useAltColor = true;
	}


	public void setClickableText(CharSequence orignText, HashMap<String, String> userIds,
								 String circleId, String circleName, String commonFriendId, String commonFriendName, BufferType type) {
		this.userIds = userIds;
		this.circleId = circleId;
		this.circleName = circleName;
		this.commonFriendId = commonFriendId;
		this.commonFriendName = commonFriendName;
		// LinkMovementMethod routes touches to the ClickableSpans; without it, clicks on names are
		// ignored.
		setMovementMethod(LinkMovementMethod.getInstance());
 		super.setText(buildClickableText(orignText.toString()), type);
	}

	private class MemberSpan extends ClickableSpan {
		private String userId;

		public MemberSpan(String userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View widget) {
			// 如果不是圈成员
			if (isInCircle != 1) {
				// A click when not in the circle only notifies the listener and starts no activity
				// here.
				if (spanClickListener != null) {
					spanClickListener.onSpanClick(widget);
				}
 
			} else {
				// Circle ids "0" and "1" open the user's own or a friend's profile. Any other id
				// opens the member profile inside that circle.
				if (circleId.equals("1") || circleId.equals("0")) {
					// 如果是自己，查看自己的个人信息；不是自己，查看好友信息
					if (userId != null) {
						if (userId.equals(UserInfo.getInstance().user_id)) {
							Intent intent = new Intent(context,
									PersionInfoActivity.class);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context,
									FriendInfoActivity.class);
							intent.putExtra("user_id", userId);
							intent.putExtra("from_circle_id", circleId);
							intent.putExtra("from_circle_name", circleName);
							// Common-friend extras are added only for circle id "1".
							if ("1".equals(circleId)) {
								intent.putExtra("commonfriendId", commonFriendId);
								intent.putExtra("commonfriendName", commonFriendName);
							}
							context.startActivity(intent);
						}
					}
				} else {
					//查看圈成员信息
					if (userId != null) {
						Intent intent = new Intent(context,CircleMemberInfoActivity.class);
						intent.putExtra("circle_id", circleId);
						intent.putExtra("circle_name", circleName);
						intent.putExtra("user_id", userId);
						context.startActivity(intent);
					}
				}
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			if (useAltColor) {
				ds.setColor(Color.parseColor("#8F6A58"));
			} else {
				ds.setColor(context.getResources().getColor(R.color.blue));
			}
			// Turns off the default link underline; the color comes from useAltColor.
			ds.setUnderlineText(false);
		}
	}

	public SpanClickListener getCallbacklistener() {
		return spanClickListener;
	}

	public interface SpanClickListener {
		void onSpanClick(View widget);
	}

	public void setCallbacklistener(SpanClickListener spanClickListener) {
		this.spanClickListener = spanClickListener;
	}

	public int getIs_in_circle() {
		return isInCircle;
	}

	public void setIs_in_circle(int isInCircle) {
		this.isInCircle = isInCircle;
	}

}
