/*
 * Wraps an inflated permission row that is not itself a View: a name text, a hidden copy of the
 * same text, a checkbox drawable on the right and styled words inside the name. Type 1 means
 * checked and 2 unchecked, type 0 hides the row; a click flips between 1 and 2 and then notifies
 * the select listener. A key containing see_groupmember blocks toggling, and exactly that key
 * shows no checkbox. The key is null while the constructor runs, so it only affects later setType
 * calls and clicks.
 */
package lww.wecircle.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.utils.CommonUtils2;

public class PermissionItemView {
	private TextView nameView;
	private TextView invisibleNameView;
	private Context context;
	private int type;
	private SelectListener listener;
	private String key;
	private boolean selected = false;
	private View rootView;
	
	private SharedPreferences prefs = App.getInstance().getDefaultPreferences();
	private SharedPreferences.Editor prefsEditor = prefs.edit();
	
	public interface SelectListener {
		public void onSelected(PermissionItemView item);
	}
	
	public PermissionItemView(Context context, String name, int type) {
		this.context = context;
		this.type = type;
		rootView = LayoutInflater.from(context).inflate(R.layout.cirgrouppermissionitem, null);
		initView(name);
	}
	
	/**
	 * Highlights three words from string resources in the text; only the third word gets the given
	 * listener. When none is given, the whole text falls back to the row's click listener, which
	 * is already set because field initialisers run before the constructor body.
	 */
	private void bindButtons(TextView tv, View.OnClickListener clickListener1) {
		String[] words = {context.getResources().getString(R.string.forbid), context.getResources().getString(R.string.no_not), 
				context.getResources().getString(R.string.look_desc)};
		int []textcolors = { R.color.red, R.color.red, R.color.color_8092a0};
		int []drawableleft = { -1, -1, -1};
		int []drawableright = { -1, -1, -1};
		boolean []drawableClicks = { false, false, false };
		View.OnClickListener[] wordClickListeners = { null, null, clickListener1 };
		
		CommonUtils2.highlightTextsStyled(context, tv, words, textcolors, drawableleft, drawableright, drawableClicks, wordClickListeners, clickListener1 == null ? clickListener : null);
	}
	
	/**
	 * With the key still null here, setType takes its last branch with the same type, so every new
	 * item starts with a checked drawable and selected true.
	 */
	private void initView(String name) {		
		nameView = (TextView) rootView.findViewById(R.id.perm_name);
		invisibleNameView = (TextView) rootView.findViewById(R.id.perm_name_invisi);
		nameView.setText(name);
		invisibleNameView.setText(name);
		setType(type);
		rootView.setOnClickListener(clickListener);
		// Type 0 hides the row; any other type shows it.
		rootView.setVisibility(type == 0 ? View.GONE :
			View.VISIBLE);
		bindButtons(nameView, null);
	}
	
	public String getTypeValue() {
		return String.valueOf(type);
	}
	
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Passing a listener moves clicks on the third word to it and drops the whole-text fallback.
	 */
	public void setText(String text, View.OnClickListener clickListener) {
		nameView.setText(text);
		invisibleNameView.setText(text);
		bindButtons(nameView, clickListener);
	}
	
	public void setListener(SelectListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Text stays black either way; disabled type 1 shows the unable box and other types the
	 * unchecked box, enabled type 1 shows the checked box. Exactly see_groupmember overrides this
	 * with no box when enabled.
	 */
	public void setEnabledState(boolean enabled) {
		rootView.setEnabled(enabled);
		nameView.setTextColor(enabled ? context.getResources().getColor(R.color.Black) :
			context.getResources().getColor(R.color.Black));
		
		if (!enabled) {
			if (type == 1) {
				nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_unable, 0);
			} else {
				nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_unchecked, 0);
			}
			
		} else {
			if (type == 1) {
				nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_checked, 0);
			} else {
				nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_unchecked, 0);
			}
			
		}
		
		if ("see_groupmember".equals(this.getKey())) {
			nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, enabled ? 0 : R.drawable.checkbox_unable, 0);
			nameView.setTextColor(context.getResources().getColor(R.color.Black));
		}
	}
	
	public void setVisibility(int visibility) {
		rootView.setVisibility(visibility);
	}
	
	public View getView() {
		return rootView;
	}

	/**
	 * Clicks on a disabled row do nothing; otherwise the type flips only for a set key not
	 * containing see_groupmember, and the listener is called in either case.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (rootView.isEnabled()) {
				if (getKey() != null && !getKey().contains("see_groupmember")) {
					setType(type == 1 ? 2 : 1);
				}
				if (listener != null) {
					listener.onSelected(PermissionItemView.this);
				}
			}
		}
	};
	
	/**
	 * With a toggleable key, stores the type and sets selected from it. With exactly
	 * see_groupmember, removes the box and leaves type and selected as they were. Otherwise, for a
	 * null key or one that contains but does not equal see_groupmember, the type is not stored and
	 * the box shows checked only if the argument equals the current type.
	 */
	public void setType(int type) {
		if (getKey() != null && !getKey().contains("see_groupmember")) {
			this.type = type;
			nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, type == 1 ? 
					R.drawable.checkbox_checked : R.drawable.checkbox_unchecked, 0);
			nameView.setTextColor(type == 1 ?
					context.getResources().getColor(R.color.Black) :
						context.getResources().getColor(R.color.Black));
			selected = type == 1 ? true : false;
		} else if(this.getKey() != null && "see_groupmember".equals(this.getKey())) {
			nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			nameView.setTextColor(context.getResources().getColor(R.color.Black));
		} else {
			nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, this.type == type ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked, 0);
			nameView.setTextColor(this.type == type ? context.getResources().getColor(R.color.Black) :
				context.getResources().getColor(R.color.Black));
			selected = this.type == type ? true : false;
		}
	}
	
	public String getKey() {
		return key;
	}
	
	/**
	 * 判断是否选中 选中返回true 未选中返回false
	 */
	public boolean isSelected() {
		return selected;
	}
}
