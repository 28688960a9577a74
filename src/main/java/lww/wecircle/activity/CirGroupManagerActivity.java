/*
 * Shows a tree of parent and child circles in a pull-to-refresh list and lets the user open,
 * expand, add, remove or quit circles and agree to or refuse pending applications. initViews reads
 * the intent extras model and type, and onRefresh2 uses them to pick one loader: company circles,
 * industries, jobs or the circle tree. Each loader parses its JSON into allList, which holds every
 * node in pre-order, and into displayList, which starts with the roots. refreshDisplayList then
 * rebuilds the visible rows from each node's expanded flag and hands both lists to the adapter.
 * Click listeners store the tapped item in selectedItem, and later network callbacks and
 * onActivityResult read it from there. A banner view added in onCreate walks through the
 * applications in state 2 or 3 one at a time.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import lww.wecircle.App.App;
import elvoto.adapter.CirGroupAdapter2;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.CirGroupDataItem;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.dialog.DialogHelper;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.utils.SystemBarUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.CirGroup_BelieveIn_TopView;
import lww.wecircle.view.GroupExpandClickListener;
import lww.wecircle.view.GroupExpandItemClickListener;
import lww.wecircle.view.SlideButton;
import lww.wecircle.view.StateChangeListener;
import lww.wecircle.view.XListView;
import lww.wecircle.view.YesNoDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the title buttons and btn_go, and XListViewListener so that
 * a pull-down refresh lands in onRefresh2.
 */
public class CirGroupManagerActivity extends BaseActivity implements View.OnClickListener,
		XListView.XListViewListener {

	/**
	 * Read from the tree response's had_set field, with 2 when the field is absent.
	 */
	private int hadSet;

	private SlideButton cirGroupSwitch;

	private TextView editTv;

	public static final int REQUEST_INVITE_MEMBER = 101;// 邀请成员

	/**
	 * The result of this request is handled in onActivityResult. RESULT_OK creates a brand-new
	 * child circle, while the createcirgroupstep1 result code attaches an existing circle under
	 * selectedItem.
	 */
	public static final int REQUEST_CREATE_CIRCLE = 102;// 创建新圈子

	/**
	 * Set to true by onRefresh2 before it starts a loader, and set back to false only inside the
	 * four loaders' callbacks. A pull refresh that arrives while this flag is true is ignored.
	 */
	private boolean isLoading = false;

	/**
	 * All three come from the tree response and default to 2 when missing. isRootManager == 1
	 * shows the switch and the info line, drives the adapter's display mode and allows the
	 * pending-application banner.
	 */
	private int isRootManager, isRootOwner, showLimitSetting;

	/**
	 * Taken from the tree response's applying_rubian field and passed on to the adapter. A
	 * RESULT_OK for request 106 resets it to an empty string.
	 */
	private String applyingRubian;

	/**
	 * Reset to false at the start of each tree load. It is set to true while parsing whenever a
	 * node has is_manager 1 and state 1.
	 */
	private boolean showCirGroupSwitch = false;// 是否显示【圈子群】标签

	/**
	 * Filled in initViews with four drawable ids. Index 0 (grey) is used for roots, and
	 * randomColorTag only ever picks indexes 1 to 3.
	 */
	private int[] colorTags;// 颜色标签数组

	private XListView listView;// 圈子 数据列表 control

	/**
	 * Both lists are created once in initViews and are only cleared and refilled after that, never
	 * reassigned. The adapter was built with these same two instances.
	 */
	private ArrayList<CirGroupDataItem> displayList, allList;// displayList为要显示列表数据，allList为后台返回的原始数据

	/**
	 * Written by the click, long-click, add, remove, agree and refuse listeners, and read later by
	 * dialogs, network callbacks and onActivityResult. After a refresh it may still hold an object
	 * from the previous lists, so code that uses it afterwards matches by circle id.
	 */
	private CirGroupDataItem selectedItem;// 当前选中的圈子 item

	private CirGroupAdapter2 adapter;
    
	private GroupExpandClickListener expandClickListener;

	private GroupExpandItemClickListener expandItemClickListener;

	private String circleName, rootCircleId, cirGroupDatas, circleId;// circleName圈子（群）名称，rootCircleId根圈子ID，cirGroupDatas圈子数据，circleId当前圈子ID

	/**
	 * Both come from the intent. For model, 3 means company circles (unless type is 2), 4 means
	 * industries, 5 means jobs, and any other value means the circle tree. Model 2 also shows the
	 * invite button. Type 2 makes the activity read circle_name and circleid.
	 */
	private int model = 1, type = 1;

	private ImageView unreadView;

	private SharedPreferences preferences;

	private SharedPreferences.Editor editor;

	/**
	 * Rebuilt by showPendingApplies from the items in state 2 or 3, sorted by numeric id in
	 * descending order. The banner's do_later button steps through this list.
	 */
	private List<CirGroupDataItem> pendingList = new ArrayList<CirGroupDataItem>();

	/**
	 * Defaults to 1, can be overridden by the can_goto_cir extra, and is passed to the adapter as
	 * its view mode.
	 */
	private int canGotoCir = 1;

	/**
	 * While set and not yet handled, loadCircleTree expands the path to this circle instead of the
	 * path to circleId and holds back the pending-application banner. A successful refusal clears
	 * it.
	 */
	private String believeInCircleId;// believe in circle id

	/**
	 * Set to true when an agree succeeds for believeInCircleId, which lets the next tree load show
	 * the pending banner again.
	 */
	private boolean believeInHandled = false;

	/**
	 * Confirmation dialog for quitting a circle in model 3. The circle to quit is carried on the
	 * dialog's tag.
	 */
	private YesNoDialog exitDialog;

	/**
	 * Called from the slide switch's state listener, and turns the adapter's edit mode on or off.
	 */
	protected void onToggleChanged(boolean z) {
		adapter.setEditMode(z);
	}

	/**
	 * Handles the banner's two buttons, each of which carries the current pending item as its tag.
	 */
	View.OnClickListener believeInListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.do_later:
				if (v.getTag() != null) {
					CirGroupDataItem item = (CirGroupDataItem) v.getTag();
					// Looks up the item with indexOf and shows the next one. Example with three
					// pending items: at index 2, pos + 1 is 3, which is not below 3, so the banner
					// stays on the last item. An item missing from the list gives pos = -1, so the
					// first item is shown.
					int pos = pendingList.indexOf(item);
					if (pos + 1 < pendingList.size()) {
						showBelieveInView(pendingList.get(pos + 1));
					}
				}
				break;
			case R.id.do_now:
				if (v.getTag() != null) {
					final CirGroupDataItem item = (CirGroupDataItem) v.getTag();
					// Marks every ancestor of the item as expanded and rebuilds the rows so that
					// the item has a row to scroll to. The scroll is posted 300 ms later so that
					// it runs after this rebuild.
					expandPath(item.getCircle_id());
					refreshDisplayList();
					listView.postDelayed(new Runnable() {

						@Override
						public void run() {
							scrollToCircle(item.getCircle_id());
						}
					}, 300);
				}
				break;
			default:
				break;
			}

		}
	};

	AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only rows with an add_cir view whose tag is a circle the user manages open the rule
			// dialog and consume the event; other rows let a normal click follow.
			View vg = view.findViewById(R.id.add_cir);
			if (vg == null) {
				return false;
			}
			if (vg.getTag() == null) {
				return false;
			}
			// The clicked row's item is read from the tag on its add_cir view, not from the row
			// position.
			selectedItem = (CirGroupDataItem) vg.getTag();
			if (selectedItem.getIs_manager() != 1) {
				return false;
			}

			DialogUtils.createCirGroupRuleDialog(CirGroupManagerActivity.this, selectedItem, permissionListener).show();

			return true;
		}
	};

	/**
	 * Opens the child-permission screen for the item chosen by the long click, passing its
	 * is_manager value as can_modify. The screen is started with request code 804.
	 */
	View.OnClickListener permissionListener = new View.OnClickListener() {

		@Override
		public void onClick(View paramView) {
			Intent intent = new Intent(CirGroupManagerActivity.this,DefinedChildCirPermissionActivity.class);
			intent.putExtra("circleId", selectedItem.getCircle_id());
			intent.putExtra("can_modify", selectedItem.getIs_manager());
			startActivityForResult(intent, 804);
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item comes from the tag on the row's add_cir view, so every row that can be
			// clicked must carry that view.
			selectedItem = (CirGroupDataItem) view.findViewById(R.id.add_cir).getTag();
			openCircle(selectedItem);
		}
	};

	/**
	 * The tag on the tapped view is the parent circle. Storing it in selectedItem is required
	 * because the REQUEST_CREATE_CIRCLE result attaches the new child to selectedItem.
	 */
	View.OnClickListener addChildListener = new View.OnClickListener() {

		@Override
		public void onClick(View paramView) {
			selectedItem = (CirGroupDataItem) paramView.getTag();

			Intent intent = new Intent(CirGroupManagerActivity.this, CreateCirgroupStep1Activity.class);
			intent.putExtra("circle_id", selectedItem.getCircle_id());
			intent.putExtra("circle_name", selectedItem.getCircle_name());
			intent.putExtra("root_circle_id", rootCircleId);
			intent.putExtra("model", model);
			startActivityForResult(intent, REQUEST_CREATE_CIRCLE);
		}
	};

	View.OnClickListener removeListener = new View.OnClickListener() {

		@Override
		public void onClick(View paramView) {
			// The item is found through the add_cir view of the tapped view's parent, not through
			// a tag on the tapped view itself.
			selectedItem = (CirGroupDataItem) ((View) paramView.getParent())
					.findViewById(R.id.add_cir).getTag();
			if (model == 3) {
				// 我参与的
				if (selectedItem.getIs_in_circle() == 1) {
					// The tag must be set before the dialog is shown, because the confirm handler
					// built in initViews reads the circle from it.
					exitDialog.setTag(selectedItem);
					if (exitDialog.isShowing()) {
						exitDialog.dismiss();
					} else {
						exitDialog.show();
					}
				}
			} else if (model == 4 || model == 5) {
				// 这两种模式下不弹出删除
			} else {

				// In every model other than 3, 4 and 5, removal first asks for confirmation.
				// removeChildCircle then updates the lists locally if the server accepts.
				DialogHelper.getInstance().showConfirmDialog(CirGroupManagerActivity.this,
						String.format(getResources().getString(R.string.remove_cir_notice), selectedItem.getCircle_name()),
						new DialogHelper.ConfirmListener() {

							@Override
							public void onCancel() {

							}

							@Override
							public void onConfirm() {
								removeChildCircle(selectedItem);
							}
						});
			}
		}
	};

	View.OnClickListener agreeListener = new View.OnClickListener() {

		@Override
		public void onClick(View paramView) {
			selectedItem = (CirGroupDataItem) paramView.getTag();
			// Sends the item's id field, not its circle_id.
			agreeChildApply(selectedItem.getId());
		}
	};

	View.OnClickListener refuseListener = new View.OnClickListener() {

		@Override
		public void onClick(View paramView) {
			selectedItem = (CirGroupDataItem) paramView.getTag();
			// showRefuseDialog creates the dialog on first use, so refuseDialog is non-null by the
			// time the tag is set. The tag is read only when the user confirms.
			showRefuseDialog();
			refuseDialog.setTag(selectedItem);
		}
	};

	private YesNoDialog refuseDialog;

	/**
	 * Recomputed during parsing and reset whenever a level-0 node is parsed. loadCircleTree shows
	 * them in the info line as expandedLevel + 1, childCount and the total member count.
	 */
	private int maxLevel = 0, expandedLevel = 0, childCount = 0;// 最大层级数目,已有层级数目(所有展开层级数目),所有子圈中圈圈的个数

	/**
	 * Finishes with the given result code and an empty Intent. Both the back key and the title's
	 * left button pass R.layout.cir_group_manager as that code.
	 */
	public void finishWithResult(int i) {
		setResult(i, new Intent());
		finish();
	}

	/**
	 * Maps a parent circle id to the number of nodes in the flat tree that name it as parent. It
	 * is cleared at the start of each tree load.
	 */
	private TreeMap<String, Integer> childCountMap = new TreeMap<String, Integer>();

	/**
	 * Maps a circle id to its color tag. Nodes at level 2 or deeper copy their parent's entry, so
	 * the tree array must list each parent before its children.
	 */
	private TreeMap<String, Integer> colorTagMap = new TreeMap<String, Integer>();

	// 根据圈子或圈子群的编号排序
	Comparator idComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			int n1 = Integer.parseInt(((CirGroupDataItem) o1).getId());
			int n2 = Integer.parseInt(((CirGroupDataItem) o2).getId());
			return n1 < n2 ? 1 : (n1 > n2 ? -1 : 0);
		}
	};

	/**
	 * The tag returned last time, so that two consecutive picks never share a color.
	 */
	private int lastColorTag = 0;

	/**
	 * The loader for model 5. It sends no parameters and parses the data array through
	 * showCircleDatas.
	 */
	private void loadUserJobs() {
		showLoading(true, R.string.connecting);
		final StringBuffer stringBuffer = new StringBuffer(App.BASE_URL);
		stringBuffer.append("/Hyhh/Job/GetUserJobs");

		List<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
		HttpRequester request = new HttpRequester(this, localArrayList, true,
				true, new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object paramObject, int paramInt) {
						showLoading(false, R.string.connecting);
						isLoading = false;
						if (paramObject != null) {
							try {

								JSONObject jsonObject = new JSONObject(
										(String) paramObject);
								String code = jsonObject.getString("code");

								// Both lists are cleared for every parsed response, so a response
								// with an error code leaves the list empty.
								displayList.clear();
								allList.clear();
								if (code != null && code.equals("0")) {// success
									cirGroupDatas = jsonObject.getString("data");
									showCircleDatas(cirGroupDatas);
								} else if (!code.equals("2440")) {
									String message = jsonObject
											.getString("msg");
									ToastUtils.showTextToast(CirGroupManagerActivity.this, message, Toast.LENGTH_SHORT);
								} 

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Runs even when the response is null, so the pull-refresh spinner always
						// stops.
						onLoadFinished(paramInt);
					}
				}, this);
		request.request(stringBuffer.toString());

	}

	/**
	 * Walks allList in order. Each expanded node that is not in state 3 is added if it is missing,
	 * and its children that are not yet shown are inserted right after it. Example: allList [R, A,
	 * B, C] where A and B are children of R, C is a child of A, and R and A are expanded. R gives
	 * [R, A, B], then A inserts C after itself, giving [R, A, C, B]. An expanded node whose parent
	 * is collapsed is appended at the end.
	 */
	private void refreshDisplayList() {
		displayList.clear();
		for (CirGroupDataItem cirGroupDataItem : allList) {
			if (cirGroupDataItem.isExpanded() && cirGroupDataItem.getState() != 3) {
				addIfAbsent(displayList, cirGroupDataItem);
				int parentPos = displayList.indexOf(cirGroupDataItem);
				if (cirGroupDataItem.getChildren() > 0) {
					// 往显示列表中添加子项
					int i = 0;
					for (CirGroupDataItem item : allList) {
						if (item.getParendId().equals(cirGroupDataItem.getCircle_id())
								&& item.getState() != 3 && !displayList.contains(item)) {
							// The counter i keeps the children in allList order directly after
							// their parent's position.
							displayList.add(parentPos + i + 1, item);
							i++;
						}
					}
				}
			}
		}
		adapter.setItems(displayList, allList);
	}

	/**
	 * 拒绝入群
	 * 
	 * @param cirGroup_user_id
	 * @param reason
	 */
	private void refuseChildApply(String cirGroup_user_id, String reason) {
		// The parsed result arrives as a SparseArray whose first key is the status, 0 meaning
		// success, and whose value is the message toasted in both cases. A null array does
		// nothing.
		new HttpRequester(this, true, ApiParams.refuseChildApplyParams(cirGroup_user_id, reason),
				new ResponseParser(new TypeReference<String>() {
				}.getType()), new ResponseCallback() {

					@Override
					public void onResult(SparseArray<Object> sparseArray, int operation) {
						if (sparseArray == null) {
							return;
						}
						int key = sparseArray.keyAt(0);
						Object msg = sparseArray.get(key);
						if (key == 0) {
							// 拒绝入群，清除缓存的入群申请数据
							believeInCircleId = null;
							// 隐藏立即处理view
							hideBelieveInView();
							listView.startRefresh();
							ToastUtils.showTextToast(getApplicationContext(), (String) msg, Toast.LENGTH_SHORT);
						} else {
							ToastUtils.showTextToast(getApplicationContext(), (String) msg, Toast.LENGTH_SHORT);
						}
					}
				}, this).request(null);
	}

	/**
	 * A type of 1 calls the agree endpoint and any other value calls the refuse endpoint. The
	 * first argument is sent as parent_circle_id and the second as circle_id. On success it calls
	 * onRefresh2, which does nothing while another load is still running.
	 */
	private void handleChildRequest(String circleId, String parentId, int type) {
		final StringBuffer stringBuffer = new StringBuffer(App.BASE_URL);
		stringBuffer.append(type == 1 ? "/Hyhh/CirclesInCircles/AgreeToBeChildCircle"
				: "/Hyhh/CirclesInCircles/RefuseToBeChildCircle");

		showLoading(true, R.string.connecting);

		List<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
		localArrayList.add(new BasicNameValuePair("parent_circle_id", circleId));
		localArrayList.add(new BasicNameValuePair("circle_id", parentId));

		HttpRequester request = new HttpRequester(this, localArrayList, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object paramObject, int paramInt) {
						showLoading(false, R.string.connecting);
						if (paramObject != null) {
							try {
								JSONObject jsonObject = new JSONObject((String) paramObject);
								String code = jsonObject.getString("code");
								if (code.equals("0")) {
									// success
									onRefresh2();
								} else {
									String message = jsonObject.getString("msg");
									ToastUtils.showTextToast(CirGroupManagerActivity.this, message, Toast.LENGTH_SHORT);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, this);
		request.request(stringBuffer.toString());
	}

	/**
	 * A type of 0 creates a new circle named circleName with the given description under circleId.
	 * A type of 1 attaches an existing circle, and in that case the circleName argument carries
	 * that circle's id (see onActivityResult). On success it toasts and then calls onRefresh2.
	 */
	private void addChildCircle(final String circleId, final String circleName, final String desc,
			final int type) {
		final StringBuffer stringBuffer = new StringBuffer(App.BASE_URL);
		stringBuffer.append(type == 0 ? "/Hyhh/CirclesInCircles/AddCircleInCircleChild"
				: "/Hyhh/CirclesInCircles/AddChildCircleFromMyCircle");

		showLoading(true, R.string.connecting);

		List<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
		localArrayList.add(new BasicNameValuePair("parent_circle_id", circleId));
		localArrayList.add(new BasicNameValuePair(type == 0 ? "circle_name" : "circle_id",
				circleName));
		if (type == 0) {
			localArrayList.add(new BasicNameValuePair("circle_desc", desc));
		}

		HttpRequester request = new HttpRequester(this, localArrayList, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object paramObject, int paramInt) {
						showLoading(false, R.string.connecting);
						if (paramObject != null) {
							try {
								JSONObject jsonObject = new JSONObject((String) paramObject);
								String code = jsonObject.getString("code");
								if (code != null && code.equals("0")) {// success
									ToastUtils.showToast(CirGroupManagerActivity.this, R.string.action_suess, Toast.LENGTH_SHORT);

									onRefresh2();
								} else {
									String message = jsonObject.getString("msg");
									ToastUtils.showTextToast(CirGroupManagerActivity.this, message, Toast.LENGTH_SHORT);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, this);
		request.request(stringBuffer.toString());
	}

	/**
	 * 查找需要立即处理的申请信息列表
	 * 
	 * @param paramArrayList
	 */
	private void showPendingApplies(List<CirGroupDataItem> paramArrayList) {
		// A null argument gets a new local list that the caller never sees. The only caller passes
		// pendingList, which is then refilled in place.
		if (paramArrayList == null) {
			paramArrayList = new ArrayList<CirGroupDataItem>();
		}
		paramArrayList.clear();
		for (CirGroupDataItem cidg : allList) {
			if ((cidg.getState() == 2 || cidg.getState() == 3) && !paramArrayList.contains(cidg)) {
				paramArrayList.add(cidg);
			}
		}
		// Sorted in descending numeric id order before it is handed to the banner, so the first
		// item shown is the one with the highest id.
		Collections.sort(paramArrayList, idComparator);

		// The banner is added in onCreate by addBelieveInTopView. This lookup relies on that
		// having run. When no items are pending, the banner is left as it was.
		CirGroup_BelieveIn_TopView believe_view = (CirGroup_BelieveIn_TopView) findViewById(R.id.cirgroup_believein_topv);
		believe_view.setLoop_list(paramArrayList);

		if (paramArrayList.size() > 0) {
			showBelieveInView(paramArrayList.get(0));
		}

	}

	private void addIfAbsent(List<CirGroupDataItem> paramArrayList, CirGroupDataItem paramCirGroupDataItem) {
		if (!paramArrayList.contains(paramCirGroupDataItem)) {
			paramArrayList.add(paramCirGroupDataItem);
		}
	}

	private void showBelieveInView(CirGroupDataItem dataItem) {
		CirGroup_BelieveIn_TopView believe_view = (CirGroup_BelieveIn_TopView) findViewById(R.id.cirgroup_believein_topv);
		// The icon is one sixth of the screen's short side. The left offset is 50 dp minus 4/15 of
		// the long side. Example at 3x density on 1920 x 1080: width 180 px, left offset 150 - 512
		// = -362 px, top offset 150 px.
		int circle_icon_width = App.getInstance().getMinScreenSide() / 6;
		int circle_icon_offset_L = CommonUtils2.dpToPx(
				CirGroupManagerActivity.this, 50.0)
				- App.getInstance().getMaxScreenSide() * 4 / 15;
		int circle_icon_offset_T = CommonUtils2.dpToPx(
				CirGroupManagerActivity.this, 50.0);
		believe_view.setCircleName(dataItem.getCircle_name()).setIconParams(circle_icon_width,
				circle_icon_width, circle_icon_offset_L, circle_icon_offset_T)
				.show();

		// The item is stored as the banner's tag so that believeInListener can read which
		// application the buttons refer to.
		believe_view.setTag(dataItem);
		believe_view.setCallbackListener(believeInListener);
	}

	/**
	 * 
	 * @param dataItem
	 * @param key
	 * @param mSwitch
	 *            setings of user turn on/off 1 = On, 2 = Off/
	 */
	private void setShowSwitch(final CirGroupDataItem dataItem, final String key, final int mSwitch) {
		showLoading(true, R.string.connecting);
		String url = null;
		if (mSwitch == R.id.is_show_index) {
			url = App.BASE_URL + "/Hyhh/Circles/Set_Circle_Show_Index";
		} else if (mSwitch == R.id.is_showdynm_index) {
			url = App.BASE_URL + "/Hyhh/Circles/Set_CircleDynm_Show_Index";
		} else if (mSwitch == R.id.is_show_intro) {
			url = App.BASE_URL + "/Hyhh/Circles/Set_Circles_Show_Intro";
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("circle_id", dataItem.getCircle_id()));
		pairs.add(new BasicNameValuePair("is_show", key));

		new HttpRequester(this, pairs, true, true, new ObjectIntCallback() {

			@Override
			public void onItemEvent(Object item, int position) {
				showLoading(false, R.string.connecting);

				try {
					if (item != null) {
						JSONObject jsonObject = new JSONObject((String) item);
						String code = jsonObject.getString("code");
						if (code != null && code.equals("0")) {
							if (mSwitch == R.id.is_show_index) {
								dataItem.setIs_show_index(Integer.parseInt(key));
							} else if (mSwitch == R.id.is_showdynm_index) {
								dataItem.setIs_showdynm_index(Integer.parseInt(key));
							} else if (mSwitch == R.id.is_show_intro) {
								dataItem.setIs_show_intro(Integer.parseInt(key));
							}
							adapter.notifyDataSetChanged();
						} else {
							String message = jsonObject.getString("msg");
							ToastUtils.showTextToast(CirGroupManagerActivity.this, message, Toast.LENGTH_SHORT);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, this).request(url);
	}

	/**
	 * Recursive parser for the company-circle response. It adds each node to allList in pre-order
	 * and adds each root to displayList. Roots start expanded and get the grey tag. Level-1
	 * children get a random color that differs from their parent's, and deeper nodes inherit their
	 * parent's color.
	 */
	private void parseCircle(JSONObject jsonObject, String parentId, int level, int colorTag) {
		CirGroupDataItem item = new CirGroupDataItem();
		try {
			item.setId(JsonUtil.getString(jsonObject, "id", ""));
			item.setCircle_id(jsonObject.getString("circle_id"));
			item.setCircle_name(jsonObject.getString("circle_name"));
			item.setMember_count(jsonObject.getInt("member_count"));
			item.setCan_add(jsonObject.getInt("can_add"));
			item.setCan_remove(jsonObject.getInt("can_remove"));
			item.setIs_in_circle(jsonObject.getInt("is_in_circle"));
			item.setCircle_permission(JsonUtil.getString(jsonObject, "circle_permission", "2"));
			item.setState(jsonObject.getInt("state"));
			item.setIs_showdynm_index(jsonObject.has("is_showdynm_index") ? jsonObject
					.getInt("is_showdynm_index") : 2);
			item.setIs_show_intro(jsonObject.has("is_show_intro") ? jsonObject.getInt("is_show_intro") : 2);
			item.setIs_manager(jsonObject.getInt("is_manager"));
			mObject mint_obj = JsonUtil.getObject(jsonObject, "can_agree", new mObject(Integer.valueOf(2)));
			item.setCan_agree((Integer) mint_obj.getValue());
			item.setParendId(parentId);
			item.setLevel(level);
			if (level == 0) {
				item.setExpanded(true);
			} else {
				item.setExpanded(false);
			}
			// A missing child_circles field counts as an empty array, which gives the node zero
			// children.
			String children = jsonObject.has("child_circles") ? jsonObject
					.getString("child_circles") : "[]";
			JSONArray jsonArray = new JSONArray(children);
			item.setChildren(jsonArray.length());
			item.setColor_tag(colorTag);
			if (level == 0) {
				displayList.add(item);
				rootCircleId = item.getCircle_id();
				// The counters are reset for every root, so after several roots they describe only
				// the last root's subtree.
				childCount = 0;
				expandedLevel = 0;
				maxLevel = 0;
			}

			if (item.getIs_manager() == 1 && item.getState() == 1) {
				showCirGroupSwitch = true;
			}
			if (!allList.contains(item)) {
				allList.add(item);
			}
			if (item.getState() != 1) {
				// childCount adds the child count of each state-1 node and subtracts one for each
				// node not in state 1. Example: a state-1 root with three children, one of them in
				// state 2, gives 0 + 3 - 1 = 2.
				childCount--;
			}
			if (expandedLevel < level && item.getState() == 1) {
				expandedLevel = level;
			}
			if (maxLevel < level) {
				maxLevel = level;
			}

			if (jsonArray.length() > 0) {
				if (item.getState() == 1) {
					childCount += jsonArray.length();
				}
				// level is raised once before the loop, so all children share the level parent +
				// 1.
				level++;
				for (int i = 0; i < jsonArray.length(); i++) {
					parseCircle(jsonArray.getJSONObject(i), item.getCircle_id(), level, (level == 1 ? randomColorTag(colorTag) : colorTag));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recursive parser for the industry and job data. It uses the field names id, name, cover and
	 * child, and every node starts expanded. Roots go into originData and every node goes into
	 * allData in pre-order.
	 */
	private void parseCircleItem(JSONObject jsonObject, String parentId, int level, int type,
			List<CirGroupDataItem> originData, List<CirGroupDataItem> allData) {
		CirGroupDataItem item = new CirGroupDataItem();
		try {
			item.setCircle_id(jsonObject.getString("id"));
			item.setCircle_name(jsonObject.getString("name"));
			item.setMember_count(jsonObject.getInt("member_count"));
			item.setCircle_description(jsonObject.has("circle_description") ? jsonObject
							.getString("circle_description") : "");
			item.setBg_pic_url(jsonObject.getString("cover"));
			item.setCan_add(jsonObject.getInt("can_add"));
			item.setCan_remove(jsonObject.getInt("can_remove"));

			item.setIs_in_circle(jsonObject.has("is_in_circle") ? jsonObject
					.getInt("is_in_circle") : 2);// 缺少字段,设置为2,
			item.setState(jsonObject.getInt("state"));
			item.setIs_show_index(jsonObject.getInt("is_show_index"));
			item.setIs_manager(jsonObject.getInt("is_manager"));
			item.setParendId(parentId);
			item.setType(type);
			item.setLevel(level);
			item.setExpanded(true);
			String children = jsonObject.has("child") ? jsonObject.getString("child") : "[]";
			JSONArray jsonArray = new JSONArray(children);
			item.setChildren(jsonArray.length());

			// A single node with can_add == 1 is enough to show the title's right button. Nothing
			// here hides it again.
			if (item.getCan_add() == 1) {
				findViewById(R.id.titleright).setVisibility(View.VISIBLE);
			}

			if (level == 0) {
				originData.add(item);
			}
			allData.add(item);

			if (jsonArray.length() > 0) {
				level++;
				for (int i = 0; i < jsonArray.length(); i++) {
					parseCircleItem(jsonArray.getJSONObject(i), item.getCircle_id(), level, type, originData, allData);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the root id and the is_open flag. A success changes nothing locally, a failure toasts
	 * msg, and a null id returns before any request is made.
	 */
	private void setCircleInCircleType(String circle_id, String is_open) {
		if (circle_id == null) {
			return;
		}
		final StringBuffer stringBuffer = new StringBuffer(App.BASE_URL);
		stringBuffer.append("/Hyhh/CirclesInCircles/SetCircleInCircleType");

		showLoading(true, R.string.connecting);

		List<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
		localArrayList.add(new BasicNameValuePair("root_circle_id", circle_id));
		localArrayList.add(new BasicNameValuePair("is_open", is_open));

		HttpRequester request = new HttpRequester(this, localArrayList, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object paramObject, int paramInt) {
						showLoading(false, R.string.connecting);
						if (paramObject != null) {
							try {
								JSONObject jsonObject = new JSONObject((String) paramObject);
								String code = jsonObject.getString("code");
								if (code != null && code.equals("0")) {
									// success
								} else {
									String message = jsonObject.getString("msg");
									ToastUtils.showTextToast(CirGroupManagerActivity.this, message, Toast.LENGTH_SHORT);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, this);
		request.request(stringBuffer.toString());
	}

	private void openCircle(CirGroupDataItem dataItem) {
		IntentRouter router = new IntentRouter(this);
		// The circle permission is stored as a string and parsed to an int here. For tree items
		// parsed without that field it defaults to "2".
		router.routeCircle(dataItem.getIs_in_circle(), Integer.parseInt(dataItem
				.getCircle_permission()), dataItem.getCircle_id(), dataItem
				.getCircle_name(), "0", 2);

	}

	/**
	 * 退出圈子
	 */
	private void quitCircle(CirGroupDataItem circle) {
		if (circle == null) {
			return;
		}
		final StringBuffer stringBuffer = new StringBuffer(App.BASE_URL);
		stringBuffer.append("/Hyhh/Circles/QuitCircle");

		showLoading(true, R.string.connecting);

		List<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
		localArrayList.add(new BasicNameValuePair("circle_id", circle.getCircle_id()));

		HttpRequester request = new HttpRequester(this, localArrayList, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object paramObject, int paramInt) {
						showLoading(false, R.string.connecting);
						if (paramObject != null) {
							try {
								JSONObject jsonObject = new JSONObject((String) paramObject);
								String code = jsonObject.getString("code");
								if (code != null && code.equals("0")) {
									loadCompanyCircles();
								} else {
									String message = jsonObject.getString("msg");
									ToastUtils.showTextToast(CirGroupManagerActivity.this, message, Toast.LENGTH_SHORT);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, this);
		request.request(stringBuffer.toString());
	}

	/**
	 * 从父圈中移除当前圈
	 * 
	 * @param dataItem
	 */
	private void removeChildCircle(final CirGroupDataItem dataItem) {
		final StringBuffer stringBuffer = new StringBuffer(App.BASE_URL);
		stringBuffer.append("/Hyhh/CirclesInCircles/RemoveChildCircle");

		showLoading(true, R.string.connecting);

		List<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
		localArrayList.add(new BasicNameValuePair("parent_circle_id", dataItem.getParendId()));
		localArrayList.add(new BasicNameValuePair("circle_id", dataItem.getCircle_id()));

		HttpRequester request = new HttpRequester(this, localArrayList, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object paramObject, int paramInt) {
						showLoading(false, R.string.connecting);
						if (paramObject != null) {
							try {
								JSONObject jsonObject = new JSONObject((String) paramObject);
								String code = jsonObject.getString("code");
								if (code != null && code.equals("0")) {
									removeFromList(dataItem);
								} else {
									String message = jsonObject.getString("msg");
									ToastUtils.showTextToast(CirGroupManagerActivity.this, message, Toast.LENGTH_SHORT);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, this);
		request.request(stringBuffer.toString());
	}

	/**
	 * 同意入群申请
	 * 
	 * @param circleId
	 */
	private void agreeChildApply(String circleId) {
		new HttpRequester(this, true, ApiParams.agreeChildApplyParams(circleId, ""),
				new ResponseParser(new TypeReference<String>() {
				}.getType()), new ResponseCallback() {

					@Override
					public void onResult(SparseArray<Object> sparseArray, int operation) {
						if (sparseArray == null) {
							return;
						}
						int key = sparseArray.keyAt(0);
						Object msg = sparseArray.get(key);
						if (key == 0) {
							// Marks the intent's circle as handled only when the agreed item is
							// that same circle. This lets the refresh started next show the
							// pending banner again.
							if (!StringUtils.isEmpty(believeInCircleId) && selectedItem != null
									&& believeInCircleId.equals(selectedItem.getCircle_id())) {
								believeInHandled = true;
							}
							listView.startRefresh();
							ToastUtils.showTextToast(getApplicationContext(), (String) msg, Toast.LENGTH_SHORT);
						} else {
							ToastUtils.showTextToast(getApplicationContext(), (String) msg, Toast.LENGTH_SHORT);
						}
					}
				}, this).request(null);
	}

	/**
	 * 从父节点移除子节点后,更新列表
	 */
	private void removeFromList(CirGroupDataItem paramCirGroupDataItem) {
		ArrayList<CirGroupDataItem> localArrayList = new ArrayList<CirGroupDataItem>();
		for (CirGroupDataItem localCirGroupDataItem : displayList) {
			if (localCirGroupDataItem.getCircle_id().equals(paramCirGroupDataItem.getCircle_id())
					|| localCirGroupDataItem.getParendId().equals(paramCirGroupDataItem.getCircle_id())) {
				localArrayList.add(localCirGroupDataItem);
			}
		}
		// Lowers the displayed parent's child count by one. The loop stops at the first match.
		for (CirGroupDataItem localCirGroupDataItem : displayList) {
			if (localCirGroupDataItem.getCircle_id().equals(paramCirGroupDataItem.getParendId())) {
				localCirGroupDataItem.setChildren(localCirGroupDataItem.getChildren() - 1);
				break;
			}
		}
		// The lists are changed and the adapter notified only when at least one displayed row
		// matched.
		if (localArrayList.size() > 0) {
			displayList.removeAll(localArrayList);
			allList.removeAll(localArrayList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The loader for the default models. A null id returns before any request is made, which is
	 * what happens when circleId was never read from the intent.
	 */
	private void loadCircleTree(final String circle_id) {
		if (circle_id == null) {
			return;
		}
		final StringBuffer stringBuffer = new StringBuffer(App.BASE_URL);
		stringBuffer.append("/Hyhh/CirclesInCircles/CircleTree");
		List<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
		localArrayList.add(new BasicNameValuePair("circle_id", circle_id));
		HttpRequester request = new HttpRequester(this, localArrayList, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object paramObject, int paramInt) {
						isLoading = false;
						if (paramObject != null) {
							try {
								JSONObject jsonObject = new JSONObject((String) paramObject);
								String code = jsonObject.getString("code");

								// All parse state is cleared before the status code is checked, so
								// a failed response leaves an empty list.
								displayList.clear();
								allList.clear();
								childCountMap.clear();
								colorTagMap.clear();
								showCirGroupSwitch = false;
								if (code != null && code.equals("0")) {// success
									String circleTree = jsonObject.getString("data");
									JSONObject data = new JSONObject(circleTree);
									isRootManager = JsonUtil.getInt(data, "is_root_manager", 2);
									isRootOwner = JsonUtil.getInt(data, "is_root_owner", 2);
									applyingRubian = JsonUtil.getString(data, "applying_rubian", "");
									showLimitSetting = JsonUtil.getInt(data, "show_limit_setting", 2);
									int total_member_count = JsonUtil.getInt(data, "total_member_count", 0);
									hadSet = JsonUtil.getInt(data, "had_set", 2);
									String tree = data.getString("circle_tree");
									// Parsing has to come before the expand calls below, because
									// those calls search allList.
									parseCircleTree(tree);
									adapter.setDisplayMode(isRootManager);
									adapter.setListMode(isRootOwner);
									// Passed as a number of levels, e.g. a deepest level of 2
									// gives 3.
									adapter.computeIndentStep(maxLevel + 1);
									adapter.setApplyingRubian(applyingRubian);// 申请入圈子群数目

									// selectedItem may come from the previous lists. expandParents
									// matches by circle id, so the nodes in the fresh lists still
									// get expanded.
									expandParents(selectedItem);
									expandPath(StringUtils.isEmpty(believeInCircleId) ? circle_id : believeInCircleId);
									refreshDisplayList();
									// The banner is shown only for an event value of 0, for root
									// managers, and either when there is no intent circle or after
									// that circle was agreed to.
									if ((believeInHandled || StringUtils.isEmpty(believeInCircleId)) && paramInt == 0 && isRootManager == 1) {
										showPendingApplies(pendingList);// 查找需要立即处理的申请入圈子群的申请信息并显示
									}
									AppLog.info("CirGroupManagerActivity", "is_root_manager="+isRootManager+" is_show_cirgroup_sb="+showCirGroupSwitch);

									cirGroupSwitch.setVisibility((isRootManager == 1 || showCirGroupSwitch == true) ? View.VISIBLE : View.GONE);
									// The edit label follows the switch's visibility, so both
									// appear or hide together.
									editTv.setVisibility(cirGroupSwitch.getVisibility());
									TextView cirgroup_info = (TextView) findViewById(R.id.cirgroup_info);
									cirgroup_info.setVisibility((isRootManager == 1)?View.VISIBLE:View.GONE);
									cirgroup_info.setText(String.format(getResources().getString(R.string.cirgroup_info_tag),
											String.valueOf(expandedLevel + 1), String.valueOf(childCount),
											String.valueOf(total_member_count)));
								} else {
									String availableError = jsonObject.getString("msg");
									ToastUtils.showTextToast(CirGroupManagerActivity.this, availableError, Toast.LENGTH_SHORT);
								}
							} catch (Exception localException) {
								localException.printStackTrace();
							}
						}
						onLoadFinished(paramInt);
					}
				}, this);
		request.request(stringBuffer.toString());
	}

	/**
	 * Expands the node and then climbs through its collapsed parents recursively. Climbing stops
	 * at the first parent that is already expanded. The id check on the second condition also
	 * expands the node in allList that has the same id, which matters when dataItem is a stale
	 * object.
	 */
	private void expandParents(final CirGroupDataItem dataItem) {
		if (dataItem == null) {
			return;
		}
		dataItem.setExpanded(true);
		for (CirGroupDataItem item : allList) {
			if (dataItem.getParendId().equals(item.getCircle_id()) && !item.isExpanded()) {
				item.setExpanded(true);
				expandParents(item);// 逐层向上展开收起了的父节点
			}
			if (dataItem.getCircle_id().equals(item.getCircle_id())) {
				item.setExpanded(true);
			}
		}
	}

	private int randomColorTag(int excludeTag) {
		int tag = 0;
		while (true) {
			// Math.random() * 2 + 1 lies in [1, 3). Rounding gives 1 for values below 1.5 (a
			// chance of one quarter), 2 for values up to 2.5 (one half), and 3 otherwise (one
			// quarter), so grey at index 0 is never picked.
			int index = (int) Math.round(Math.random() * 2 + 1);
			tag = colorTags[index];
			// The draw is repeated while it matches the excluded tag or the previous one. At most
			// two of the three colors can be blocked, so the loop always ends.
			if (excludeTag == tag || lastColorTag == tag) {
				// 与排除值或上一次相同则重新选取
			} else {
				lastColorTag = tag;
				break;
			}
		}
		return tag;
	}

	/**
	 * 
	 * @param source
	 */
	private void showCircleDatas(String source) {
		parseCircleDatas(source);
		refreshDisplayList();
	}

	/**
	 * @param dataItem
	 */
	private void expandChildren(CirGroupDataItem dataItem) {
		if (dataItem == null) {
			return;
		}
		dataItem.setExpanded(true);
		for (CirGroupDataItem item : allList) {
			if (item.getParendId().equals(dataItem.getCircle_id())) {
				if (!item.isExpanded()) {
					item.setExpanded(true);
				}
			}
		}
	}

	/**
	 * An event value of 0 is treated as the end of a refresh. The scroll to circleId runs 500 ms
	 * later, and when circleId is null no row matches, so nothing scrolls.
	 */
	private void onLoadFinished(int event) {
		if (event == 0) {
			listView.stopRefresh();// 停止刷新
			listView.stopLoadMore();// 停止更多

			listView.postDelayed(new Runnable() {

				@Override
				public void run() {
					scrollToCircle(circleId);
				}
			}, 500);
		}
	}

	/**
	 * 
	 * @param source
	 */
	private void parseCircleDatas(String source) {
		try {
			JSONArray mArray = new JSONArray(source);

			for (int i = 0; i < mArray.length(); i++) {
				// Roots get parent "-1", level 0 and type -1. A parse exception is caught here,
				// leaving whatever was added up to that point.
				parseCircleItem(mArray.getJSONObject(i), String.valueOf(-1), 0, -1, displayList, allList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the flat tree array, in which each node names its parent_circle_id and its depth
	 * (deep). The first pass builds the items and the per-parent counts. The second pass fills in
	 * each node's child count, which is known only once the whole array has been read.
	 */
	private void parseCircleTree(String strTree) {
		try {
			JSONArray jsonArray = new JSONArray(strTree);
			for (int i = 0; i < jsonArray.length(); i++) {
				CirGroupDataItem item = new CirGroupDataItem();
				item.setId(JsonUtil.getString(jsonArray.getJSONObject(i), "id", ""));
				item.setCircle_id(jsonArray.getJSONObject(i).getString("circle_id"));
				item.setCircle_name(jsonArray.getJSONObject(i).getString("circle_name"));
				item.setMember_count(jsonArray.getJSONObject(i).getInt("member_count"));
				item.setCan_add(jsonArray.getJSONObject(i).getInt("can_add"));
				item.setCan_remove(jsonArray.getJSONObject(i).getInt("can_remove"));
				item.setIs_in_circle(jsonArray.getJSONObject(i).getInt("is_in_circle"));
				item.setCircle_permission(
						JsonUtil.getString(jsonArray.getJSONObject(i), "circle_permission", "2"));
				item.setState(jsonArray.getJSONObject(i).getInt("state"));
				item.setIs_manager(jsonArray.getJSONObject(i).getInt("is_manager"));
				mObject mint_obj = JsonUtil.getObject(jsonArray.getJSONObject(i), "can_agree",
						new mObject(Integer.valueOf(2)));
				item.setCan_agree((Integer) mint_obj.getValue());
				item.setParendId(jsonArray.getJSONObject(i).getString("parent_circle_id"));
				item.setLevel(jsonArray.getJSONObject(i).getInt("deep"));
				if (item.getLevel() == 0) {
					item.setExpanded(true);
				} else {
					item.setExpanded(false);
				}

				
				// Counts the nodes under each parent id. The roots' own parent ids are counted
				// too, but no item ever looks those up.
				if (childCountMap.containsKey(item.getParendId())) {
					childCountMap.put(item.getParendId(), childCountMap.get(item.getParendId()) + 1);
				} else {
					childCountMap.put(item.getParendId(), 1);
				}
				
				// Roots are grey. Level 1 gets a random color other than grey. Deeper levels copy
				// their parent's color from colorTagMap.
				if (item.getLevel() == 0) {
					item.setColor_tag(R.drawable.cirgroup_grey_tag);
				}else if (item.getLevel() == 1) {
					item.setColor_tag(randomColorTag(R.drawable.cirgroup_grey_tag));
					colorTagMap.put(item.getCircle_id(), item.getColor_tag());
				}else{
					item.setColor_tag(colorTagMap.get(item.getParendId()));
					colorTagMap.put(item.getCircle_id(), item.getColor_tag());
				}
				
				if (item.getLevel() == 0) {
					displayList.add(item);
					rootCircleId = item.getCircle_id();
					childCount = 0;
					expandedLevel = 0;
					maxLevel = 0;
				}

				if (item.getIs_manager() == 1 && item.getState() == 1) {
					showCirGroupSwitch = true;
				}
				if (!allList.contains(item)) {
					allList.add(item);
				}
				// Example: root R has children A (state 1) and B (state 2), and A has child C. The
				// first pass gives -1 for B. The second pass adds 2 for R and 1 for A, so
				// childCount ends at 2.
				if (item.getState() != 1) {
					childCount--;
				}
				if (expandedLevel < item.getLevel() && item.getState() == 1) {
					expandedLevel = item.getLevel();
				}
				if (maxLevel < item.getLevel()) {
					maxLevel = item.getLevel();
				}
			}
			
			
			for (CirGroupDataItem item : allList) {
				item.setChildren(childCountMap.get(item.getCircle_id())==null?0:childCountMap.get(item.getCircle_id()));
				AppLog.info("CirGroupManagerActivity", item.getCircle_id()+" 的子圈数="+String.valueOf(childCountMap.get(item.getCircle_id())));
				childCount += childCountMap.get(item.getCircle_id())==null?0:childCountMap.get(item.getCircle_id());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recursively walks up by id and expands every node on the path except the root, which already
	 * starts expanded. It stops at a parent of "-1" or at an id that is not in allList. Unlike
	 * expandParents, it does not stop at nodes that are already expanded.
	 */
	private void expandPath(String circle_id) {
		CirGroupDataItem item = null;
		for (CirGroupDataItem cirGroupDataItem : allList) {
			if (cirGroupDataItem.getCircle_id().equals(circle_id)) {
				item = cirGroupDataItem;
				break;
			}
		}
		if (item != null && !item.getCircle_id().equals(rootCircleId)) {
			item.setExpanded(true);
		}
		if (item != null && !String.valueOf(-1).equals(item.getParendId())) {
			expandPath(item.getParendId());
		}
	}

	private void scrollToCircle(String circle_id) {
		for (CirGroupDataItem cirGroupDataItem : displayList) {
			if (cirGroupDataItem.getCircle_id().equals(circle_id)) {
				int index = displayList.indexOf(cirGroupDataItem);
				// Target offset is half the space left after the title, status bar, 96 px for a
				// smart bar and 56 dp. Example: 1920 - 150 - 75 - 0 - 168 = 1527, which gives 763
				// px from the top.
				int spare_h = App.getInstance().getMaxScreenSide() - findViewById(R.id.title).getHeight() - CommonUtils2.getStatusBarHeight(this) - (SystemBarUtils.hasSmartBar() ? 96 : 0) - CommonUtils2.dpToPx(CirGroupManagerActivity.this, 56.0);
				// The list position used is index + 1, one past the displayList index.
				listView.smoothScrollToPositionFromTop(index + 1, spare_h / 2);
				// Rows still in state 2 are flagged to shake so that they stand out after the
				// scroll.
				if (cirGroupDataItem.getState() == 2) {
					cirGroupDataItem.setNeedshake(1);
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private void initViews() {
		if (getIntent().hasExtra("can_goto_cir")) {
			canGotoCir = getIntent().getExtras().getInt("can_goto_cir");
		}
		if (getIntent().hasExtra("believe_in_cid")) {
			believeInCircleId = getIntent().getExtras().getString("believe_in_cid");
		}
	    colorTags = new int[] { R.drawable.cirgroup_grey_tag, R.drawable.cirgroup_r_tag, R.drawable.cirgroup_g_tag, R.drawable.cirgroup_b_tag };
		// getExtras() is read without a null check, so the launching intent must carry extras, at
		// least model and type.
		model = getIntent().getExtras().getInt("model");
		type = getIntent().getExtras().getInt("type");
		findViewById(R.id.btn_go).setVisibility(model == 2 ? View.VISIBLE : View.GONE);

		if (type == 2) {
			circleName = getIntent().getExtras().getString("circle_name");
		} else {
			circleName = "";
		}

		findViewById(R.id.btn_go).setOnClickListener(this);

		setTitleText(getString(R.string.cir_system), 9);
		unreadView = (ImageView) findViewById(R.id.iv_unread);

		setTitleLeft(R.drawable.title_back, true, this);
		setTitleRight(0, R.string.order, true, this);
		listView = (XListView) findViewById(R.id.cirgrouplist);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setPullLoadEnable(false);// 无更多
		listView.setPullRefreshEnable(true);
		editTv = (TextView) findViewById(R.id.editTv);
		
		cirGroupSwitch = (SlideButton) findViewById(R.id.cirgroup_sb);
		cirGroupSwitch.setOnToggleStateChangedListener(new StateChangeListener() {

			@Override
			public void onStateChanged(boolean state) {
				onToggleChanged(state);

			}
		});
		displayList = new ArrayList<CirGroupDataItem>();
		allList = new ArrayList<CirGroupDataItem>();
		// circleId is read only for model 1 or type 2. Any other model that takes the tree path
		// leaves it null, and loadCircleTree then returns without a request.
		if (model == 1 || type == 2) {
			circleId = getIntent().getExtras().getString("circleid");
		}
		// The adapter gets the same list instances that every loader later clears and refills.
		adapter = new CirGroupAdapter2(this, listView, circleId, displayList, allList, addChildListener, removeListener, agreeListener, refuseListener);

		expandClickListener = new GroupExpandClickListener(adapter);
		adapter.setExpandClickListener(expandClickListener);
		adapter.setViewMode(canGotoCir);
		expandItemClickListener = new GroupExpandItemClickListener(adapter);
		listView.setXListViewListener(this);

		exitDialog = new YesNoDialog(this, getString(R.string.exit_cir_notice), null, new YesNoDialog.OnInputConfirmListener() {

			@Override
			public void onConfirm(YesNoDialog dialog, String content) {
				// 退出圈子
				CirGroupDataItem circle = (CirGroupDataItem) dialog.getTag();
				quitCircle(circle);
				if (exitDialog.isShowing()) {
					exitDialog.dismiss();
				}
			}
		});

		// Mode 3 (unless type 2) loads company circles, modes 4 and 5 render data passed in the
		// intent, and all others start a pull refresh, which goes through onRefresh2.
		if (model == 3 && type != 2) {
			// 我参与的
			loadCompanyCircles();
		} else if (model == 4 || model == 5) {
			// Models 4 and 5 render the JSON passed in the intent first. A later pull refresh
			// reloads it from the industry or job endpoint.
			cirGroupDatas = getIntent().getExtras().getString("cirgroupdatas");
			AppLog.info("CirGroupManagerActivity", cirGroupDatas);
			showCircleDatas(cirGroupDatas);
		} else {
			listView.startRefresh();// 加载
		}

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);

	}

	/**
	 * Adds the hidden banner to the content root once, with the title as its front view. It must
	 * run before any code that casts the result of findViewById for this id.
	 */
	private void addBelieveInTopView() {
		View believe_topview = findViewById(R.id.cirgroup_believein_topv);
		ViewGroup rootView = (ViewGroup) getContentView();
		if (believe_topview == null) {
			CirGroup_BelieveIn_TopView believe_view = new CirGroup_BelieveIn_TopView(this);
			believe_view.setId(R.id.cirgroup_believein_topv);
			believe_view.setVisibility(View.GONE);
			believe_view.setFrontView(findViewById(R.id.title));
			rootView.addView(believe_view);
		}
	}

	private void hideBelieveInView() {
		CirGroup_BelieveIn_TopView believe_topview = (CirGroup_BelieveIn_TopView) findViewById(R.id.cirgroup_believein_topv);
		// Hides the banner only when it exists and is currently visible.
		if (believe_topview != null && !believe_topview.isHidden()) {
			believe_topview.hide();
		}
	}

	/**
	 * The dialog is built on first use and reconfigured on every call. Confirming sends the item's
	 * id from the tag together with the typed reason, which is limited to 1000 characters.
	 */
	private void showRefuseDialog() {
		if (refuseDialog == null) {
			refuseDialog = new YesNoDialog(this, "", "", new YesNoDialog.OnInputConfirmListener() {

				@Override
				public void onConfirm(YesNoDialog dialog, String content) {
					selectedItem = (CirGroupDataItem) dialog.getTag();
					refuseChildApply(selectedItem.getId(), content);
					dialog.dismiss();
				}
			});
		}
		refuseDialog.setBigTitle(getResources().getString(R.string.refuse_reason))
			.setInputMaxLength(1000)
			.setInputMinHeight(CommonUtils2.dpToPx(this, 100.0))
			.setInputMaxHeight(CommonUtils2.dpToPx(this, 260.0))
			.setInputGravity(Gravity.LEFT | Gravity.TOP)
			.showInputHint("").show();
	}

	/**
	 * The loader for model 3. Each root is parsed with the grey tag, and code 2440 shows the
	 * notice view instead of a toast.
	 */
	private void loadCompanyCircles() {
		showLoading(true, R.string.connecting);
		final StringBuffer stringBuffer = new StringBuffer(App.BASE_URL);
		stringBuffer.append("/Hyhh/Company/GetCompanyCirclesSystems");

		List<NameValuePair> localArrayList = new ArrayList<NameValuePair>();

		HttpRequester request = new HttpRequester(this, localArrayList, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object paramObject, int paramInt) {
						showLoading(false, R.string.connecting);
						isLoading = false;
						if (paramObject != null) {
							try {

								JSONObject jsonObject = new JSONObject((String) paramObject);
								String code = jsonObject.getString("code");

								displayList.clear();
								allList.clear();
								if (code != null && code.equals("0")) {// success
									String availableDatas = jsonObject.getString("data");
									JSONArray jsonArray = new JSONArray(availableDatas);
									for (int i = 0; i < jsonArray.length(); i++) {
										parseCircle(jsonArray.getJSONObject(i), String.valueOf(-1), 0, R.drawable.cirgroup_grey_tag);
									}
									refreshDisplayList();
								} else if (code.equals("2440")) {
									findViewById(R.id.notice).setVisibility(View.VISIBLE);
								} else {
									String message = jsonObject.getString("msg");
									ToastUtils.showTextToast(CirGroupManagerActivity.this, message, Toast.LENGTH_SHORT);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						onLoadFinished(paramInt);
					}
				}, this);
		request.request(stringBuffer.toString());

	}

	/**
	 * The loader for model 4, and the same as loadUserJobs apart from the endpoint.
	 */
	private void loadUserIndustries() {
		showLoading(true, R.string.connecting);
		final StringBuffer stringBuffer = new StringBuffer(App.BASE_URL);
		stringBuffer.append("/Hyhh/Industry/GetUserIndustrys");

		List<NameValuePair> localArrayList = new ArrayList<NameValuePair>();

		HttpRequester request = new HttpRequester(this, localArrayList, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object paramObject, int paramInt) {
						showLoading(false, R.string.connecting);
						isLoading = false;
						if (paramObject != null) {
							try {

								JSONObject jsonObject = new JSONObject((String) paramObject);
								String code = jsonObject.getString("code");

								displayList.clear();
								allList.clear();
								if (code != null && code.equals("0")) {// success
									cirGroupDatas = jsonObject.getString("data");
									showCircleDatas(cirGroupDatas);
								} else if (!code.equals("2440")) {
									String message = jsonObject.getString("msg");
									ToastUtils.showTextToast(CirGroupManagerActivity.this, message, Toast.LENGTH_SHORT);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						onLoadFinished(paramInt);
					}
				}, this);
		request.request(stringBuffer.toString());

	}

	@Override
	protected void registerReceivers() {
		registerNoticeReceiver(this);
	}

	@Override
	public void onRefresh2() {

		// Sets the guard before dispatching. Each loader's callback clears it when the response
		// arrives.
		if (!isLoading) {
			isLoading = true;
			if (model == 3 && type != 2)// 我参与的
				loadCompanyCircles();
			else if (model == 4) {
				loadUserIndustries();
			} else if (model == 5) {
				loadUserJobs();
			} else {
				loadCircleTree(circleId);
			}
		}
	}

	/**
	 * Does nothing, because initViews turns off pull-to-load-more.
	 */
	@Override
	public void onLoadMore() {
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent paramIntent) {
		switch (requestCode) {
		case REQUEST_INVITE_MEMBER:
			// Finishes unless the invite screen returned the item_account layout id as its result
			// code.
			if (resultCode != R.layout.item_account)
				finish();
			break;
		case REQUEST_CREATE_CIRCLE:
			// The new circle is attached under selectedItem, which must
			// still be set from the click that started the request.
			if (resultCode == RESULT_OK) {
				String newCircleName = paramIntent.getExtras().getString("circlename");
				String newCircleDesc = paramIntent.getExtras().getString("circledesc");
				// 创建圈子处理
				addChildCircle(selectedItem.getCircle_id(), newCircleName, newCircleDesc, 0);
			} else if (resultCode == R.layout.createcirgroupstep1) {
				// 添加选中圈子成为群圈子处理
				String circle_id = paramIntent.getExtras().getString("circle_id");
				String circle_name = paramIntent.getExtras().getString("circle_name");
				// With type 1, the chosen circle's id is passed in the name slot and is sent as
				// circle_id.
				addChildCircle(selectedItem.getCircle_id(), circle_id, "", 1);
			}
			break;
		case 100:
			// Attaches the selected circle when the picker returned sendnews_tag 1. paramIntent is
			// used without a null check.
			if (paramIntent.getExtras().getInt("sendnews_tag") == 1) {
				// 添加选中圈子成为群圈子处理
				String circle_id = paramIntent.getExtras().getString("circle_id");
				String circle_name = paramIntent.getExtras().getString("circle_name");
				addChildCircle(selectedItem.getCircle_id(), circle_id, "",	1);
			}
			break;
		case 103:
			// 有重命名圈子
			if (resultCode != RESULT_OK) {
				break;
			}
			String newName = paramIntent.getExtras().getString("circlename");
			if (newName != null) {
				// Renames selectedItem in place and redraws without a refetch.
				selectedItem.setCircle_name(newName);
				adapter.notifyDataSetChanged();
			}
			break;
		case 104:
			if (resultCode == RESULT_OK) {
				listView.startRefresh();
			}
			break;
		case 105:
			if (resultCode == RESULT_OK) {
				listView.startRefresh();
			}
			break;
		case 106:
			if (resultCode == RESULT_OK) {
				// Clears the application count shown by the adapter before the refresh fetches a
				// new one.
				applyingRubian = "";
				adapter.setApplyingRubian(applyingRubian);
				listView.startRefresh();
			}
			break;
		case 107:
			if (resultCode == RESULT_OK) {
				listView.startRefresh();
			}
			break;
		case 108:
			if (resultCode == RESULT_OK) {
				listView.startRefresh();
			}
			break;
		case 109:
			if (resultCode == RESULT_OK) {
				listView.startRefresh();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, paramIntent);
	}

	@Override
	public void onBackPressed() {
		// Returns the same result code as the title's back button.
		finishWithResult(R.layout.cir_group_manager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addcir_dialog_fl: {
			// 软键盘收起
			View view = v.findViewById(R.id.input_cirname_et);
			CommonUtils2.hideSoftInput(this, view);
			break;
		}
		case R.id.titleleft:
			finishWithResult(R.layout.cir_group_manager);
			break;
		// Opens the permission screen with request 104. Its RESULT_OK triggers a refresh. The
		// titleright and cirgroup_set cases start the same screen.
		case R.id.titleright: {
			// 权限设置
			Intent intent = new Intent(CirGroupManagerActivity.this, DefinedCirGroupPermissionActivity.class);
			intent.putExtra("circleId", circleId);
			intent.putExtra("is_root_manager", isRootManager);
			startActivityForResult(intent, 104);
			break;
		}
		case R.id.cirgroup_set: {
			// 权限设置
			Intent intent = new Intent(CirGroupManagerActivity.this, DefinedCirGroupPermissionActivity.class);
			intent.putExtra("circleId", circleId);
			intent.putExtra("is_root_manager", isRootManager);
			startActivityForResult(intent, 104);

			break;
		}
		case R.id.btn_go: {
			// 邀请
			Intent intent = new Intent(CirGroupManagerActivity.this, InviteCircleMemberActivity.class);
			intent.putExtra("circleId", circleId);
			intent.putExtra("circlename", circleName);
			intent.putExtra("type", 1);
			startActivityForResult(intent, REQUEST_INVITE_MEMBER);
			break;
		}
		// Opens the circle picker in its model 2. A RESULT_OK for request 105 refreshes the list.
		case R.id.add_byselcir: {
			// 从已有圈子中选择
			Intent intent = new Intent(CirGroupManagerActivity.this, SelSendNewsCirActivity.class);
			intent.putExtra("model", 2);
			intent.putExtra("circle_id", circleId);
			intent.putExtra("root_circle_id", rootCircleId);
			startActivityForResult(intent, 105);
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cir_group_manager);
		preferences = App.getInstance().getDefaultPreferences();
		// The banner has to exist before initViews, because the loads that initViews starts may
		// show it.
		addBelieveInTopView();
		initViews();
		registerReceivers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void releaseResources() {
		// Unregisters this activity, as the base class's release step.
		unregisterActivity(this);
	}

}
