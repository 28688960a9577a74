/*
 * Binds a list of system messages to list rows, picking one of three row layouts from each
 * message's numeric type: types 1 and 13 use the apply row, type 2 the invite row, and 3 through
 * 35 the notice row. The message type is also the view type, so a recycled row handed back by the
 * list comes from the same layout and its cached holder can be cast directly. Action buttons get
 * the one shared click listener, with the message stored as the button's tag. setMessages swaps
 * the list and triggers a redraw.
 */
package elvoto.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.SysMsgData;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XListView;

public class SysMsgAdapter2 extends BaseAdapter {
	/**
	 * Must exceed the largest message type, because getItemViewType returns the type itself and
	 * the list only accepts view types from 0 to count minus 1; types 0 through 35 fit.
	 */
	private static final int VIEW_TYPE_COUNT = 36;
	/**
	 * A null list reads as empty in getCount, but getItemViewType and getView index it directly,
	 * so they are only reached when it is non-null.
	 */
	private ArrayList<SysMsgData> messages = null;
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private XListView listView = null;
	/**
	 * Shared by every agree or check button; each button's tag holds the message of its row.
	 */
	private View.OnClickListener clickListener = null;

	public SysMsgAdapter2(Activity activity, XListView listView,
			ArrayList<SysMsgData> msgs, View.OnClickListener agreeClickListener) {
		this.messages = msgs;
		this.activity = activity;
		this.listView = listView;
		this.clickListener = agreeClickListener;
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * True for the 13 types whose notice row shows an action button; getView hides the button for
	 * every other notice type. Of these, all but 5 and 33 get a check button, 33 gets a meeting
	 * button, and only 5 keeps the agree or already-agreed toggle.
	 */
	private boolean isSpecialType(int type) {
		boolean special = false;
		int[] ids = new int[] { 5, 15, 16, 17, 23, 24, 25, 27, 28, 29, 33, 34,
				35 };
		for (int i : ids) {
			if (i == type) {
				special = true;
				break;
			}
		}
		return special;
	}

	/**
	 * Replaces the backing list and asks the list view to redraw every visible row.
	 */
	public void setMessages(final ArrayList<SysMsgData> circles) {
		this.messages = circles;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns the raw message type, so every message's type must lie in 0 to VIEW_TYPE_COUNT minus
	 * 1 for the list's row recycling to accept it.
	 */
	@Override
	public int getItemViewType(int position) {
		return messages.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder that matches the type range gets filled; the other two stay null.
		NoticeHolder holder = null;
		InviteHolder holder1 = null;
		ApplyHolder holder2 = null;
		// Inflation and binding are two passes keyed on the same type ranges; a type outside 1 to
		// 35 matches neither, and the view that was passed in is returned unchanged.
		int type = getItemViewType(position);
		if (type == 1 || type == 13) {
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.applyitem, null);
				holder2 = new ApplyHolder();
				holder2.headView = (ImageView) convertView
						.findViewById(R.id.head);
				holder2.nameView = (TextView) convertView
						.findViewById(R.id.name);
				holder2.noticeView = (TextView) convertView
						.findViewById(R.id.notice);
				holder2.fromView = (TextView) convertView
						.findViewById(R.id.from);
				holder2.agreeView = (TextView) convertView
						.findViewById(R.id.agree);
				holder2.timeView = (TextView) convertView
						.findViewById(R.id.time1);
				// Caps the nickname width at two thirds of the shorter screen side, e.g. 720 when
				// that side is 1080.
				holder2.nameView.setMaxWidth(App.getInstance()
						.getMinScreenSide() * 2 / 3);
				convertView.setTag(holder2);

			} else {
				// The cast holds because a recycled view always comes from a row of the same view
				// type, and types 1 and 13 both inflate this layout.
				holder2 = (ApplyHolder) convertView.getTag();

			}

		} else if (type == 2) {
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_circle_invitemsg,
						null);
				holder1 = new InviteHolder();
				holder1.headView = (ImageView) convertView
						.findViewById(R.id.head);
				holder1.nameView = (TextView) convertView
						.findViewById(R.id.name);
				holder1.noticeView = (TextView) convertView
						.findViewById(R.id.notice);
				holder1.agreeView = (TextView) convertView
						.findViewById(R.id.agree);
				holder1.inviteTimeView = (TextView) convertView
						.findViewById(R.id.txtInviteTime);
				holder1.nameView.setMaxWidth(App.getInstance()
						.getMinScreenSide() * 2 / 3);
				convertView.setTag(holder1);

			} else {
				holder1 = (InviteHolder) convertView.getTag();

			}

		} else if (type > 2 && type <= 35) {
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_circle_notice,
						null);
				holder = new NoticeHolder();
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.imgHead);
				holder.usernameView = (TextView) convertView
						.findViewById(R.id.username);
				holder.circleNameView = (TextView) convertView
						.findViewById(R.id.circlename);
				holder.agreeView = (TextView) convertView
						.findViewById(R.id.agree);
				holder.descView = (TextView) convertView
						.findViewById(R.id.tv_desc);
				holder.reasonView = (TextView) convertView
						.findViewById(R.id.tv_reason);
				holder.newsTextView = (TextView) convertView
						.findViewById(R.id.NewsText);
				holder.newsImageView = (ImageView) convertView
						.findViewById(R.id.NewsImg);

				holder.timeView = (TextView) convertView
						.findViewById(R.id.time2);
				holder.usernameView.setMaxWidth(App.getInstance()
						.getMinScreenSide() * 2 / 3);
				convertView.setTag(holder);
			} else {
				holder = (NoticeHolder) convertView.getTag();
			}
		}

		SysMsgData msg = messages.get(position);
		if (type == 1 || type == 13) {
			String pic_url = messages.get(position).user_avater;
			if (holder2 != null) {
				holder2.nameView.setText(msg.nick_name != null ? msg.nick_name
						: "");
				// Type 1 fills the friendapply template with the verification message, or an empty
				// string when it is null; type 13 shows the fixed agree_add_friend text instead.
				if (type == 1) {
					holder2.noticeView.setText(String.format(activity
							.getResources().getString(R.string.friendapply),
							msg.verift_message != null ? msg.verift_message : ""));
				} else {
					holder2.noticeView.setText(activity.getResources()
							.getString(R.string.agree_add_friend));
				}
				// Only the value "1" sets a source label; other values and null leave fromView as
				// it is.
				if (msg.from != null) {
					if (msg.from.equals("1")) {
						holder2.fromView.setText(activity
								.getString(R.string.from1));

					}
				}
				// add_time is parsed as epoch milliseconds; a null or non-numeric value throws
				// NumberFormatException out of getView.
				long time = Long.parseLong(msg.add_time);
				holder2.timeView.setText(TimeUtil.formatDateTimeFromMillis(
						activity, time));
			}
			// Rows are reused, so both branches set the listener, enabled state, text and text
			// color. isAgreed 0 counts as pending, and any other value shows the disabled
			// already-agreed state.
			if (type == 1) {
				holder2.agreeView.setVisibility(View.VISIBLE);
				if (msg.isAgreed == 0) {
					holder2.agreeView.setTextColor(Color.parseColor("#202176"));
					holder2.agreeView.setOnClickListener(clickListener);
					holder2.agreeView.setEnabled(true);
					holder2.agreeView.setText(activity
							.getText(R.string.agree));

				} else {
					holder2.agreeView.setOnClickListener(null);
					holder2.agreeView.setText(activity
							.getText(R.string.hasagree));
					holder2.agreeView.setEnabled(false);
					holder2.agreeView.setBackgroundColor(activity
							.getResources().getColor(R.color.transparent));
					holder2.agreeView.setTextColor(activity.getResources()
							.getColor(R.color.main_bar_text));
				}
				// The message rides on the button, so the shared click listener can tell which row
				// was tapped.
				holder2.agreeView.setTag(msg);
			} else {
				// INVISIBLE keeps the button's space in the layout, unlike GONE, and disabling it
				// stops taps on the hidden button.
				holder2.agreeView.setVisibility(View.INVISIBLE);
				holder2.agreeView.setEnabled(false);
			}

			// The avatar is loaded last, with user60_60 as the fallback drawable.
			WquanImageLoader.getInstance().loadGlideImage(holder2.headView,
					pic_url,R.drawable.user60_60,true);
		} else if (type == 2) {
			String pic_url = messages.get(position).user_avater;
			if (holder1 != null) {
				holder1.nameView.setText(msg.nick_name != null ? msg.nick_name
						: "");
				// The invite template is rendered as HTML, with a null circle name replaced by an
				// empty string.
				holder1.noticeView.setText(Html.fromHtml(String.format(
						activity.getResources().getString(
								R.string.invite_you_tojoin_circle),
						msg.circle_name != null ? msg.circle_name : "")));
				// Same epoch-milliseconds parse as the apply row, with the same failure on a
				// non-numeric add_time.
				long time = Long.parseLong(msg.add_time);
				holder1.inviteTimeView.setText(TimeUtil
						.formatDateTimeFromMillis(activity, time));
			}
			// Unlike the apply row, the invite row always shows its button: isAgreed 0 enables
			// agree, and anything else shows the disabled already-agreed state.
			if (msg.isAgreed == 0) {
				holder1.agreeView.setOnClickListener(clickListener);
				holder1.agreeView.setText(activity.getText(R.string.agree));
				holder1.agreeView.setEnabled(true);
				holder1.agreeView.setTextColor(Color.parseColor("#202176"));
			} else {
				holder1.agreeView.setOnClickListener(null);
				holder1.agreeView.setText(activity.getText(R.string.hasagree));
				holder1.agreeView.setEnabled(false);
				holder1.agreeView.setBackgroundColor(activity.getResources()
						.getColor(R.color.transparent));
				holder1.agreeView.setTextColor(activity.getResources().getColor(
						R.color.main_bar_text));
			}
			holder1.agreeView.setTag(msg);

			WquanImageLoader.getInstance().loadGlideImage(holder1.headView,
					pic_url,R.drawable.user60_60,true);

		} else if (type > 2 && type <= 35) {
			if (holder != null) {
				holder.usernameView.setText(msg.nick_name);
				// Default description for every notice type. The switch below overwrites it only
				// for the types it lists, so types 3, 4, 5, 11, 31 and 32 keep this other_info
				// text built from msg.message.
				holder.descView.setText(String.format(activity.getResources()
						.getString(R.string.other_info), msg.message));
				// add_time must again be a numeric millisecond string, or the parse throws.
				long time = Long.parseLong(msg.add_time);
				holder.timeView.setText(TimeUtil.formatDateTimeFromMillis(
						activity, time));

				// Only type 5 shows the circle-name line; other types clear and hide it, so a
				// reused row does not show a name left from a type 5 message.
				if (type == 5) {
					holder.circleNameView.setText(Html.fromHtml(String.format(
							activity.getResources().getString(
									R.string.apply_for_join_circle),
							msg.circle_name)));
					holder.circleNameView.setVisibility(View.VISIBLE);
				} else {
					holder.circleNameView.setText("");
					holder.circleNameView.setVisibility(View.GONE);
				}
				String sysMsgText;
				// Each case fills its template positionally, and the argument order differs by
				// case. For example, 18 to 20 pass import_circle_name before circle_name, while 15
				// to 17 pass circle_name, the group tag, then import_circle_name.
				switch (type) {
				case 6:
					holder.descView.setText(Html.fromHtml(String.format(
							activity.getResources().getString(
									R.string.hasagreejoin),
							msg.circle_name)));
					break;
				case 7:
					holder.descView.setText(Html.fromHtml(String.format(
							activity.getResources().getString(
									R.string.lh_have_set_you_to_circle),
							msg.circle_name)));
					break;
				case 8:
					holder.descView.setText(Html.fromHtml(String.format(
							activity.getResources().getString(
									R.string.lh_have_cancel_you_in_circle),
							msg.circle_name)));
					break;
				case 9:
					holder.descView.setText(Html.fromHtml(String.format(
							activity.getResources().getString(
									R.string.lh_be_move_out),
							msg.circle_name)));
					break;
				case 10:
					holder.descView.setText(Html.fromHtml(String.format(
							activity.getResources().getString(
									R.string.lh_have_out_circle_success),
							msg.circle_name)));
					break;
				case 12:
					holder.descView.setText(Html.fromHtml(String.format(
							activity.getResources().getString(
									R.string.lh_have_agree_you_join),
							msg.circle_name)));
					break;
				case 14:
					holder.descView
							.setText(Html.fromHtml(String.format(activity
									.getResources().getString(
											R.string.lh_delete_you_in_circle),
									msg.circle_name)));
					break;

				case 15:
					sysMsgText = String.format(
							activity.getResources().getString(
									R.string.circle_apply_for_join_circle),
							msg.circle_name,
							activity.getString(R.string.cir_group_tag),
							msg.import_circle_name);
					holder.descView.setText(Html.fromHtml(sysMsgText));
					break;
				case 16:
					sysMsgText = String.format(
							activity.getResources().getString(
									R.string.circle1_join_circle2_be_agree),
							msg.circle_name,
							activity.getString(R.string.cir_group_tag),
							msg.import_circle_name);
					holder.descView.setText(Html.fromHtml(sysMsgText));
					break;
				case 17:
					sysMsgText = String.format(
							activity.getResources().getString(
									R.string.req_believein_be_refuse),
							msg.circle_name,
							activity.getString(R.string.cir_group_tag),
							msg.import_circle_name);
					holder.descView.setText(Html.fromHtml(sysMsgText));
					break;
				case 18:
					sysMsgText = String.format(
							activity.getResources().getString(
									R.string.circle1_out_success_circle2),
							msg.import_circle_name, msg.circle_name);
					holder.descView.setText(Html.fromHtml(sysMsgText));
					break;
				case 19:
					sysMsgText = String.format(
							activity.getResources().getString(
									R.string.circle1_out_circle2_be_denied),
							msg.import_circle_name, msg.circle_name);
					holder.descView.setText(Html.fromHtml(sysMsgText));
					break;
				case 20:
					sysMsgText = String.format(
							activity.getResources().getString(
									R.string.circle1_have_join_circle2),
							msg.import_circle_name, msg.circle_name);
					holder.descView.setText(Html.fromHtml(sysMsgText));
					break;
				case 21:
					sysMsgText = String
							.format(activity
									.getResources()
									.getString(
											R.string.you_circle_have_been_out_circle_org),
									msg.import_circle_name);
					holder.descView.setText(Html.fromHtml(sysMsgText));
					break;

				case 22:
					holder.descView.setText(Html.fromHtml(String.format(activity.getResources()
							.getString(R.string.transfer_circle_to_you),msg.circle_name)));
					break;
				case 23:
					holder.descView
							.setText(Html.fromHtml(String.format(activity
									.getResources().getString(
											R.string.you_ger_circle1_in_circle2_lucky_flower),
									msg.nick_name,msg.circle_name)));
					break;
				case 24:
					holder.descView.setText(Html
							.fromHtml(String.format(
									activity.getResources().getString(
											R.string.invide_your_circle1_join_in_org),
									msg.import_circle_name,msg.circle_name)));

					break;
				case 25:
					holder.descView.setText(Html
							.fromHtml(String.format(
									activity.getResources().getString(
											R.string.have_agree_circle1_join_in_org),msg.circle_name)));
					break;
				case 26:
					holder.descView
							.setText(Html.fromHtml(String.format(activity.getResources()
									.getString(R.string.have_refuse_circle1_join_in_org),msg.circle_name)));
					break;
				case 27:
					holder.descView.setText(Html.fromHtml(
							String.format(
									activity.getResources().getString(
											R.string.apply_circle1_connect_circle2),msg.circle_name,msg.import_circle_name)));
					break;
				case 28:
					holder.descView.setText(Html.fromHtml(
							String.format(
									activity.getResources().getString(
											R.string.agree_circle1_connect_circle2),msg.import_circle_name,msg.circle_name)));
					break;
				case 29:
					holder.descView.setText(Html.fromHtml(
							String.format(
									activity.getResources().getString(
											R.string.refuse_circle1_concect_circle2),msg.import_circle_name,msg.circle_name)));
					break;
				case 30:
					holder.descView.setText(Html.fromHtml(
							String.format(
									activity.getResources().getString(
											R.string.circle1_delete_connected_circle2),msg.import_circle_name,msg.circle_name)));
					break;
				case 33:
					holder.descView
							.setText(Html.fromHtml(String.format(activity
									.getResources().getString(
											R.string.invitejoinmeeting),msg.circle_name)));
					break;
				case 34:
					sysMsgText = String.format(
							activity.getResources().getString(
									R.string.cirgroup_believein_notice),
							msg.circle_name,
							activity.getString(R.string.cir_group_tag),
							msg.import_circle_name);
					holder.descView.setText(Html.fromHtml(sysMsgText));
					break;
				case 35:
					sysMsgText = String
							.format(activity
									.getResources()
									.getString(
											R.string.apply_to_mapindex_msg),
											msg.circle_name);
					holder.descView.setText(Html.fromHtml(sysMsgText));
					break;
				default:
					break;
				}
				// Only types 15, 17 and 29 show a reason line. Each uses its own label plus a
				// colon, falling back to the not string when StringUtils.isEmpty reports the
				// message empty; e.g. type 17 with an empty message shows the refuse_reason text,
				// ":", then the not text. Type 29 also wraps the result in the
				// relative_push_reason HTML template.
				if (type == 15 || type == 17 || type == 29) {
					holder.reasonView.setVisibility(View.VISIBLE);
					if (type == 29) {// 取消关联理由
						holder.reasonView.setText(Html.fromHtml(String.format(
								activity.getResources().getString(
										R.string.relative_push_reason),
								activity.getString(R.string.reason)
										+ ":"
										+ (StringUtils.isEmpty(msg.message) ? activity
												.getResources().getString(
														R.string.not)
												: msg.message))));
					} else if (type == 17) {// 加入被推箭拒绝理由
						holder.reasonView
								.setText(activity
										.getString(R.string.refuse_reason)
										+ ":"
										+ (StringUtils.isEmpty(msg.message) ? activity
												.getResources().getString(
														R.string.not)
												: msg.message));
					} else {
						holder.reasonView
								.setText(activity
										.getString(R.string.req_reason_tag)
										+ ":"
										+ (StringUtils.isEmpty(msg.message) ? activity
												.getResources().getString(
														R.string.not)
												: msg.message));
					}
				} else {
					holder.reasonView.setText("");
					holder.reasonView.setVisibility(View.GONE);
				}
				// Enabled is reset first because only some branches below set it, and a reused row
				// may carry a button disabled for an already-agreed message.
				holder.agreeView.setEnabled(true);
				if (!isSpecialType(type)) {
					holder.agreeView.setVisibility(View.GONE);
				} else {
					holder.agreeView.setVisibility(View.VISIBLE);
					// This list holds every special type except 5 and 33, so the last else is
					// reached only by type 5. The check button always takes the shared listener
					// and the message tag.
					if (type == 15 || type == 16 || type == 17 
							|| type == 23 || type == 24 || type == 25
							|| type == 27 || type == 28 || type == 29
							|| type == 34 || type == 35) {
						holder.agreeView.setText(activity.getResources()
								.getString(R.string.check));
						holder.agreeView.setOnClickListener(clickListener);
						holder.agreeView.setTag(msg);
						holder.agreeView.setEnabled(true);
						holder.agreeView.setTextColor(Color.parseColor("#202176"));
					} else if (type == 33) {
						holder.agreeView.setText(activity.getResources()
								.getString(R.string.comeinmeeting2));
						holder.agreeView.setTag(msg);
						holder.agreeView.setBackgroundColor(activity
								.getResources()
								.getColor(R.color.transparent));
						holder.agreeView.setTextColor(activity.getResources()
								.getColor(R.color.color_3b5889));
					} else {
						// Here only isAgreed 1 counts as agreed, and 0 or any other value shows
						// the agree button. The apply and invite rows instead test for 0, so a
						// value such as 2 reads as agreed there but pending here.
						if (msg.isAgreed == 1) {
							holder.agreeView.setText(activity.getResources()
									.getString(R.string.hasagree));
							holder.agreeView.setOnClickListener(null);
							holder.agreeView.setEnabled(false);
							holder.agreeView
									.setBackgroundColor(activity
											.getResources()
											.getColor(R.color.transparent));
							holder.agreeView.setTextColor(activity
									.getResources()
									.getColor(R.color.main_bar_text));
						} else {
							holder.agreeView.setText(activity.getResources()
									.getString(R.string.agree));
							holder.agreeView.setOnClickListener(clickListener);
							holder.agreeView.setTag(msg);
							holder.agreeView.setEnabled(true);
							holder.agreeView.setTextColor(Color.parseColor("#202176"));
						}
					}
				}

				// Type 14 shows a news preview: an empty news_pic shows the formatted news text
				// and hides the image, otherwise the image is loaded and the text hidden. news_pic
				// must be non-null here because equals is called on it.
				if (type == 14) {
					String infoImgUrl = msg.news_pic;
					if (msg.news_pic.equals("")) {
						holder.newsTextView.setText(TextFormatter.getInstance()
								.formatNewsText(activity, msg.news_text, 2));
						holder.newsImageView.setVisibility(View.GONE);
						holder.newsTextView.setVisibility(View.VISIBLE);
					} else {
						WquanImageLoader.getInstance().loadGlideImage(
								holder.newsImageView, infoImgUrl,R.drawable.no_image_bg,true);
						holder.newsTextView.setVisibility(View.GONE);
						holder.newsImageView.setVisibility(View.VISIBLE);
					}
				} else {
					// Other types hide both preview views, so a reused type 14 row does not keep
					// its preview.
					holder.newsImageView.setVisibility(View.GONE);
					holder.newsTextView.setVisibility(View.GONE);
				}
				
				WquanImageLoader.getInstance().loadGlideImage(
						holder.avatarView, msg.user_avater,R.drawable.user60_60,true);
			}
		}

		return convertView;
	}

	/**
	 * Caches the invite row's child views, so rebinding a recycled row skips findViewById.
	 */
	public final class InviteHolder {
		public ImageView headView;
		public TextView nameView;
		public TextView noticeView;
		public TextView agreeView;
		public TextView inviteTimeView;
	}

	/**
	 * Caches the apply row's child views, shared by types 1 and 13.
	 */
	public final class ApplyHolder {
		public ImageView headView;
		public TextView nameView;
		public TextView noticeView;
		public TextView agreeView;
		public TextView fromView;
		public TextView timeView;
	}

	/**
	 * Caches the notice row's child views, used by every type from 3 to 35.
	 */
	public final class NoticeHolder {
		public ImageView avatarView;
		public TextView usernameView;
		public TextView descView;
		public TextView circleNameView;
		public TextView agreeView;
		public TextView newsTextView;
		public ImageView newsImageView;
		public TextView reasonView;

		public TextView timeView;
	}

	/**
	 * Paired with getItemViewType: each returned type must stay below this count.
	 */
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
}
