/*
 * Builds one Intent at a time in the intent field and launches it. Each to* builder and putExtras
 * replaces that Intent and returns this, so start or startForResult can be chained right after.
 * The launch goes through the context when it is a BaseActivity or HYHHMainActivity, or through
 * the fragment when there is no context; with no Intent built, nothing happens. The route methods
 * choose between the circle news page and the circle data page from type and permission.
 */
package lww.wecircle.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.Map;

import lww.wecircle.activity.AddCircleActivity;
import lww.wecircle.activity.BaseActivity;
import lww.wecircle.activity.CircleDataActivity;
import lww.wecircle.activity.CircleNewsActivity;
import lww.wecircle.activity.FriendInfoActivity;
import lww.wecircle.activity.HYHHMainActivity;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.utils.AppLog;

/**
 * 页面跳转辅助类。
 *
 *
 *         <pre>
 * 提供创建Intent方法。客户端只需提供跳转的Activity类型跟可能带的参数，不用再手动创建Intent跟put进对应的参数。
 * 
 *         </pre>
 */
public class IntentRouter {
	private Context context;
	private Fragment fragment;
	private Intent intent;

	public IntentRouter(Context context) {
		super();
		this.context = context;
	}

	public IntentRouter(Fragment fragment) {
		super();
		this.fragment = fragment;
		// getActivity may return null for a detached fragment; only then do the launch methods
		// fall back to the fragment itself.
		this.context = fragment.getActivity();
	}

	public <T> T identity(T t) {
		return t;
	}

	/**
	 * Each value is written with the extra type of the first flag it matches, checked in the order
	 * string, int, boolean, long, double, Parcelable, Serializable. A value that matches none is
	 * left out.
	 */
	public IntentRouter putExtras(Class<?> clazz, Map<String, mObject> params) {
		intent = new Intent(context, clazz);
		AppLog.info("ToActivity", "clazz.getSimpleName()="
				+ clazz.getSimpleName());
		if (clazz.getSimpleName().equals("CircleNewsActivity")) {
		}
		for (String name : params.keySet()) {
			mObject obj = params.get(name);
			if (obj.isString()) {
				intent.putExtra(name, (String) obj.getValue());
			} else if (obj.isInt()) {
				intent.putExtra(name, ((Integer) obj.getValue()).intValue());
			} else if (obj.isBoolean()) {
				intent.putExtra(name, ((Boolean) obj.getValue()).booleanValue());
			} else if (obj.isLong()) {
				intent.putExtra(name, ((Long) obj.getValue()).longValue());
			} else if (obj.isDouble()) {
				intent.putExtra(name, ((Double) obj.getValue()).doubleValue());
			} else if (obj.isParcelable()) {
				intent.putExtra(name, (Parcelable) obj.getValue());
			} else if (obj.isSerializable()) {
				intent.putExtra(name, (Serializable) obj.getValue());
			}
		}

		return this;
	}

	public IntentRouter toCircleData(String circleId) {
		intent = new Intent(context, CircleDataActivity.class)
		.putExtra("circleId", circleId);
		return this;
	}

	public IntentRouter toFriendInfo(String userId, String fromCircleId,
			String fromCircleName) {
		intent = new Intent(context, FriendInfoActivity.class)
		.putExtra("user_id", userId)
		.putExtra("from_circle_id", fromCircleId)
		.putExtra("from_circle_name", fromCircleName);
		return this;
	}

	// 创建跳转到添加圈页面Intent
	public IntentRouter toAddCircle(String defaultMessage, String circleId,
			String circleName, String rootCircleName, int permission,
			int showJoinRootTips, boolean isDetail) {
		intent = new Intent(context, AddCircleActivity.class)
				.putExtra("default_message", defaultMessage)
				.putExtra("circle_id", circleId)
				.putExtra("circle_name", circleName)
				.putExtra("root_circle_name", rootCircleName)
				.putExtra("permission", permission)
				.putExtra("show_joinroot_tips", showJoinRootTips);
		// Only true is stored, so for false the receiver sees the extra missing.
		if (isDetail) {
			intent.putExtra("isDetail", isDetail);
		}
		return this;
	}

	// 创建跳转到圈首页Intent
	public IntentRouter toCircleNews(String circleId, String title,
			String rootCircleId, int... extraParams) {
		intent = new Intent(context, CircleNewsActivity.class)
				.putExtra("circle_id", circleId)
				.putExtra("titlename", title)
				.putExtra("root_circle_id", rootCircleId);
		// Circle "1" always gets model 1 and may be called with no extraParams; any other circle
		// reads extraParams[0], so callers must pass at least one value. For example, ("5", t, r,
		// 2, 1) gives model 2 and can_goto_cir 1.
		if (circleId.equals("1")) {
			intent.putExtra("model", 1);
		} else {
			intent.putExtra("model", extraParams[0]);
		}
		// extraParams 至少有两个时，才会put进"can_goto_cir"参数
		if (extraParams.length >= 2) {
			intent.putExtra("can_goto_cir", extraParams[1]);
		}
		return this;
	}

	public void start() {
		// A context that is neither a BaseActivity nor a HYHHMainActivity starts nothing, and the
		// fragment is tried only when context is null.
		if (intent != null && context != null) {
			if (context instanceof BaseActivity) {
				((BaseActivity) context).startActivity(intent);
			} else if (context instanceof HYHHMainActivity) {
				((HYHHMainActivity) context).startActivity(intent);
			}
		} else if (intent != null && fragment != null) {
			fragment.startActivity(intent);
		}
	}

	public void startForResult(int requestCode) {
		if (intent != null && context != null) {
			if (context instanceof BaseActivity) {
				((BaseActivity) context).startActivityForResult(intent,
						requestCode);
			} else if (context instanceof HYHHMainActivity) {
				((HYHHMainActivity) context).startActivityForResult(intent,
						requestCode);
			}
		} else if (intent != null && fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Type 2 with permission 4 does nothing. Otherwise, type 1 or permission 1 opens the news page
	 * with model as the single extra, so can_goto_cir is never set; everything else opens the data
	 * page. For example, type 2 with permission 3 goes to the data page.
	 */
	public void routeCircle(int type, int permission, String circleId,
			String titlename, String rootCircleId, int model) {
		if (type == 2
				&& permission == 4) {

		} else if (type == 1
				|| permission == 1) {
			toCircleNews(circleId, titlename, rootCircleId, model).start();
		} else {
			toCircleData(circleId).start();
		}
	}

	public void routeCircleWithRelate(int type, int permission,
			String circleId, String titlename, String rootCircleId, int model,
			String relate_circle_id) {
		if (type == 2
				&& permission == 4) {
			return;
		} else if (type == 1
				|| permission == 1) {
			// Builds the same extras as toCircleNews inline, adds relate_circle_id, then starts.
			intent = new Intent(context, CircleNewsActivity.class)
					.putExtra("circle_id", circleId)
					.putExtra("titlename", titlename)
					.putExtra("root_circle_id", rootCircleId);
			if (circleId.equals("1")) {
				intent.putExtra("model", 1);
			} else {
				intent.putExtra("model", model);
			}
			intent.putExtra("relate_circle_id", relate_circle_id);
			start();
		} else {
			toCircleData(circleId).start();
		}
	}

	/**
	 * Unlike the other route methods, this one does not exclude type 2 with permission 4; that
	 * case falls through to the data page.
	 */
	public void routeByType(int type, int permission,
			Map<String, mObject> newsParams, Map<String, mObject> circleParams) {
		if (type == 1
				|| permission == 1) {
			putExtras(CircleNewsActivity.class, newsParams).start();
		} else {
			putExtras(CircleDataActivity.class, circleParams).start();
		}
	}

}
