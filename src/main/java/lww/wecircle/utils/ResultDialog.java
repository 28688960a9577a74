/*
 * Builds a themed, animated result dialog from a single layout. The Builder stores texts and click
 * listeners through chained setters, and create turns them into a ResultDialog. It chooses which
 * views show from layoutType, showImage and compact, then fills in the message or custom content
 * and the back, confirm and neutral buttons. Buttons without text are hidden. A click calls the
 * given listener with the dialog and a which value but does not dismiss the dialog, so the
 * listener must do that.
 */
package lww.wecircle.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

public class ResultDialog extends Dialog {

	public ResultDialog(Context context) {
		super(context);
	}

	public ResultDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;

		private boolean showImage, compact;

		private int layoutType = 0;// layoutType = 1 去掉 提示和图片

		private OnClickListener neutralListener;

		private String neutralText;

		private String message;
		private View contentView;

		private String title;

		private String confirmText;

		private OnClickListener confirmListener;

		private String backText;

		/**
		 * Every setter returns this for chaining; the int overloads resolve a string resource
		 * through the context given to the constructor.
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}


		public Builder setBackButton(int backButton, OnClickListener backListener) {
			this.backText = (String) context.getText(backButton);
			this.backListener = backListener;
			return this;
		}

		private OnClickListener backListener;

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setBackButton(String backButton, OnClickListener backListener) {
			this.backText = backButton;
			this.backListener = backListener;
			return this;
		}

		/**
		 * showImage and compact only take effect when layoutType is not 1; layoutType 1 hides the
		 * hint and both images whatever they say.
		 */
		public Builder(Context context, boolean showImage, boolean compact, int layoutType) {
			this.context = context;
			this.showImage = showImage;
			this.compact = compact;
			this.layoutType = layoutType;
		}

		public ResultDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final ResultDialog dialog = new ResultDialog(context, R.style.rq_dialog);
			View layout = inflater.inflate(R.layout.rq_result_dialog, null);
			// 设置显示动画
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			// 最小宽度设为屏幕宽度的0.9
			Display display = window.getWindowManager().getDefaultDisplay();
			// The minimum width is 90 percent of the display width, cut to an int; for example,
			// 1080 px gives 972.
			layout.setMinimumWidth((int) (display.getWidth() * 0.9));

			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView tv_title_dialog = (TextView) layout.findViewById(R.id.dialog_title);
			// A title that was never set stays null, which TextView shows as empty.
			tv_title_dialog.setText(title);
			// layoutType 为 1 时去掉提示布局和图片
			if (layoutType == 1) {
				layout.findViewById(R.id.tv_hint_dialog).setVisibility(View.GONE);
				layout.findViewById(R.id.rq_dialog_image1).setVisibility(View.GONE);
				layout.findViewById(R.id.iv_dialog_1).setVisibility(View.GONE);

			} else {
				if (showImage) {
					layout.findViewById(R.id.rq_dialog_image1).setVisibility(View.VISIBLE);
				} else {
					layout.findViewById(R.id.rq_dialog_image1).setVisibility(View.GONE);

				}
				// Compact mode hides the hint, the second image and the confirm button, and lets
				// the message button wrap. The confirm step below can only hide that button, never
				// show it, so in compact mode confirmText gets no visible button.
				if (compact) {
					layout.findViewById(R.id.tv_hint_dialog).setVisibility(View.GONE);
					layout.findViewById(R.id.iv_dialog_1).setVisibility(View.GONE);
					layout.findViewById(R.id.rq_dialog_confirm).setVisibility(View.GONE);
					((Button) layout.findViewById(R.id.dialog_message)).setSingleLine(false);
				} else {
					layout.findViewById(R.id.tv_hint_dialog).setVisibility(View.VISIBLE);
					layout.findViewById(R.id.iv_dialog_1).setVisibility(View.VISIBLE);
					layout.findViewById(R.id.rq_dialog_confirm).setVisibility(View.VISIBLE);
					((Button) layout.findViewById(R.id.dialog_message)).setSingleLine(true);
				}
			}
			// message wins over contentView; with neither set, the content area stays as inflated.
			// A custom view replaces every child of the content container.
			if (message != null) {
				((Button) layout.findViewById(R.id.dialog_message)).setText(message);
			} else if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.rq_dialog_content)).removeAllViews();
				((LinearLayout) layout.findViewById(R.id.rq_dialog_content)).addView(contentView,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// With back text but no listener, the button shows and no listener from here runs on
			// click; with no back text the button is hidden.
			if (backText != null) {
				((Button) layout.findViewById(R.id.rq_dialog_back)).setText(backText);
				if (backListener != null) {
					((Button) layout.findViewById(R.id.rq_dialog_back))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Reported as BUTTON_NEGATIVE; the dialog stays open unless
									// the listener closes it.
									backListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.rq_dialog_back).setVisibility(View.GONE);
			}
			if (confirmText != null) {
				((Button) layout.findViewById(R.id.rq_dialog_confirm)).setText(confirmText);
				if (confirmListener != null) {
					((Button) layout.findViewById(R.id.rq_dialog_confirm))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.rq_dialog_confirm).setVisibility(View.GONE);
			}
			// The neutral button reuses the message button, so neutral text replaces any message
			// text, and its clicks report BUTTON_POSITIVE, as confirm does.
			if (neutralText != null) {
				((Button) layout.findViewById(R.id.dialog_message)).setText(neutralText);
				if (neutralListener != null) {
					((Button) layout.findViewById(R.id.dialog_message))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									neutralListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			}
			// The layout was already added with addContentView; setContentView makes it the
			// window's only content.
			dialog.setContentView(layout);
			return dialog;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setNeutralButton(int neutralButton, OnClickListener neutralListener) {
			this.neutralText = (String) context.getText(neutralButton);
			this.neutralListener = neutralListener;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setNeutralButton(String neutralButton, OnClickListener neutralListener) {
			this.neutralText = neutralButton;
			this.neutralListener = neutralListener;
			return this;
		}

		public Builder setConfirmButton(int confirmButton, OnClickListener confirmListener) {
			this.confirmText = (String) context.getText(confirmButton);
			this.confirmListener = confirmListener;
			return this;
		}

		public Builder setConfirmButton(String confirmButton, OnClickListener confirmListener) {
			this.confirmText = confirmButton;
			this.confirmListener = confirmListener;
			return this;
		}
	}
}
