/*
 * Drives the join flow for a single circle and reports the server reply to a listener. handleJoin
 * checks connectivity and then, by permission and root circle, either sends the request at once,
 * asks for confirmation through confirmThenJoin, or shows a reusable input dialog. Every path ends
 * in sendApplyRequest, which validates the reason and issues the HTTP call. The input dialog and
 * the last entered reason or anhao live on the instance, so a helper reused across calls keeps
 * them.
 */
package lww.wecircle.circle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import lww.wecircle.dialog.DialogHelper;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.IntArrayCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.YesNoDialog;

/**
 * 圈加入助手。封装加入圈时的输入校验、确认提示与申请请求。<br/>
 * 通过监听器通知申请结果。
 */
public class CircleJoinHelper {
	private Context context;
	/**
	 * Built lazily on the first handleJoin call that needs input and reconfigured on every later
	 * call; sendApplyRequest dismisses it before sending.
	 */
	private YesNoDialog inputDialog;

	private String circleId;
	private JoinResultListener resultListener;// 发起申请后结果监听器

	/**
	 * Holds the last trimmed input from the dialog's yes button. handleJoin also passes
	 * pendingReason as the reason on the permission-1 confirm path, so that value stays null until
	 * a permission-2 entry has been made on this instance.
	 */
	private String pendingReason;
	private String pendingAnhao;

	public CircleJoinHelper(Context context, String circleId,
			JoinResultListener resultListener) {
		super();
		this.context = context;
		this.circleId = circleId;
		this.resultListener = resultListener;
	}

	/**
	 * 真正发起申请操作
	 * 
	 * @param apply_flag
	 *            申请标志
	 * @param circle_permission
	 *            圈权限，2 需填写申请理由，3 需填写暗号
	 * @param reason
	 *            申请理由或暗号
	 * @param anhao
	 *            随请求一并提交的附加参数
	 */
	public void sendApplyRequest(int apply_flag, int circle_permission,
			String reason, String anhao) {
		// TextUtils.isEmpty treats null as empty, so a null or empty reason for permission 2 or 3
		// only shows a prompt and sends nothing. Other permissions send whatever reason they were
		// given.
		if (circle_permission == 2
				&& TextUtils.isEmpty(reason)) {
			ToastUtils.showTextToast(context, context
					.getString(R.string.joincircle_inputapplyreason),
					Toast.LENGTH_SHORT);
		} else if (circle_permission == 3
				&& TextUtils.isEmpty(reason)) {
			ToastUtils.showTextToast(context,
					context.getString(R.string.joincircle_inputanhao),
					Toast.LENGTH_SHORT);

		} else {
			if (inputDialog != null)
				inputDialog.dismiss();
			// The IntArrayCallback argument is the context itself when it implements that
			// interface, otherwise null.
			HttpRequester request = new HttpRequester(context, true,
					ApiParams.joinCircleParams(apply_flag, circleId, reason,
							circle_permission, anhao), new ResponseParser(
							new TypeReference<String>() {
							}.getType()), new ResponseCallback() {
						@Override
						public void onResult(SparseArray<Object> results,
								int requestCode) {
							// The reply arrives as a SparseArray and is handed on unchanged, typed
							// as Object; with no listener it is dropped.
							if (resultListener != null) {
								resultListener.onResult(results, requestCode);
							}
						}
					}, context instanceof IntArrayCallback ? (IntArrayCallback) context
							: null);

			request.request(null);
		}
	}

	/**
	 * 弹出确认框，确认后发起申请
	 * 
	 * @param circle_permission
	 *            圈权限
	 * @param message
	 *            确认框提示内容
	 * @param reason
	 *            申请理由或暗号
	 * @param anhao
	 *            随请求一并提交的附加参数
	 */
	public void confirmThenJoin(final int circle_permission,
			final String message, final String reason, final String anhao) {
		DialogHelper.getInstance().showConfirm(this.context, message,
				new DialogHelper.ConfirmListener() {

					@Override
					public void onConfirm() {
						// The apply flag is always -1 here, and reason and anhao are the values
						// fixed when the dialog was shown.
						sendApplyRequest(-1, circle_permission, reason, anhao);
					}

					@Override
					public void onCancel() {
					}
				});

	}

	/**
	 * 加入圈
	 * 
	 * @param circle_permission
	 * @param circle_name
	 * @param root_circle_id
	 * @param root_circle_name
	 * @param show_joinroot_tips
	 * @param card_id
	 */
	public void handleJoin(final int circle_permission,
			final String circle_name, final String root_circle_id,
			final String root_circle_name, final int show_joinroot_tips,
			final String card_id) {
		// When offline, only a toast is shown: no dialog opens and no request starts.
		if (CommonUtils2.isNetworkConnected(context) == false) {
			ToastUtils.showTextToast(context,
					context.getString(R.string.networknotice),
					Toast.LENGTH_SHORT);
			return;
		}
		// 权限为 1 且没有根圈时 直接申请加入
		if (circle_permission == 1
				&& root_circle_id.equals("0")) {
			sendApplyRequest(-1, circle_permission, "", card_id);
		} else if (circle_permission == 1
				&& !root_circle_id.equals("0")) {
			if (show_joinroot_tips == 1) {
				// The message formats circle_name, then root_circle_name twice, into
				// add_cir_notice.
				confirmThenJoin(circle_permission,
						String.format(
								context.getString(R.string.add_cir_notice),
								circle_name, root_circle_name, root_circle_name),
						pendingReason, card_id);
			} else {
				sendApplyRequest(-1, circle_permission, "", card_id);
			}
		} else {
			// The dialog's own confirm listener does nothing; the buttons below are rewired
			// instead.
			if (inputDialog == null) {
				inputDialog = new YesNoDialog((Activity) context, context
						.getString(R.string.joincircle_inputanhao), null,
						new YesNoDialog.OnInputConfirmListener() {
							@Override
							public void onConfirm(YesNoDialog dialog, String in) {

							}
						});
			}
			View view = inputDialog.getContentView();
			Button yes = (Button) view.findViewById(R.id.yes);
			TextView pop_tag = (TextView) view.findViewById(R.id.pop_tag);
			Button no = (Button) view.findViewById(R.id.no);
			final EditText input = (EditText) view.findViewById(R.id.text_et);
			yes.setText(R.string.confirm_to_apply);
			no.setText(R.string.goback);
			input.setHint(R.string.joincircle_inputapplyreason);
			// Clearing the text stops an entry from an earlier call from showing up again in the
			// reused dialog.
			input.setText("");
			// Re-registered on each call so the handler uses this call's arguments. For example,
			// with permission 3, the input "  abc " is trimmed to "abc", stored in pendingAnhao
			// and sent as the reason, while card_id travels as the anhao argument.
			yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (inputDialog.isShowing()) {
						inputDialog.dismiss();
					}
					String reason = "";
					if (circle_permission == 2) {
						pendingReason = input.getText().toString().trim();
						reason = pendingReason;
					} else if (circle_permission == 3) {
						pendingAnhao = input.getText().toString().trim();
						reason = pendingAnhao;
					}

					if (show_joinroot_tips == 1) {
						confirmThenJoin(
								circle_permission,
								String.format(context
										.getString(R.string.add_cir_notice),
										circle_name, root_circle_name,
										root_circle_name), reason,
								card_id);
					} else {
						sendApplyRequest(-1, circle_permission, reason, card_id);
					}
				}
			});
			no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (inputDialog.isShowing()) {
						inputDialog.dismiss();
					}
				}
			});
			// Visibility is only set for 2, 3 and 4; any other value keeps whatever the previous
			// call left on this dialog. After a permission-4 call hides the controls, only a later
			// 2 or 3 call shows them again.
			if (circle_permission == 2) {
				yes.setVisibility(View.VISIBLE);
				input.setVisibility(View.VISIBLE);
				pop_tag.setText(R.string.joincircle_inputapplyreason);
			}
			// 验证 安号
			else if (circle_permission == 3) {
				// Replaces the hint set above for the anhao case.
				input.setHint(R.string.pls_inputanhao);
				yes.setVisibility(View.VISIBLE);
				input.setVisibility(View.VISIBLE);
				pop_tag.setText(R.string.joincircle_inputanhao);
			} else if (circle_permission == 4) {
				yes.setVisibility(View.GONE);
				input.setVisibility(View.GONE);
				pop_tag.setText(R.string.sorry_thecircleshut);
			}
			inputDialog.show();
		}
	}

	/**
	 * 申请请求的结果监听器
	 */
	public interface JoinResultListener {
		public void onResult(Object obj, int requestCode);
	}
}
