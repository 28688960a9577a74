/*
 * Builds a dialog showing a shop card: name, description, commission, a round avatar loaded from a
 * URL, and an optional underlined link. The Builder collects values through setters that return
 * itself. create() inflates the layout, fills its views, and sets the window's animation and
 * minimum width.
 */
package lww.wecircle.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.torvenex.nearby.R;

import lww.wecircle.view.RoundImageView;

public class ShopDialog extends Dialog {

	public ShopDialog(Context context) {
		super(context);
	}
	
	public ShopDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String description;
		private String linkText;
		private DialogInterface.OnClickListener linkListener;
		private View contentView;
		private String imageUrl;
		private String name;
		private String commission;
		
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setCustomView(View v) {
			this.contentView = v;
			return this;
		}
		
		public Builder setDescription(String description) {
			this.description = description;
			return this;
		}
		
		public Builder setLink(String linkText, DialogInterface.OnClickListener listener) {
			this.linkText = linkText;
			this.linkListener = listener;
			return this;
		}
		
		public ShopDialog create() {
			LayoutInflater inflater  = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			final ShopDialog dialog = new ShopDialog(context, R.style.rq_dialog);
			View layout  = inflater.inflate(R.layout.my_shop_dialog, null);
			
	        Window window = dialog.getWindow();  
	        window.setWindowAnimations(R.style.main_menu_animstyle);        
	        // The layout is at least 90% of the display width. For example, a 1080-pixel display
	        // gives 972.
	        int width = window.getWindowManager().getDefaultDisplay().getWidth();  
	        layout.setMinimumWidth((int)(width * 0.9));  
			
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			((TextView)layout.findViewById(R.id.mall_name)).setText(this.name);
			((TextView)layout.findViewById(R.id.shop_description)).setText(this.description);
			((TextView)layout.findViewById(R.id.total_commission)).setText(this.commission);
			RoundImageView avatar = (RoundImageView)layout.findViewById(R.id.mall_head);
			WquanImageLoader.getInstance().displayUniversalImage(this.imageUrl, avatar, R.drawable.user60_60, false, null);

			if (this.linkText != null) {
				TextView linkTextView = (TextView) layout.findViewById(R.id.mall_link);
				// linkText goes into HTML markup, so any tags inside it are interpreted too.
				linkTextView.setText(Html.fromHtml("<u>" + this.linkText + "</u>"));
				if (this.linkListener != null) {
					linkTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener gets the dialog and BUTTON_POSITIVE. Nothing here
							// dismisses the dialog, so the listener must do that if needed.
							linkListener.onClick(dialog, BUTTON_POSITIVE);
						}
					});
				}
			}
			dialog.setContentView(layout);
			return dialog;
		}
		
		public Builder setImageUrl(String url) {
			this.imageUrl = url;
			return this;
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setCommission(String commission) {
			this.commission = commission;
			return this;
		}
	}
}
