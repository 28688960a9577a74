/*
 * Lets the user pick a parent circle in a circle tree, then either asks to join under it or
 * approves a pending move to it. On pull-to-refresh (onRefresh2), loadCircleTree fetches the tree
 * and parseCircleTree turns its flat rows into allItems, counting children and giving colour tags.
 * rebuildVisibleList then orders the shown rows so that children follow their parent, and
 * finishRefresh scrolls to circleId. The adapter calls itemClickListener, whose confirm button
 * takes one of three routes: sendBelieveInRequest, ReqBelieveInActivity, or sendLocationChange.
 * Which route it takes depends on mode and isRootManager.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import lww.wecircle.App.App;
import elvoto.adapter.CirGroupSelModelAdapter;
import lww.wecircle.datamodel.CirGroupDataItem;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.GroupExpandClickListener;
import lww.wecircle.view.GroupExpandItemClickListener;
import lww.wecircle.view.NoticeBottomBar;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BelieveInSelCGLocationActivity extends BaseActivity implements XListView.XListViewListener {

	@BindView(R.id.cirgrouplist)
	XListView cirgrouplist;
	@BindView(R.id.cir_group_manager_ll)
	RelativeLayout cirGroupManagerLl;

	/**
	 * Built in initData around the adapter with permission type 2; it is not read again in this
	 * class.
	 */
	private GroupExpandItemClickListener expandHelper;
	private GroupExpandClickListener headerAdapter;

	private UrlReqPaginationParam pageParam;
	/**
	 * 需要加入那个圈子的id
	 */
	private String believeInId;
	/**
	 * Circle whose tree is loaded and scrolled to after each refresh; also passed on to the
	 * permission page.
	 */
	private String circleId;
	private String circleName;
	private CirGroupSelModelAdapter adapter;
	private List<CirGroupDataItem> allItems;
	private List<CirGroupDataItem> displayItems;
	/**
	 * 1 means a join request; any other value sends a location change for reqId. It is overwritten
	 * from the "model" extra in initData.
	 */
	private int mode = 1;

	private NoticeBottomBar tipView;
	private int[] tagColors;
	/**
	 * Id of the pending request that sendLocationChange approves; it stays null unless the
	 * "req_id" extra is present.
	 */
	private String reqId;

	private void finishWithResult(int resultCode) {
		Intent intent = new Intent();
		setResult(resultCode, intent);
		this.finish();
	}

	// 加入 某个圈子
	private void sendBelieveInRequest(String believeInId, String parentId, String reason) {
		// The parser reads the data as a String; the callback gets a SparseArray whose first key
		// is the result code and whose value is the message.
		HttpRequester hr = new HttpRequester(this, true, ApiParams.applyToBeChildParams(believeInId, parentId, reason), new ResponseParser(new TypeReference<String>() {
		}.getType()), new ResponseCallback() {

			@Override
			public void onResult(SparseArray<Object> response, int pos) {
				if (response != null) {
					// Only the first key is read: code 0 means success.
					int code = response.keyAt(0);
					String msg = (String) response.get(code);
					if (code == 0) {
						ToastUtils.showTextToast(getApplicationContext(), msg, Toast.LENGTH_SHORT);
						finishWithResult(RESULT_OK);
					} else {
						ToastUtils.showTextToast(getApplicationContext(), msg, Toast.LENGTH_SHORT);
					}
				}

			}
		}, this);
		// Passing a null URL suggests the endpoint comes from the ApiParams parameters, unlike
		// loadCircleTree, which builds its own URI.
		hr.request(null);
	}

	private void sendLocationChange(String requestId, String newCircleId) {
		HttpRequester hr = new HttpRequester(this, true, ApiParams.agreeChildApplyParams(requestId, newCircleId), new ResponseParser(new TypeReference<String>() {
		}.getType()), new ResponseCallback() {

			@Override
			public void onResult(SparseArray<Object> response, int pos) {
				if (response != null) {
					int code = response.keyAt(0);
					final String msg = (String) response.get(code);
					if (code == 0) {
						// On success, opens the manager page for the circle that was moved
						// (believeInId), using model 1 and type 1.
						Intent in = new Intent(BelieveInSelCGLocationActivity.this, CirGroupManagerActivity.class);
						in.putExtra("circleid", believeInId);
						in.putExtra("model", 1);
						in.putExtra("type", 1);
						startActivity(in);
						// 延时关闭本页
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finishWithResult(RESULT_OK);
							}
						}, 300);
						ToastUtils.showTextToast(BelieveInSelCGLocationActivity.this, msg, Toast.LENGTH_SHORT);
					} else {
						ToastUtils.showTextToast(BelieveInSelCGLocationActivity.this, msg, Toast.LENGTH_SHORT);
					}
				}

			}
		}, this);
		hr.request(null);
	}

	private void finishRefresh(int requestType) {
		// Only requestType 0 stops the list animations and clears the loading flag; any other
		// value leaves onRefresh2 blocked.
		if (requestType == 0) {
			cirgrouplist.stopRefresh();
			cirgrouplist.stopLoadMore();
			// Waits 500 ms so the adapter has laid out the rebuilt rows before setSelection runs.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollToCircle(circleId);
				}
			}, 500);
			pageParam.setIsloading(false);
		}

	}

	private void scrollToCircle(String requestCircleId) {
		// Matches on circle id in displayItems but passes that item's index in allItems to
		// setSelection; if no id matches, nothing scrolls.
		for (CirGroupDataItem item : displayItems) {
			if (item.getCircle_id().equals(requestCircleId)) {
				int position = allItems.indexOf(item);
				cirgrouplist.setSelection(position);
				return;
			}
		}
	}
	// 请求 摆圈数据
	private void loadCircleTree(String requestCircleId) {

		// A null id sends no request, so finishRefresh never runs and the loading flag set in
		// onRefresh2 stays true.
		if (requestCircleId != null) {
			StringBuffer requestUri = new StringBuffer(App.baseUrl).append("/Hyhh/CirclesInCircles/CircleTree");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("circle_id", requestCircleId));

			HttpRequester hr = new HttpRequester(this, params, true, true, new ObjectIntCallback() {
				@Override
				public void onItemEvent(Object response, int requestType) {
					if (response != null) {
						try {
							JSONObject allData = new JSONObject((String) response);
							String code = allData.getString("code");
							// Both lists are cleared before the code is checked, so a non-zero
							// code leaves the list empty.
							displayItems.clear();
							allItems.clear();
							if (code != null && code.equals("0")) {

								String data = allData.getString("data");
								JSONObject dataJson = new JSONObject(data);
								// Defaults to 2 when absent; only the value 1 lets confirm send a
								// join directly.
								isRootManager = JsonUtil.optValue(dataJson, "is_root_manager", 2);

								String circleTree = dataJson.getString("circle_tree");
								parseCircleTree(circleTree);

								// Levels start at 0, so the deepest level plus one is the number
								// of levels.
								adapter.setMaxLevel(maxLevel+1);
								rebuildVisibleList();
								showSelectionTip(requestType);
							} else {
								String msg = allData.getString("msg");
								ToastUtils.showTextToast(BelieveInSelCGLocationActivity.this, msg, Toast.LENGTH_SHORT);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Runs for every response, null included, so the refresh indicator always
					// stops once the callback arrives.
					finishRefresh(requestType);

				}
			}, this);
			hr.request(requestUri.toString());
		}
	}

	private void showSelectionTip(int requestType) {
		if (requestType == 0 && this.mode == 2) {
			// "+" and circleName are passed both into the format string and as specialParts, which
			// are presumably the parts the bar highlights.
			String msg = String.format(getResources().getString(R.string.believein_sellocation_notice), "+", circleName);
			String[] specialParts = new String[]{"+", circleName};
			// The bar is created once and reused on later refreshes.
			if (tipView == null) {
				tipView = new NoticeBottomBar(this, (ViewGroup) findViewById(R.id.base)).setMessage(msg, specialParts);
			} else if(tipView.getBottomVisibility()==View.VISIBLE){

			}
			tipView.showAnimated();
		}
	}



	private int maxLevel = 0;
	/**
	 * The child counts are cleared before each parse. The colour map is kept across refreshes.
	 */
	private TreeMap<String, Integer> childCounts = new TreeMap<String, Integer>();
	/**
	 * Maps each circle id at level 1 or deeper to its tag, so a descendant can inherit its
	 * parent's colour.
	 */
	private TreeMap<String, Integer> colorByCircle = new TreeMap<String, Integer>();
	private int isRootManager;

	// 递归解析带 child_circles 的圈子节点
	private void parseCircleNode(JSONObject node, String parentId, int level, int colorTag) {
		CirGroupDataItem cgdi = new CirGroupDataItem();
		try {
			cgdi.setId(JsonUtil.optValue(node, "id", ""));
			cgdi.setCircle_id(node.getString("circle_id"));
			cgdi.setCircle_name(node.getString("circle_name"));
			cgdi.setMember_count(node.getInt("member_count"));
			cgdi.setCan_add(node.getInt("can_add"));
			cgdi.setCan_remove(node.getInt("can_remove"));
			cgdi.setIs_in_circle(node.getInt("is_in_circle"));
			cgdi.setCircle_permission(JsonUtil.optValue(node, "circle_permission", "2"));
			cgdi.setState(node.getInt("state"));
			cgdi.setIs_showdynm_index(node.has("is_showdynm_index") ? node.getInt("is_showdynm_index") : 2);
			cgdi.setIs_show_intro(node.has("is_show_intro") ? node.getInt("is_show_intro") : 2);
			cgdi.setIs_manager(node.getInt("is_manager"));
			cgdi.setCan_agree((Integer) JsonUtil.optValue(node, "can_agree", new mObject(2)).getValue());
			cgdi.setParendId(parentId);
			cgdi.setLevel(level);
			cgdi.setExpanded(true);
			String childCircles = node.has("child_circles") ? node.getString("child_circles") : "[]";
			JSONArray childAry = new JSONArray(childCircles);
			cgdi.setChildren(childAry.length());
			cgdi.setColor_tag(colorTag);

			if (level == 0) {
				displayItems.add(cgdi);
				maxLevel = 0;
			}
			if (!allItems.contains(cgdi) && cgdi.getState() == 1) {
				allItems.add(cgdi);
			}
			if (maxLevel < level) {
				maxLevel = level;
			}
			if (childAry.length() > 0) {
				int childLevel = level + 1;
				for (int i = 0; i < childAry.length(); i++) {
					parseCircleNode(childAry.getJSONObject(i), cgdi.getCircle_id(), childLevel, childLevel == 1 ? nextColor(colorTag) : colorTag);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseCircleTree(String circleTree) {
		try {
			// Reset so counts from an earlier refresh do not add up; colorByCircle is kept.
			childCounts.clear();
			JSONArray json_ary = new JSONArray(circleTree);
			for (int i = 0; i < json_ary.length(); i++) {
				CirGroupDataItem cgdi = new CirGroupDataItem();
				cgdi.setId(JsonUtil.optValue(json_ary.getJSONObject(i), "id", ""));
				cgdi.setCircle_id(json_ary.getJSONObject(i).getString("circle_id"));
				cgdi.setCircle_name(json_ary.getJSONObject(i).getString("circle_name"));
				cgdi.setMember_count(json_ary.getJSONObject(i).getInt("member_count"));
				cgdi.setCan_add(json_ary.getJSONObject(i).getInt("can_add"));
				cgdi.setCan_remove(json_ary.getJSONObject(i).getInt("can_remove"));
				cgdi.setIs_in_circle(json_ary.getJSONObject(i).getInt("is_in_circle"));
				cgdi.setCircle_permission(JsonUtil.optValue(json_ary.getJSONObject(i), "circle_permission", "2"));
				cgdi.setState(json_ary.getJSONObject(i).getInt("state"));
				cgdi.setIs_manager(json_ary.getJSONObject(i).getInt("is_manager"));
				cgdi.setCan_agree((Integer) JsonUtil.optValue(json_ary.getJSONObject(i), "can_agree", new mObject(2)).getValue());
				cgdi.setParendId(json_ary.getJSONObject(i).getString("parent_circle_id"));
				cgdi.setLevel(json_ary.getJSONObject(i).getInt("deep"));
				cgdi.setExpanded(true);

				// Counts one child for each row under its parent_circle_id; root rows are counted
				// under their own parent value too.
				if (childCounts.containsKey(cgdi.getParendId())) {
					childCounts.put(cgdi.getParendId(), childCounts.get(cgdi.getParendId()) + 1);

				} else {
					childCounts.put(cgdi.getParendId(), 1);
				}
				if (cgdi.getLevel() == 0) {
					cgdi.setColor_tag(R.drawable.cirgroup_grey_tag);
				} else if (cgdi.getLevel() == 1) {
					// Each level-1 circle gets a random non-grey colour that differs from the
					// previous one picked.
					cgdi.setColor_tag(nextColor(R.drawable.cirgroup_grey_tag));

					colorByCircle.put(cgdi.getCircle_id(), cgdi.getColor_tag());
				} else {
					// Deeper circles reuse their parent's colour, so the parent's entry must
					// already be in colorByCircle (from an earlier row or refresh); otherwise
					// unboxing null throws.
					cgdi.setColor_tag(colorByCircle.get(cgdi.getParendId()));
					colorByCircle.put(cgdi.getCircle_id(), cgdi.getColor_tag());
				}

				if (cgdi.getLevel() == 0) {
					displayItems.add(cgdi);
					// maxLevel restarts at each root row, so it tracks the deepest level seen
					// since the last root.
					maxLevel = 0;
				}
				// Duplicates are judged by CirGroupDataItem.equals, so a repeated row keeps the
				// first copy.
				if (!allItems.contains(cgdi)) {
					allItems.add(cgdi);
				}
				if (maxLevel < cgdi.getLevel()) {
					maxLevel = cgdi.getLevel();
				}

			}
			// Circles with no child rows get 0 rather than null.
			for (CirGroupDataItem item : allItems) {
				item.setChildren(childCounts.get(item.getCircle_id()) == null ? 0 : childCounts.get(item.getCircle_id()));
				AppLog.info("CirGroupManagerActivity", item.getCircle_id()+" 的子圈数="+String.valueOf(childCounts.get(item.getCircle_id())));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Colour returned by the previous nextColor call; it is shared across the whole parse so that
	 * two level-1 circles in a row differ.
	 */
	private int lastColor = 0;

	private int nextColor(int selfColor) {
		// Math.round(random*2) gives 0, 1 or 2, with 1 twice as likely, so the index is 1–3 and
		// grey (index 0) is never picked. Example: 0.3*2=0.6 rounds to 1, giving index 2, the
		// green tag.
		int nextColor = tagColors[(int) (Math.round(Math.random() * 2) + 1)];
		// At most two of the three candidates are excluded, so the loop always has at least one
		// colour it can return.
		while (selfColor == nextColor || lastColor == nextColor) {
			nextColor = tagColors[(int) (Math.round(Math.random() * 2) + 1)];
		}
		lastColor = nextColor;
		return nextColor;
	}

	private void initData() {
		// getExtras() must not be null. If "model" is missing, mode becomes 0, and confirm then
		// goes to the location-change branch.
		mode = getIntent().getExtras().getInt("model");
		// Index 0 (grey) is the root colour; nextColor draws only from indexes 1 to 3.
		tagColors = new int[]{R.drawable.cirgroup_grey_tag, R.drawable.cirgroup_r_tag, R.drawable.cirgroup_g_tag, R.drawable.cirgroup_b_tag};
		// Only the loading flag of pageParam is used here, to stop refreshes from overlapping.
		pageParam = new UrlReqPaginationParam(1, pageSize, true, false, 0);
		circleId = getIntent().getExtras().getString("circle_id");
		believeInId = getIntent().getExtras().getString("believeIn_id");
		if (getIntent().hasExtra("believein_circlename"))
			circleName = getIntent().getExtras().getString("believein_circlename");
		if (getIntent().hasExtra("req_id"))
			reqId = getIntent().getExtras().getString("req_id");

		setTitleText(getString(R.string.beli_in_sel_location));
		setTitleLeftIcon(R.drawable.title_back, true, titleClickListener);
		setTitleRightDrawableLeft(0, R.string.order, true, titleClickListener);
		displayItems = new ArrayList<>();
		allItems = new ArrayList<>();
		adapter = new CirGroupSelModelAdapter(this, circleId);

		headerAdapter = new GroupExpandClickListener(adapter);
		headerAdapter.setPermissionType(2);
		adapter.setTagClickListener(headerAdapter);
		expandHelper = new GroupExpandItemClickListener(adapter);
		expandHelper.setPermissionType(2);
		cirgrouplist.setCacheColorHint(Color.TRANSPARENT);
		cirgrouplist.setPullLoadEnable(false);
		cirgrouplist.setPullRefreshEnable(true);
		cirgrouplist.setXListViewListener(this);
		// Marks the circle being placed so the adapter can tell it apart from the candidate
		// parents.
		adapter.setSelectedCircleId(believeInId);
		adapter.setMode(this.mode);

		adapter.setItemActionListener(itemClickListener);
		cirgrouplist.setAdapter(adapter);
		cirgrouplist.startRefresh();
	}

	private void rebuildVisibleList() {
		// The roots added while parsing are discarded; the order is rebuilt from allItems.
		displayItems.clear();

		for (CirGroupDataItem item : allItems) {
			// Only expanded items with state 1 are shown, and each is added once.
			if (item.isExpanded() && item.getState() == 1) {
				addIfAbsent(displayItems, item);
				int position = displayItems.indexOf(item);
				if (item.getChildren() > 0) {
					int childIndex = 1;
					for (CirGroupDataItem child : allItems) {
						if (child.getParendId().equals(item.getCircle_id()) && child.getState() == 1 && !displayItems.contains(child)) {
							// Children are inserted right after their parent, in allItems order.
							// Example: allItems [A, B(child of A), D(child of B), C(child of A)]
							// gives A, B, C. When B is visited, D is inserted after B, giving A,
							// B, D, C.
							displayItems.add(position + childIndex, child);
							childIndex++;
						}
					}
				}
			}
		}
		// Passes both lists so the adapter has the visible rows and the full tree.
		adapter.setData(displayItems,allItems);

	}

	private void addIfAbsent(List<CirGroupDataItem> list, CirGroupDataItem item) {
		if (!list.contains(item)) {
			list.add(item);
		}
	}

	private final int pageSize = 30;
	private View.OnClickListener titleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.titleleft:
					finish();
					break;
				case R.id.titleright:
					// 调自定义权限页面
					Intent intent = new Intent(BelieveInSelCGLocationActivity.this, DefinedCirGroupPermissionActivity.class);
					intent.putExtra("circleId", circleId);
					intent.putExtra("is_root_manager",isRootManager);
					// Result code 104 makes onActivityResult reload the tree.
					startActivityForResult(intent, 104);
					break;
			}
		}
	};

	@Override
	protected void releaseResources() {
	}

	@Override
	public void onRefresh2() {
		// Ignores a pull while a load is running; finishRefresh clears the flag.
		if (!pageParam.isIsloading()) {
			pageParam.setIsloading(true);
			loadCircleTree(circleId);
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// ReqBelieveInActivity sent the join with a reason, so this page closes with the same
			// result.
			case 101:
				if (resultCode == RESULT_OK) {
					finishWithResult(RESULT_OK);
				}
				break;
			case 104:
				if (resultCode == RESULT_OK) {
					// Reloads the tree after the permission page saved changes.
					cirgrouplist.startRefresh();
				}
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cir_group_sel_model);
		ButterKnife.bind(this);
		initData();
	}

	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.cancel:
					// Each action view carries its row item as its tag. sel_state 1 brings back
					// the plain row, and 2 shows the confirm controls, as the believe_in case
					// does.
					CirGroupDataItem cancelItem = (CirGroupDataItem) v.getTag();
					cancelItem.setSel_state(1);
					adapter.notifyDataSetChanged();
					break;
				case R.id.believe_in_tv:
					CirGroupDataItem believeInItem = (CirGroupDataItem) v.getTag();
					believeInItem.setSel_state(2);
					adapter.notifyDataSetChanged();
					break;
				case R.id.confirm:
					CirGroupDataItem confirm = (CirGroupDataItem) v.getTag();
					if (mode == 1) {
						// A root manager (isRootManager 1) sends the join at once with an empty
						// reason. Anyone else is sent to ReqBelieveInActivity to give a reason,
						// and the result comes back as code 101.
						if(isRootManager==1){
							sendBelieveInRequest(believeInId, confirm.getCircle_id(), "");
						}else {
							Intent intent = new Intent(BelieveInSelCGLocationActivity.this,
									ReqBelieveInActivity.class);
							intent.putExtra("believeIn_id", believeInId);
							intent.putExtra("parent_circle_id", confirm.getCircle_id());
							startActivityForResult(intent, 101);
						}
					} else {
						sendLocationChange(reqId, confirm.getCircle_id());
					}

					break;
			}
		}
	};

}
