package lww.wecircle.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.CircleInfo;
import lww.wecircle.datamodel.GetRelateCircleListResult;
import lww.wecircle.datamodel.SysMsgData;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RelevanceCircleActivity2 extends BaseActivity implements
		OnClickListener {
	private String circleId;
	private String circleName;
	private PullToRefreshBase<ExpandableListView> refreshView;

	private Dialog refuseDialog;
	private boolean isRoot;

	private ExpandableListView listView;
	private String circlePic;
	private TextView moneyView;

	private boolean isManager = false;
	private SparseArray<List<CircleInfo>> circleGroups;
	private GetRelateCircleListResult relateResult;
	private LayoutInflater inflater;
	private Gson gson;
	private SharedPreferences preferences;
	private SharedPreferences.Editor prefsEditor;
	private ArrayList<SysMsgData> sysMessages;

	// 0为群首 界面，
	private static final int TYPE_EMPTY = 0;
	private static final int TYPE_ALREADY = 1;

	// 1为群首 申请关联界面，
	private static final int TYPE_QUEST = 2;
	private static final int TYPE_QUEST_YEAR = 3;

	// 2为群首 受邀申请界面，
	private static final int TYPE_RECEIVE = 4;
	private static final int TYPE_RECEIVE_YEAR = 5;

	private SimpleDateFormat yearFormat, dateFormat;
	private String requestText, responseText;
	private String[] groupTitles;
	private WquanImageLoader wquanImageLoader;

	// 关联圈群有新变动
	public static final String RELEVANCE_ACTION = "relevance_circle";

	private SparseArray<Boolean> groupExpanded = new SparseArray<Boolean>();

	// “申请队友的关联请求”或者“圈群的关联回复”是否有新通知
	private boolean hasNewRequests, hasNewResponses;

	private ExpandableListView.OnGroupExpandListener expandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			// The expanded state is recorded per group so notices that arrive for an open group do
			// not raise its badge.
			groupExpanded.put(groupPosition, true);
			List<CircleInfo> circles = null;
			if (groupPosition == 1) {
				hasNewRequests = false;
				circles = circleGroups.get(1);
			} else if (groupPosition == 2) {
				hasNewResponses = false;
				circles = circleGroups.get(2);
			}
			// Expanding a group counts as reading its notices. Each listed circle's unread notice
			// is marked handled in the database, so the new-badge does not return on a later
			// visit.
			if (circles != null && circles.size() > 0) { // 删除已标记为已读的通知标记，这样重新进来本界面时就不会显示【new】标记
				for (CircleInfo c : circles) {
					removeSysMessage(c.circle_id);
				}
			}
		}
	};

	private ExpandableListView.OnGroupCollapseListener collapseListener = new ExpandableListView.OnGroupCollapseListener() {
		@Override
		public void onGroupCollapse(int groupPosition) {
			groupExpanded.put(groupPosition, false);
		}
	};

	BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {

		@Override
		public int getChildTypeCount() {
			// This must cover every value getChildType returns (0 to 5). Recycled views are kept
			// per type, so a type at or above this count would break view reuse.
			return 8;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final int type = getChildType(groupPosition, childPosition);

			final AlreadyHolder alreadyHolder;
			final QuestHolder questHolder;
			final ReceiveHolder receiveHolder;
			final List<CircleInfo> circleInfos = circleGroups
					.get(groupPosition);
			// Each group inflates its own layout and holder. A convertView is reused only within
			// the same child type, so the getTag casts match.
			if (groupPosition == 0) {
				if (type == TYPE_EMPTY) {
					if (convertView == null) {
						convertView = inflater.inflate(
								R.layout.item_child_relevance_apply_empty, null);
					}
				} else {
					if (convertView == null) {
						convertView = inflater.inflate(
								R.layout.item_relative_alreadyre, null);
						alreadyHolder = new AlreadyHolder();
						alreadyHolder.iconView = (ImageView) convertView
								.findViewById(R.id.item_relative_icon);
						alreadyHolder.checkText = (TextView) convertView
								.findViewById(R.id.item_relative_check);
						alreadyHolder.nameText = (TextView) convertView
								.findViewById(R.id.item_relative_circlename);
						alreadyHolder.introText = (TextView) convertView
								.findViewById(R.id.item_relative_intro);
						alreadyHolder.popularityText = (TextView) convertView
								.findViewById(R.id.item_relative_popularity);
						convertView.setTag(alreadyHolder);
					} else {
						alreadyHolder = (AlreadyHolder) convertView.getTag();
					}
					final CircleInfo circleInfo = circleInfos.get(childPosition);
					wquanImageLoader.loadGlideImage(alreadyHolder.iconView,
							circleInfo.circle_pic,
							R.drawable.default_circle_logo, true);
					alreadyHolder.nameText.setText(circleInfo.circle_name);
					if (circleInfo.circle_description != null && circleInfo.circle_description.length() > 0) {
						alreadyHolder.introText.setText(circleInfo.circle_description);
					} else {
						alreadyHolder.introText.setText(getString(R.string.not_circle_description));
					}
					alreadyHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(
							circleInfo.auth.equals("1") ? R.drawable.ic_vip : 0, 0, 0,0);
					alreadyHolder.popularityText
							.setText(circleInfo.popularity > 1000 ? String
									.format(getResources().getString(
											R.string.relative_moods), circleInfo.popularity
											+ "")
									: getResources().getString(
											R.string.relative_moods2));
					alreadyHolder.checkText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentRouter intentRouter = new IntentRouter(RelevanceCircleActivity2.this);
							intentRouter.routeCircleWithRelate(circleInfo.is_in_circle, circleInfo.circle_permission,
									circleInfo.circle_id,circleInfo.circle_name, "0", 2, circleId);
						}
					});
				}
			} else if (groupPosition == 1) {
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.item_relative_quest, null);
					questHolder = new QuestHolder();
					questHolder.iconView = (ImageView) convertView
							.findViewById(R.id.item_relative_icon);
					questHolder.itemLayout = convertView.findViewById(R.id.item_ll);
					questHolder.icon2View = (ImageView) convertView
							.findViewById(R.id.item_relative_icon2);
					questHolder.nameText = (TextView) convertView
							.findViewById(R.id.item_relative_tv_name);
					questHolder.detailText = (TextView) convertView
							.findViewById(R.id.item_relative_detail);
					questHolder.statusText = (TextView) convertView
							.findViewById(R.id.item_relative_status);
					questHolder.replenishText = (TextView) convertView
							.findViewById(R.id.item_relative_replenish);
					questHolder.questTimeText = (TextView) convertView
							.findViewById(R.id.item_relative_questtime);
					questHolder.moneyText = (TextView) convertView
							.findViewById(R.id.item_relative_money);
					questHolder.yearLayout = convertView.findViewById(R.id.ll_item_child_relevance_year);
					questHolder.yearText = (TextView) convertView.findViewById(R.id.tv_item_child_relevance_year);
					convertView.setTag(questHolder);
				} else {
					questHolder = (QuestHolder) convertView.getTag();
				}
				final CircleInfo questCircleInfo = circleInfos.get(childPosition);
				// Rows are recycled, so the year header is hidden first and shown again only for
				// rows that carry a year.
				questHolder.yearLayout.setVisibility(View.GONE);
				if (TYPE_QUEST_YEAR == type || TYPE_RECEIVE_YEAR == type) {
					questHolder.yearLayout.setVisibility(View.VISIBLE);
					questHolder.yearText.setText(questCircleInfo.year);
				}
				wquanImageLoader.loadGlideImage(questHolder.iconView, relateResult.circle_pic,
						R.drawable.default_circle_logo, true);
				wquanImageLoader.loadGlideImage(questHolder.icon2View,
						questCircleInfo.circle_pic,
						R.drawable.default_circle_logo, true);
				questHolder.nameText.setText(questCircleInfo.circle_name);
				// add_time is in seconds.
				questHolder.questTimeText.setText(getResources().getString(R.string.relative_time)
								+ dateFormat.format(new Date(questCircleInfo.add_time * 1000)));
				questHolder.itemLayout.setVisibility(View.VISIBLE);
				// 申请关联
				if (questCircleInfo.state == 0) { // 待审核
					questHolder.statusText.setText(getResources().getString(R.string.relative_checking));
					questHolder.statusText.setTextColor(Color.parseColor("#34a0fb"));
					questHolder.replenishText.setText("");
					questHolder.moneyText.setText(getString(R.string.relative_pay)
									+ questCircleInfo.price + getString(R.string.yuan_unit));
				} else if (questCircleInfo.state == 1) {
					questHolder.statusText.setText(getResources().getString(R.string.has_pass));
					questHolder.statusText.setTextColor(Color.parseColor("#000000"));
					questHolder.replenishText.setText("");
					questHolder.moneyText.setText(getString(R.string.relative_pay)
									+ questCircleInfo.price + getString(R.string.yuan_unit));
				} else if (questCircleInfo.state == -1) {// 审核不通过
					questHolder.statusText.setText(getResources().getString(R.string.has_refuse));
					questHolder.statusText.setTextColor(Color.parseColor("#ff4040"));
					// refuse_reason is dereferenced without a null check, so a refused row needs a
					// non-null reason.
					if (questCircleInfo.refuse_reason.length() > 0) {
						questHolder.replenishText.setText(getString(R.string.reason) + ":"
										+ questCircleInfo.refuse_reason);
					} else {
						questHolder.replenishText.setText(getString(R.string.reason) + ":"
										+ getString(R.string.not));
					}
					questHolder.moneyText.setText("");
					questHolder.replenishText.setTextColor(Color.parseColor("#ff4040"));
				} else if (questCircleInfo.state == -2) {// 取消
					// Cancelled requests keep their row but hide its content. Unknown states are
					// also hidden below.
					questHolder.itemLayout.setVisibility(View.GONE); // 该项不显示
					questHolder.statusText.setText(getResources().getString(R.string.has_cancel));
					questHolder.statusText.setTextColor(Color.parseColor("#ff4040"));
					questHolder.replenishText.setText("");
					questHolder.moneyText.setText("");
				} else if (questCircleInfo.state == -9) {// 未付款
					questHolder.statusText.setText(getResources().getString(R.string.relative_delaypay));
					questHolder.statusText.setTextColor(Color.parseColor("#34a0fb"));
					// The payment window is 48 hours after add_time, measured in seconds. Example:
					// 100000 s left gives 27 h, (100000-97200)/60 = 46 min and 40 s, shown as
					// "27:46:40". Hours are not capped, so more than 99 hours would show three
					// digits.
					long payDeadline = questCircleInfo.add_time + 48 * 3600L;
					long nowTime = System.currentTimeMillis() / 1000;
					if (payDeadline > nowTime) {
						long lastTime = payDeadline - nowTime;
						long hour = lastTime / 3600;
						long minute = (lastTime - 3600 * hour) / 60;
						long second = lastTime - 3600 * hour - 60 * minute;
						String hh = twoDigits(hour);
						String mm = twoDigits(minute);
						String ss = twoDigits(second);
						questHolder.replenishText.setText(hh + ":" + mm + ":"
								+ ss);
					} else {
						// After the deadline the countdown is pinned at zero instead of going
						// negative.
						questHolder.replenishText.setText("00:00:00");
					}
					questHolder.replenishText.setTextColor(Color.parseColor("#8092a0"));
					questHolder.moneyText.setText(getString(R.string.relative_pay)
									+ questCircleInfo.price + getString(R.string.yuan_unit));
				} else {
					questHolder.itemLayout.setVisibility(View.GONE);
				}
				questHolder.icon2View.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentRouter intentRouter = new IntentRouter(RelevanceCircleActivity2.this);
						intentRouter.routeCircle(questCircleInfo.is_in_circle, questCircleInfo.circle_permission,
										questCircleInfo.circle_id,questCircleInfo.circle_name, "0", 2);
					}
				});
				questHolder.detailText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The payment screen opens only for unpaid rows that have an order number.
						// Every other case opens the detail screen by record id.
						if (questCircleInfo.state == -9&& questCircleInfo.orderno.length() > 0) {// 未付款且存在订单号
							Intent intent = new Intent(RelevanceCircleActivity2.this, RelativePayActivity.class);
							intent.putExtra("order_number", questCircleInfo.orderno);
							intent.putExtra("isNotice", true);
							// Request code 110 is handled in onActivityResult, where both
							// RESULT_OK and 120 trigger a reload.
							startActivityForResult(intent, 110);
						} else {
							Intent intent = new Intent(RelevanceCircleActivity2.this, RelativeDetailActivity.class);
							intent.putExtra("id", questCircleInfo.id + "");
							startActivity(intent);
						}
					}
				});
			} else if (groupPosition == 2) {
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.item_relative_receive, null);
					receiveHolder = new ReceiveHolder();
					receiveHolder.itemLayout = convertView.findViewById(R.id.item_rl);
					receiveHolder.iconView = (ImageView) convertView
							.findViewById(R.id.item_relative_icon);
					receiveHolder.nameText = (TextView) convertView
							.findViewById(R.id.item_relative_tv_name);
					receiveHolder.detailText = (TextView) convertView
							.findViewById(R.id.item_relative_detail);
					receiveHolder.refuseButton = (TextView) convertView
							.findViewById(R.id.item_relative_refuse);
					receiveHolder.acceptButton = (TextView) convertView
							.findViewById(R.id.item_relative_accept);
					receiveHolder.timeText = (TextView) convertView
							.findViewById(R.id.item_relative_time);
					receiveHolder.statusText = (TextView) convertView
							.findViewById(R.id.item_relative_status);
					receiveHolder.deadlineText = (TextView) convertView
							.findViewById(R.id.item_relative_deadline);
					receiveHolder.yearLayout = convertView.findViewById(R.id.ll_item_child_relevance_year);
					receiveHolder.yearText = (TextView) convertView.findViewById(R.id.tv_item_child_relevance_year);
					convertView.setTag(receiveHolder);
				} else {
					receiveHolder = (ReceiveHolder) convertView.getTag();
				}
				final CircleInfo receiveCircleInfo = circleInfos.get(childPosition);
				receiveHolder.yearLayout.setVisibility(View.GONE);
				if (TYPE_QUEST_YEAR == type || TYPE_RECEIVE_YEAR == type) {
					receiveHolder.yearLayout.setVisibility(View.VISIBLE);
					receiveHolder.yearText.setText(receiveCircleInfo.year);
				}
				wquanImageLoader.loadGlideImage(receiveHolder.iconView,
						receiveCircleInfo.circle_pic,
						R.drawable.default_circle_logo, true);
				receiveHolder.nameText.setText(receiveCircleInfo.circle_name);
				receiveHolder.timeText.setText(getResources().getString(R.string.relative_time)+ dateFormat.format(new Date(
								receiveCircleInfo.add_time* 1000L)));
				receiveHolder.itemLayout.setVisibility(View.VISIBLE);
				if (receiveCircleInfo.state == 0) {
					// 等待审核
					receiveHolder.statusText.setText(getResources().getString(R.string.relative_checking));
					receiveHolder.statusText.setTextColor(Color.parseColor("#34a0fb"));
					receiveHolder.refuseButton.setVisibility(View.VISIBLE);
					receiveHolder.acceptButton.setVisibility(View.VISIBLE);
					receiveHolder.detailText.setVisibility(View.GONE);
					// This overwrites the status text and colour set just above, so the pending
					// row shows the price instead.
					receiveHolder.statusText.setText(getResources().getString(R.string.relative_pay)
									+ receiveCircleInfo.price);
					receiveHolder.statusText.setTextColor(Color.parseColor("#F6900E"));
					// Free links show the fixed deadline text. Paid links show a 48-hour countdown
					// from add_time, worked out the same way as in the request group.
					if (receiveCircleInfo.price.doubleValue() == 0.0) {// 免费
						receiveHolder.deadlineText.setText(getResources().getString(R.string.relative_deadline));
						receiveHolder.deadlineText.setTextColor(Color.parseColor("#F6900E"));
					} else {// 付费
						long payDeadline = receiveCircleInfo.add_time + 48 * 3600L;
						long nowTime = System.currentTimeMillis() / 1000;
						if (payDeadline > nowTime) {
							long lastTime = payDeadline - nowTime;
							long hour = lastTime / 3600;
							long minute = (lastTime - 3600 * hour) / 60;
							long second = lastTime - 3600 * hour - 60 * minute;
							String hh = twoDigits(hour);
							String mm = twoDigits(minute);
							String ss = twoDigits(second);
							receiveHolder.deadlineText.setText(hh + ":" + mm + ":" + ss
									+ getResources().getString(R.string.relative_revocation));
							receiveHolder.deadlineText.setTextColor(Color.parseColor("#8092a0"));
						} else {
							receiveHolder.deadlineText.setText("00:00:00"+ getResources().getString(R.string.relative_revocation));
							receiveHolder.deadlineText.setTextColor(Color.parseColor("#8092a0"));
						}
					}
				} else if (receiveCircleInfo.state == 1) {
					// 审核通过
					receiveHolder.statusText.setText(getResources().getString(R.string.has_pass));
					receiveHolder.statusText.setTextColor(Color.parseColor("#000000"));
					receiveHolder.refuseButton.setVisibility(View.GONE);
					receiveHolder.acceptButton.setVisibility(View.GONE);
					receiveHolder.detailText.setVisibility(View.VISIBLE);
					receiveHolder.statusText.setText(getResources().getString(R.string.relative_pass));
					receiveHolder.statusText.setTextColor(Color.parseColor("#F6900E"));
					receiveHolder.deadlineText.setText(getResources().getString(R.string.relative_deadline)
									+ receiveCircleInfo.expired);
					receiveHolder.deadlineText.setTextColor(Color.parseColor("#F6900E"));
				} else if (receiveCircleInfo.state == -1) {
					// 审核不通过
					receiveHolder.statusText.setText(getResources().getString(R.string.has_refuse));
					receiveHolder.statusText.setTextColor(Color.parseColor("#ff4040"));
					receiveHolder.refuseButton.setVisibility(View.GONE);
					receiveHolder.acceptButton.setVisibility(View.GONE);
					receiveHolder.detailText.setVisibility(View.VISIBLE);
					receiveHolder.statusText.setText(getResources().getString(R.string.relative_refuse));
					receiveHolder.statusText.setTextColor(Color.parseColor("#ff4040"));

					if (receiveCircleInfo.refuse_reason.length() > 0) {
						receiveHolder.deadlineText.setText(getString(R.string.reason)
										+ ":"+ receiveCircleInfo.refuse_reason);
					} else {
						receiveHolder.deadlineText.setText(getString(R.string.reason)+ ":" + getString(R.string.not));
					}
					receiveHolder.deadlineText.setTextColor(Color.parseColor("#ff4040"));
				} else {
					receiveHolder.itemLayout.setVisibility(View.GONE);
				}
				receiveHolder.iconView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentRouter intentRouter = new IntentRouter(RelevanceCircleActivity2.this);
						intentRouter.routeCircle(receiveCircleInfo.is_in_circle,
								receiveCircleInfo.circle_permission,
								receiveCircleInfo.circle_id,
								receiveCircleInfo.circle_name, "0", 2);
					}
				});
				receiveHolder.refuseButton
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								(refuseDialog.findViewById(R.id.yes))
										.setTag(receiveCircleInfo.id);
								((EditText) refuseDialog.findViewById(R.id.edt))
										.setText("");
								refuseDialog.show();
							}
						});
				receiveHolder.acceptButton
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Accepting takes effect at once, with no confirmation. On success
								// the whole list reloads.
								agreeRelateCircle(receiveCircleInfo.id);
							}
						});
				receiveHolder.detailText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								RelevanceCircleActivity2.this,
								RelativeDetailActivity.class);
						intent.putExtra("id", receiveCircleInfo.id + "");
						startActivity(intent);
					}

				});
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			final List<CircleInfo> circleInfos = circleGroups.get(groupPosition);
			if (groupPosition == 0) {
				// An empty or null group 0 still reports one child, which is rendered as the
				// empty-state row.
				return (circleInfos == null || circleInfos.size() == 0) ? 1: circleInfos.size();
			} else
				return circleInfos == null ? 1 : circleInfos.size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return circleGroups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = View.inflate(RelevanceCircleActivity2.this,
						R.layout.item_relative_group, null);

			ImageView arrowIv = (ImageView) convertView
					.findViewById(R.id.item_relative_iv_arrow);
			ImageView bgView = (ImageView) convertView
					.findViewById(R.id.item_relative_bg);
			ImageView noticeIv = (ImageView) convertView
					.findViewById(R.id.item_relative_iv_notice);
			TextView titleTv = (TextView) convertView
					.findViewById(R.id.item_relative_tv_group);
			TextView rightTv = (TextView) convertView
					.findViewById(R.id.item_relative_tv_notice);
			// groupTitles holds three entries, matching the at most three groups.
			String title = groupTitles[groupPosition];
			noticeIv.setVisibility(View.GONE);
			wquanImageLoader.loadGlideImage(bgView, circlePic,
					R.drawable.default_circle_logo, true);
			if (groupPosition == 0) {
				if (circleGroups.get(0) != null && circleGroups.get(0).size() > 0) {
					titleTv.setText(Html.fromHtml(title + "("+ circleGroups.get(0).size() + ")"));
				} else
					titleTv.setText(Html.fromHtml(title));
				rightTv.setVisibility(View.VISIBLE);
			} else if (groupPosition == 1) {
				int newCount = 0;
				int totalCount = 0;
				List<CircleInfo> groupInfos = circleGroups
						.get(groupPosition);
				// This loop assumes group 1 is non-null. Before the first load it holds the null
				// placeholder, and this header would throw if drawn for a manager.
				for (int i = 0; i < groupInfos.size(); i++) {
					int state = groupInfos.get(i).state;
					// The first number counts items still needing action (pending review or
					// unpaid). The second counts every visible state, excluding cancelled (-2) and
					// unknown states.
					if (state == 0 || state == -9) { // 待审核-9
						// 需要支付
						newCount += 1;
					}
					if (state == 0 || state == 1 || state == -1 || state == -9) {
						// 待审核、审核通过、审核不通过
						totalCount += 1;
					}
				}
				titleTv.setText(title + newCount + "/" + totalCount);
				if (hasNewRequests) {
					noticeIv.setVisibility(View.VISIBLE);
				}
				rightTv.setVisibility(View.GONE);
			} else if (groupPosition == 2) {
				int newCount = 0;
				int totalCount = 0;
				List<CircleInfo> groupInfos = circleGroups
						.get(groupPosition);
				for (int i = 0; i < groupInfos.size(); i++) {
					int state = groupInfos.get(i).state;
					// For received requests only the pending ones count as needing action.
					if (state == 0) { // 待审核
						newCount += 1;
					}
					if (state == 0 || state == 1 || state == -1) { // 待审核、审核通过、审核不通过
						totalCount += 1;
					}
				}
				titleTv.setText(title + newCount + "/" + totalCount);
				if (hasNewResponses) {
					noticeIv.setVisibility(View.VISIBLE);
				}
				rightTv.setVisibility(View.GONE);
			}
			arrowIv.setImageResource(isExpanded ? R.drawable.arrow_up_s
					: R.drawable.arrow_down_s);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			List<CircleInfo> groupInfos = circleGroups.get(groupPosition);
			if (groupPosition == 0) {
				if (groupInfos == null || groupInfos.size() == 0) {
					return TYPE_EMPTY;
				} else {
					return TYPE_ALREADY;
				}
			} else if (groupPosition == 1) {
				CircleInfo circleInfo = groupInfos.get(childPosition);
				if (null != circleInfo.year) {
					return TYPE_QUEST_YEAR;
				} else {
					return TYPE_QUEST;
				}
			} else {
				CircleInfo circleInfo = groupInfos.get(childPosition);
				if (null != circleInfo.year) {
					return TYPE_RECEIVE_YEAR;
				} else {
					return TYPE_RECEIVE;
				}
			}
		}

		class AlreadyHolder {
			protected ImageView iconView;
			protected TextView nameText;
			protected TextView introText;
			protected TextView popularityText;
			protected TextView checkText;
		}

		class QuestHolder {
			protected ImageView iconView, icon2View;
			protected TextView nameText;
			protected TextView detailText;
			protected TextView questTimeText;
			protected TextView moneyText;
			protected TextView statusText;
			protected TextView replenishText;
			protected TextView yearText;
			protected View yearLayout;
			protected View itemLayout;
		}

		class ReceiveHolder {
			protected View itemLayout;
			protected TextView yearText;
			protected View yearLayout;
			protected ImageView iconView;
			protected TextView nameText;
			protected TextView detailText;
			protected TextView refuseButton;
			protected TextView acceptButton;
			protected TextView timeText;
			protected TextView statusText;
			protected TextView deadlineText;
		}

		private String twoDigits(long time) {
			// Pads single-digit values with a leading zero. Example: 5 becomes "05" and 12 stays
			// "12".
			return ("" + time).length() == 1 ? "0" + time : time + "";
		}
	};

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				loadRelateCircles();
			}
			break;
		case 102:
			if (resultCode == RESULT_OK) {
				loadRelateCircles();
			}
			break;
		case 110:
			// Result 120 from the payment screen also triggers a reload, in addition to RESULT_OK.
			if (resultCode == RESULT_OK || resultCode == 120) {
				loadRelateCircles();
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) { // titleleft titleright
		case R.id.relative_apply:
			// 申请关联圈群
			Intent intent_apply = new Intent(this, ChooseRelevanceCircleActivity.class);
			intent_apply.putExtra("circleid", circleId);
			intent_apply.putExtra("circle_name", circleName);
			intent_apply.putExtra("circle_pic", circlePic);
			startActivityForResult(intent_apply, 100);
			break;
		case R.id.titleright:
			// 圈群关联协议
			Intent intent = new Intent(RelevanceCircleActivity2.this,
					RelativeAgreenmentActivity.class);
			intent.putExtra("circle_id", circleId);
			startActivityForResult(intent, 102);
			break;
		case R.id.titleleft:
			// 返回
			finish();
			break;
		case R.id.yes:
			// 确定拒绝
			EditText edt = (EditText) refuseDialog.findViewById(R.id.edt);
			String text = edt.getText().toString().trim();
			// The tag was set by the refuse button of the row being refused.
			int id = (Integer) refuseDialog.findViewById(R.id.yes).getTag();
			CommonUtils2.hideSoftInputView(this, edt);
			refuseRelateCircle(text, id + "");
			break;
		}
	}

	/**
	 * 拒绝圈群关联请求
	 */
	private void refuseRelateCircle(final String reason, final String id) {
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/RelateCircle/RefuseToBeRelateCircle";
		List<NameValuePair> mParams = new ArrayList<NameValuePair>();
		mParams.add(new BasicNameValuePair("id", id));
		mParams.add(new BasicNameValuePair("reason", reason));
		HttpRequester request = new HttpRequester(this, mParams, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object msg, int statusCode) {
						showLoading(false, R.string.connecting);
						if (msg != null) {
							try {
								JSONObject obj = new JSONObject((String) msg);
								String code = obj.getString("code");
								if (code != null && code.equals("0")) {
									refuseDialog.dismiss();
									loadRelateCircles();
								} else {
									ToastUtils.showTextToast(
											RelevanceCircleActivity2.this,
											obj.getString("msg"),
											Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, this);
		request.request(url);
	}

	private void loadRelateCircles() {
		String url = App.BASE_URL + "/Hyhh/RelateCircle/GetRelateCircleList";
		List<NameValuePair> mParams = new ArrayList<NameValuePair>();
		mParams.add(new BasicNameValuePair("circle_id", circleId));
		HttpRequester request = new HttpRequester(this, mParams, true, true,
				new ObjectIntCallback() {
					@Override
					public void onItemEvent(Object msg, int statusCode) {
						refreshView.onRefreshComplete();
						try {
							if (msg != null) {
								JSONObject obj = new JSONObject((String) msg);
								String code = obj.getString("code");
								if (code != null && code.equals("0")) {
									String resultStr = obj.getString("data");
									relateResult = gson.fromJson(resultStr,
											GetRelateCircleListResult.class);
									moneyView.setText(String.format(getResources()
											.getString(R.string.unit_month),
											relateResult.price + ""));
									circlePic = relateResult.circle_pic;
									// Group 0 is replaced on every refresh. Groups 1 and 2 are
									// only filled for managers, and refreshCircleGroups removes
									// them otherwise.
									circleGroups.put(0,relateResult.getRelate_circles());
									isManager = (relateResult.getManager() == 1);

									if (isManager) {
										// 申请关联队友的请求
										List<CircleInfo> questCircleList = relateResult.getSend_circles();
										// sort runs before the null check below, so a null list
										// from the server throws here. The outer catch then
										// swallows it, and the refresh stops before the list is
										// updated.
										Collections.sort(questCircleList, new CircleDateComparator());
										if (questCircleList != null && questCircleList.size() > 0) {
											List<CircleInfo> circleList = questCircleList;
											String year = null, lastYear = null;
											// The list is sorted newest first, and a child gets a
											// year header only when its year differs from the
											// previous child's. The first child never gets one: on
											// i == 0, year and lastYear are equal. Example: with
											// years 2020, 2020, 2019, only the third item carries
											// "2019".
											for (int i = 0; i < circleList.size(); i++) {
												CircleInfo circle = circleList.get(i);
												long time = circle.add_time * 1000L;
												if (i == 0) {
													year = yearFormat.format(new Date(time));
												}
												lastYear = year;
												year = yearFormat.format(new Date(time));
												if (year != null && !year.equals(lastYear)) {
													circle.year = year;
												}
											}
										}
										circleGroups.put(1,questCircleList);

										// 圈群关联的申请回复
										List<CircleInfo> responseCircleList = relateResult.getApply_circles();
										Collections.sort(responseCircleList,new CircleDateComparator());
										if (responseCircleList != null && responseCircleList.size() > 0) {
											List<CircleInfo> circleList = responseCircleList;
											String year = null, lastYear = null;
											for (int i = 0; i < circleList.size(); i++) {
												CircleInfo circle = circleList.get(i);
												long time = circle.add_time * 1000L;
												if (i == 0) {
													year = yearFormat.format(new Date(time));
												}
												lastYear = year;
												year = yearFormat.format(new Date(time));
												if (year != null && !year.equals(lastYear)) {
													circle.year = year;
												}
											}
										}
										circleGroups.put(2,responseCircleList);
									}

									// 刷新关联圈群管理界面
									refreshCircleGroups();
									// Group 0 is expanded after each successful load, which fires
									// expandListener. That listener does nothing beyond recording
									// the state for group 0.
									listView.expandGroup(0); // 群首
								} else {
									ToastUtils.showTextToast(RelevanceCircleActivity2.this, obj.getString("msg"),Toast.LENGTH_SHORT);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, this);
		request.request(url);
	}

	class CircleDateComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			CircleInfo quest1 = (CircleInfo) lhs;
			CircleInfo quest2 = (CircleInfo) rhs;
			return compareByAddTime(quest1, quest2);
		}

		/**
		 * Newer add_time sorts first. Equal times return -1 in both directions, so the ordering
		 * among equal times is not consistent.
		 */
		public int compareByAddTime(CircleInfo quest1, CircleInfo quest2) {
			return new Date(quest1.add_time * 1000L)
					.before(new Date(quest2.add_time * 1000L)) ? 1 : -1;
		}
	}

	/**
	 * 刷新关联圈群管理界面
	 */
	private void refreshCircleGroups() {
		if (!isManager) {
			// For non-managers only group 0 remains. getGroupCount uses the SparseArray size, so
			// leftover keys would show extra headers.
			if (circleGroups.size() > 1) {
				circleGroups.remove(1);
				circleGroups.remove(2);
			}
		} else {
			setTitleRightTextColor(getString(R.string.relative_agreement),Color.parseColor("#8092a0"), true, this);
			// Groups 1 and 2 are created as null placeholders so the manager sees three headers
			// before the data arrives. getChildrenCount reports 1 child for a null list.
			if (circleGroups.size() != 3) {
				circleGroups.put(1, null);
				circleGroups.put(2,	null);
			}
			// 更新关联圈群管理界面的是否有新的上级关联请求和申请回复通知
			if (!groupExpanded.get(1)) {
				List<CircleInfo> quests = circleGroups.get(1);
				// A request group is flagged new only when one of its circles matches an unread
				// notice loaded from the database. The flag stays true once set, until the group
				// is expanded.
				if (quests != null && quests.size() > 0 && sysMessages!= null && sysMessages.size() > 0) {
					for (SysMsgData sysMessage : sysMessages) {
						if (hasNewRequests)
							break;
						for (CircleInfo c : quests) {
							if (c.circle_id.equals(sysMessage.circle_id)) {
								hasNewRequests = true;
								break;
							}
						}
					}
				}
			}
			if (!groupExpanded.get(2)) {
				List<CircleInfo> responses = circleGroups.get(2);
				if (responses != null && responses.size() > 0
						&& sysMessages != null && sysMessages.size() > 0) {
					for (SysMsgData sysMessage : sysMessages) {
						if (hasNewResponses)
							break;
						for (CircleInfo c : responses) {
							if (c.circle_id.equals(sysMessage.circle_id)) {
								hasNewResponses = true;
								break;
							}
						}
					}
				}
			}
		}

		// The adapter reads circleGroups directly, so any change to it must be followed by this
		// call.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 成为队友同意关联
	 */
	private void agreeRelateCircle(int id) {
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/RelateCircle/AgreeToBeRelateCircle";
		List<NameValuePair> mParams = new ArrayList<NameValuePair>();
		mParams.add(new BasicNameValuePair("id", id + ""));
		HttpRequester request = new HttpRequester(this, mParams, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object msg, int statusCode) {
						showLoading(false, R.string.connecting);
						if (msg != null) {
							try {
								JSONObject obj = new JSONObject((String) msg);
								String code = obj.getString("code");
								if (code != null && code.equals("0")) {
									loadRelateCircles();
								} else {
									ToastUtils.showTextToast(
											RelevanceCircleActivity2.this,
											obj.getString("msg"),
											Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, this);
		request.request(url);
	}

	/**
	 * 从未查看通知列表里，删除这条记录
	 */
	private void removeSysMessage(String circleId) {
		SysMsgData found = null;
		for (SysMsgData sysMessage : sysMessages) {
			if (circleId.equals(sysMessage.circle_id)) {
				found = sysMessage;
				break;
			}
		}

		if (found != null) {
			DatabaseManager.getInstance().markCircleNoticeHandled(circleId, found.import_circle_id);
			sysMessages.remove(found);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relativecircle);
		setTitleTextNoColor(getString(R.string.relative_cir), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		circleId = getIntent().getStringExtra("circleid");
		circleName = getIntent().getStringExtra("circle_name");
		// getExtras() is called without a null check, so this screen must be started with extras.
		isRoot = getIntent().getExtras().getBoolean("is_root", false);
		// Without a circle name the activity finishes early. onDestroy then skips unregistering
		// only because receiver is non-null yet was never registered, so it must not be left to
		// unregister here.
		if (TextUtils.isEmpty(circleName)) {
			finish();
		}
		else {
			preferences = App.getInstance().getDefaultPreferences();
			prefsEditor = preferences.edit();
			refuseDialog = DialogUtils.createWriteReasonDialog(this, this);
			wquanImageLoader = WquanImageLoader.getInstance();
			inflater = LayoutInflater.from(this);
			sysMessages = DatabaseManager.getInstance().getUnreadCircleNotices();
			gson = new Gson();
			yearFormat = new SimpleDateFormat(getString(R.string.year_format));
			dateFormat = new SimpleDateFormat(getString(R.string.date_format2));
			requestText = getString(R.string.relevance_request);
			responseText = getString(R.string.relevance_response);
			if (isRoot) {
				groupTitles = new String[] {String.format(getString(R.string.relative_circle), circleName + "(圈群首页)"), requestText, responseText };
			} else
				groupTitles = new String[] { String.format(getString(R.string.relative_circle), circleName), requestText, responseText};

			circleGroups = new SparseArray<>();
			// Group 0 is created empty so the first draw shows the empty-state row.
			circleGroups.put(0, null);
			findViewById(R.id.relative_apply).setOnClickListener(this);
			moneyView = (TextView) findViewById(R.id.relative_money);
			refreshView = (PullToRefreshExpandableListView) findViewById(R.id.expand_lv_relevance_circle);
			refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
					loadRelateCircles();
				}
			});
			listView = refreshView.getRefreshableView();
			listView.setDivider(null);
			listView.setGroupIndicator(null);
			listView.setAdapter(adapter);
			listView.setOnGroupExpandListener(expandListener);
			listView.setOnGroupCollapseListener(collapseListener);

			// These keys must exist before refreshCircleGroups and the receiver unbox them.
			groupExpanded.put(0, false);
			groupExpanded.put(1, false);
			groupExpanded.put(2, false);
			// The first call draws the headers before the network load. The load then fills the
			// groups and calls it again.
			refreshCircleGroups();
			loadRelateCircles();

			IntentFilter filter = new IntentFilter();
			filter.addAction(RELEVANCE_ACTION);
			registerReceiver(receiver, filter);
		}

	}

	@Override
	protected void onDestroy() {
		// The receiver is cleared after unregistering so a second onDestroy does not unregister it
		// twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (RELEVANCE_ACTION.equals(intent.getAction())) {
				// Type 27 marks a response to this circle's request group; 28 and 29 mark the
				// request group. Any other value, or a missing extra (-1), is ignored.
				final int msgType = intent.getIntExtra("type", -1);// 27 关联回复；28、29 关联请求被同意或拒绝
				final String receiveCircleId = intent.getStringExtra("circle_id");
				// Broadcasts for other circles are dropped, so only this circle's groups are
				// flagged and reloaded.
				if (circleId.equals(receiveCircleId)) {
					if (msgType != -1) {
						if (msgType == 27) {// 有关联回复通知
							// The new-badge is raised only while the group is collapsed, because
							// expanding it clears the flag and marks the notices read.
							if (!groupExpanded.get(2)) {
								hasNewResponses = true;
								adapter.notifyDataSetChanged();
							}
							// The list reloads whether or not the badge changed, so expanded
							// groups show the new state too.
							loadRelateCircles();
						} else if (msgType == 28 || msgType == 29) {// 上级关联请求
							if (!groupExpanded.get(1)) {
								hasNewRequests = true;
								adapter.notifyDataSetChanged();
							}
							loadRelateCircles();
						}
					}
				}
			}
		}
	};

}
