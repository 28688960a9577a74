/*
 * A modal dialog that collects a wallet password in a GridPasswordView and shows the amount to be
 * paid. The constructor inflates and fills the whole layout, so every setter can be used right
 * after construction. Callers read or watch the entered password through getPasswordView or
 * setOnPasswordChangedListener. show and dismiss both do nothing once the owning activity is
 * finishing, and calling show on a dialog that is already visible closes it instead.
 */
package lww.wecircle.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvenex.nearby.R;

import lww.wecircle.activity.ForgetWalletPwdActivity;
import lww.wecircle.gridpassword.GridPasswordView;
import lww.wecircle.utils.CommonUtils2;

public class PasswordDialog extends Dialog
{
	private Activity activity;
	private String amount;
	private TextView titleView;
	private TextView noticeView;
	private TextView hintView;
	private TextView forgotPwdView;
	private GridPasswordView passwordView;
	private View contentView;

	public interface PasswordDialogCallback
	{
		public void onDialogResult(PasswordDialog dialog);
	}

	public PasswordDialog(Activity ctx, String mamount)
	{
		super(ctx, R.style.Theme_Dialog);
		this.amount = mamount;
		activity = ctx;
		contentView = LayoutInflater.from(activity).inflate(R.layout.view_wallet_set_password, null);
		// Touches outside the dialog leave it open.
		setCanceledOnTouchOutside(false);
		setContentView(contentView);
		passwordView = (GridPasswordView) contentView.findViewById(R.id.password);
		titleView = (TextView) contentView.findViewById(R.id.set_password_tv_title);
		noticeView = (TextView) contentView.findViewById(R.id.noticeinfo);
		forgotPwdView = (TextView) contentView.findViewById(R.id.forgotpwd);
		 // The notice reads the pay label, a line break, then the amount followed by the trimmed
		 // unit string in parentheses; highlightText then styles the amount within that text.
		 noticeView.setText(activity.getResources().getString(R.string.lingqian_pay) + "\n" + amount + "(" + activity.getResources().getString(R.string.yuan_unit).trim() + ")");
		CommonUtils2.highlightText(activity, noticeView, amount, -1, 30, 1, false, null);
		// Only the exact string "0" hides the notice and the forgot-password link; any other
		// string, including "0.00", shows them.
		noticeView.setVisibility("0".equals(amount) ? View.GONE : View.VISIBLE);
		forgotPwdView.setVisibility("0".equals(amount) ? View.GONE : View.VISIBLE);
		contentView.findViewById(R.id.set_password_iv_close).setOnClickListener(closeListener);
		forgotPwdView.setOnClickListener(forgetPwdListener);
	}

	public GridPasswordView getPasswordView()
	{
		return passwordView;
	}

	public void setTitleText(CharSequence title)
	{
		if (TextUtils.isEmpty(title))
		{
			titleView.setVisibility(View.GONE);
		} else
		{
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
	}

	/**
	 * Overridden so the title goes to the layout's own title view rather than the window title; an
	 * empty or null title hides that view.
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		if (TextUtils.isEmpty(title))
		{
			titleView.setVisibility(View.GONE);
		} else
		{
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
	}

	@Override
	public void setTitle(int resourceId)
	{
		String title = null;
		try
		{
			// An unknown resource id leaves title null, which hides the title instead of throwing.
			title = activity.getString(resourceId);
		} catch (Resources.NotFoundException e)
		{
		}
		setTitleText(title);
	}

	public void setPassword(String text)
	{
		passwordView.setPassword(text);
	}

	public void setOnPasswordChangedListener(GridPasswordView.PasswordInputListener mOnPasswordChangedListener)
	{
		passwordView.setOnPasswordChangedListener(mOnPasswordChangedListener);
	}

	public View getContentView()
	{
		return contentView;
	}

	@Override
	public void dismiss()
	{
		// Dismissing is skipped when the dialog is hidden or its activity is finishing.
		if (isShowing() && activity != null && !activity.isFinishing())
		{
			super.dismiss();
		}
	}

	@Override
	public void show()
	{
		if (activity != null && !activity.isFinishing())
		{
			// Calling show on a visible dialog dismisses it, so repeated calls toggle it.
			if (isShowing())
			{
				this.dismiss();
			} else
			{
				super.show();
			}
		}
	}

	View.OnClickListener forgetPwdListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent istForgetPwd = new Intent(activity, ForgetWalletPwdActivity.class);
			// The forgot-password screen's result goes to the owning activity's onActivityResult
			// with request code 110, not to this dialog.
			activity.startActivityForResult(istForgetPwd, 110);
		}
	};

	View.OnClickListener closeListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			PasswordDialog.this.dismiss();
		}
	};
}
