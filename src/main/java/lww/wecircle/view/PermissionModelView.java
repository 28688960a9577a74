/*
 * Wraps an inflated permission model row: a check image, the model name and a collapsible
 * description whose lines come from a string array picked by type, 2 and 3 choosing two specific
 * arrays and any other value the third. Clicking the row flips the check and passes this object to
 * the callback.
 */
package lww.wecircle.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PermissionModelView {
	private ImageView checkView;
	private TextView modelNameView;
	private Context context;
	private CollapsibleTextView contentView;
	private ModelSelectListener callback;
	private boolean checked = false;
	private int type;
	private View rootView;
	private final String IMG_TAG = "<img>";
	public interface ModelSelectListener {
		public void onSelected(Object model);
	}
	
	/**
	 * Treats the source as an integer drawable resource id and sizes the drawable to its intrinsic
	 * bounds; a non-numeric source throws NumberFormatException.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter(){
		@Override
		public Drawable getDrawable(String source){
			int res = Integer.parseInt(source);
			Drawable drawable = context.getResources().getDrawable(res);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};
	
	public PermissionModelView(Context context, String modelName, int type, ModelSelectListener callback) {
		this.context = context;
		this.type = type;
		this.callback = callback;
		rootView = LayoutInflater.from(context).inflate(R.layout.cirgrouppermissionmodelviewlayout, null);
		bindView(modelName, type == 2 ? context.getResources().getStringArray(R.array.cirgroup_permission_company_model) :
			type == 3 ? context.getResources().getStringArray(R.array.cirgroup_permission_school_model) :
				context.getResources().getStringArray(R.array.cirgroup_permission_open_model));
		
	}
	
	/**
	 * Joins the lines into one text, each prefixed by the tag and a space and separated by
	 * newlines, then covers each tag occurrence with an image span. For lines a and b the text is
	 * the tag, space, a, newline, the tag, space, b, with spans over characters 0 to 5 and 8 to
	 * 13. A line that itself contains the tag also gets an image there; an empty array gives empty
	 * text.
	 */
	private SpannableStringBuilder buildDesc(String[]descs) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < descs.length; i++) {
			sb.append(IMG_TAG);
			sb.append(" ");
			sb.append(descs[i]);
			if (i != descs.length - 1)
				sb.append("\n");
		}
		SpannableStringBuilder spanbuilder = new SpannableStringBuilder(sb.toString());
		Pattern pattern = Pattern.compile(IMG_TAG);
		Matcher matcher = pattern.matcher(sb.toString());
		while (matcher.find()) {
			//设置特殊字符处的图片资源
			spanbuilder.setSpan(new MentionImageSpan(context, R.drawable.biaoshi_image), matcher.start(), matcher.end(), 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanbuilder;
	}
	
	private void bindView(String modelName, String []desc) {
		checkView = (ImageView) rootView.findViewById(R.id.check_iv);
		modelNameView = (TextView) rootView.findViewById(R.id.model_name);
		contentView = (CollapsibleTextView) rootView.findViewById(R.id.permission_content);
		contentView.setLine(3);
		modelNameView.setText(modelName);
		contentView.setDesc(buildDesc(desc));
		rootView.setOnClickListener(clickListener);
	}
	
	public int getType() {
		return type;
	}
	
	/**
	 * Only updates the stored flag and image; unlike a click, it does not call the callback.
	 */
	public void setChecked(boolean isChecked) {
		this.checked = isChecked;
		checkView.setImageResource(isChecked ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
	}
	
	public View getView() {
		return rootView;
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The flag flips before the callback runs, so the callback sees the new state.
			setChecked(!checked);
			if (callback != null) {
				callback.onSelected(PermissionModelView.this);
			}
		}
	};
}
