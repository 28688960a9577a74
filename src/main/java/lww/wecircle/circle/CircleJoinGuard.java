/*
 * Intercepts taps inside a circle page when the current user must join it first. shouldBlockJoin
 * checks the permission and the tapped view, then either shows a notice or opens a confirm dialog
 * through confirmJoin. On confirmation the flow goes either to the verification question activity,
 * started for result, or straight to CircleJoinHelper.handleJoin. Every later call reads the
 * circle data captured once in the constructor.
 */
package lww.wecircle.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.torvenex.nearby.R;

import lww.wecircle.activity.CirgroupVeirifyQuestionActivity;
import lww.wecircle.dialog.DialogHelper;
import lww.wecircle.utils.ToastUtils;

/**
 * 圈加入验证辅助类。
 */
public class CircleJoinGuard {
	/**
	 * Cast from the constructor's Context, so callers must pass an Activity or construction throws
	 * ClassCastException.
	 */
	private Activity activity;
	private int circlePermission;
	private String circleId;
	private String circleName;
	private int rootPermission;
	private String rootCircleId;
	private String rootCircleName;
	private int showJoinRootTips;
	private boolean isDetail;
	private int needVeirfy;
	private String myCardName;
	private CircleJoinHelper.JoinResultListener resultListener;

	public CircleJoinGuard(Context context, int circlePermission, String
			circleId, String circleName, int rootPermission, String
			rootCircleId, String rootCircleName, int showJoinRootTips, int
			needVeirfy, String myCardName, boolean
			isDetail, CircleJoinHelper.JoinResultListener resultListener) {
		super();
		this.activity = (Activity) context;
		this.circlePermission = circlePermission;
		this.circleId = circleId;
		this.circleName = circleName;
		this.rootPermission = rootPermission;
		this.rootCircleId = rootCircleId;
		this.rootCircleName = rootCircleName;
		this.showJoinRootTips = showJoinRootTips;
		this.needVeirfy = needVeirfy;
		this.myCardName = myCardName;
		this.resultListener = resultListener;
		this.isDetail = isDetail;
	}

	/**
	 * A linear scan over a fixed list of view ids; a tap on any of them is never blocked by
	 * shouldBlockJoin.
	 */
	private boolean isExemptView(int viewId) {
		boolean found = false;
		int[] exemptIds = new int[]{R.id.write_news, R.id.look_largeimage, R.id.titleleft, R.id.titleright, R.id.networknotice, R.id.to_cirgroup_ll, R.id.to_relative_cir_ll, R.id.titletext, R.id.main_top_menu_ll, R.id
				.vote_btn};
		for (int id : exemptIds) {
			if (id == viewId) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Passes rootPermission, not circlePermission, as the permission that handleJoin branches on,
	 * along with an empty card id.
	 */
	private void joinDirectly(int joinFlag) {
		new CircleJoinHelper(activity, circleId, resultListener).handleJoin(rootPermission, circleName, rootCircleId, rootCircleName, showJoinRootTips, "");
	}

	public void confirmJoin(final int joinType, int messageRes) {
		DialogHelper.getInstance().showConfirm(activity, activity
				.getString(messageRes), new DialogHelper.ConfirmListener() {
			@Override
			public void onConfirm() {
				// Only the value 1 goes through the question page; any other value joins at once.
				if (needVeirfy == 1) {
					Intent verifyIntent = new Intent(activity, CirgroupVeirifyQuestionActivity.class);
					verifyIntent.putExtra("circle_id", circleId);
					verifyIntent.putExtra("circle_permission", rootPermission);
					verifyIntent.putExtra("circle_name", circleName);
					verifyIntent.putExtra("root_circle_id", rootCircleId);
					verifyIntent.putExtra("root_circle_name", rootCircleName);
					verifyIntent.putExtra("show_joinroot_tips", showJoinRootTips);
					verifyIntent.putExtra("fromUserId", "");
					verifyIntent.putExtra("my_card_name", myCardName);
					verifyIntent.putExtra("isDetail", isDetail);
					// The outcome comes back under request code 66 to the hosting activity's
					// onActivityResult, not to resultListener.
					activity.startActivityForResult(verifyIntent, 66);
				} else {
					joinDirectly(-1);
				}
			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * Returns true when the tap was consumed. For example, with circlePermission 2, a tap on a
	 * non-exempt view shows a short toast when targetCircleId equals circleId, and opens the
	 * confirm dialog when it is "0" or another id. Any exempt view, or any other permission,
	 * returns false.
	 */
	public boolean shouldBlockJoin(int viewId, String targetCircleId) {
		boolean should = true;
		// 只有非豁免控件的点击才进行验证
		if (circlePermission == 2 && !isExemptView
				(viewId)) {
			// The "0" test runs first, so circleId is only dereferenced for a non-"0" target and
			// must then be non-null.
			if ("0".equals(targetCircleId) == false && circleId.equals
					(targetCircleId)) {
				ToastUtils.showToast(activity,
						R.string.not_add_circlegroup_notice, Toast.LENGTH_SHORT);
			} else {
				confirmJoin(1, R.string
						.not_in_circle_noyice);
			}
		} else {
			should = false;
		}
		return should;
	}
}
