/*
 * An on-screen numeric keypad. The constructor inflates the layout, fills a 12-key list and hands
 * it to the grid's adapter. bindTo ties the keypad to an EditText, keeps the system keyboard away
 * and shows the keypad when the field is tapped. It also attaches the key handler, which appends a
 * digit, adds a single decimal point or deletes the last character. bindTo must run before any key
 * tap, because it sets targetEdit and is the only place the handler is attached.
 */
package lww.wecircle.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.torvenex.nearby.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import elvoto.adapter.VirtualKeyboardAdapter;

public class VirtualKeyboardView extends RelativeLayout {
	private Animation showAnimation;
	private Animation hideAnimation;
	private RelativeLayout backLayout;
	private GridView gridView;
	Context context;
	private EditText targetEdit;
	/**
	 * Key labels in grid order, one map per key with the label under "name"; the adapter receives
	 * this same list.
	 */
	private ArrayList<Map<String, String>> valueList;

	public VirtualKeyboardView(Context context) {
		this(context, null);

	}

	public VirtualKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadAnimations(context);

		View view = View.inflate(context, R.layout.layout_virtual_keyboard,
				null);
		valueList = new ArrayList<Map<String, String>>();
		backLayout = (RelativeLayout) view.findViewById(R.id.layoutBack);
		gridView = (GridView) view.findViewById(R.id.gv_keybord);
		// Keys are filled before the adapter is made, because the adapter takes the list.
		initKeys();
		initAdapter();
		addView(view);
	}

	/**
	 * 根据上下文获取动画效果
	 * 
	 * @param context
	 */
	private void loadAnimations(Context context) {
		showAnimation = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in);
		hideAnimation = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_out);
	}

	/**
	 * 初始化按键 取代xml中繁琐的定义
	 */
	private void initKeys() {
		// Positions 0 to 8 hold 1 to 9, position 9 holds the point, 10 holds zero, and 11 has an
		// empty label and acts as the delete key.
		for (int i = 1; i < 13; i++) {
			Map<String, String> map = new HashMap<String, String>();
			if (i < 10) {
				map.put("name", String.valueOf(i));
			} else if (i == 10) {
				map.put("name", ".");
			} else if (i == 11) {
				map.put("name", String.valueOf(0));
			} else if (i == 12) {
				map.put("name", "");
			}
			valueList.add(map);

		}
	}

	/**
	 * 设置适配器
	 */
	private void initAdapter() {
		VirtualKeyboardAdapter keyboardAdapter = new VirtualKeyboardAdapter(
				context, valueList);
		gridView.setAdapter(keyboardAdapter);
	}

	/**
	 * OnItemClickListener监听器
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Digit keys (positions 0 to 8 and 10) append their label to the trimmed text: " 12"
			// and key "3" give "123". The cursor then moves to the end.
			if (position < 11 && position != 9) {
				String oldValue = targetEdit.getText().toString().trim();
				String newValue = oldValue
						+ valueList.get(position).get("name").toString();
				targetEdit.setText(newValue);
				Editable ea = targetEdit.getText();
				// 将 输入光标的位置 设置到输入的值的后边 便于用户继续输入
				targetEdit.setSelection(ea.length());

			} else {

				if (position == 9) {
					String oldValue = targetEdit.getText().toString().trim();
					// The point is added only when the text has none yet, so "3.1" stays "3.1".
					if (!oldValue.contains(".")) {
						String newValue = oldValue
								+ valueList.get(position).get("name").toString();
						targetEdit.setText(newValue);
						Editable ea = targetEdit.getText();
						// 将 输入光标的位置 设置到输入的值的后边 便于用户继续输入
						targetEdit.setSelection(ea.length());
					}

				}
				if (position == 11) {
					String oldValue = targetEdit.getText().toString().trim();
					// Deletes the last character of the trimmed text; empty text is left as it is.
					if (oldValue.length() > 0) {
						String newValue = oldValue.substring(0,
								oldValue.length() - 1);
						targetEdit.setText(newValue);
						Editable ea = targetEdit.getText();
						// 将 输入光标的位置 设置到输入的值的后边 便于用户继续输入
						targetEdit.setSelection(ea.length());
					}
				}

			}
		}
	};

	/**
	 * 软键盘隐藏
	 */
	public void hide() {

		startAnimation(hideAnimation);
		setVisibility(View.GONE);
	}

	/**
	 * 绑定目标EditText
	 * 
	 * @param activity
	 * @param edit
	 */
	public void bindTo(Activity activity, EditText edit) {
		this.targetEdit = edit;

		// On API 10 and lower, TYPE_NULL keeps the system keyboard from appearing. On newer
		// releases the window keeps the soft keyboard hidden, and setShowSoftInputOnFocus(false)
		// is called by reflection. A reflection failure is printed and binding goes on.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			edit.setInputType(InputType.TYPE_NULL);
		} else {
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(edit, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Tapping the back area hides the keypad.
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});

		gridView.setOnItemClickListener(itemClickListener);

		// 点击EditText时显示自定义键盘
		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap on the field makes the keypad focusable and shows it again.
				setFocusable(true);
				setFocusableInTouchMode(true);
				show();
			}
		});

	}

	/**
	 * 展示自定义软键盘
	 */
	public void show() {

		startAnimation(showAnimation);
		setVisibility(View.VISIBLE);
	}

	public GridView getGridView() {
		return gridView;
	}

	public RelativeLayout getLayoutBack() {
		return backLayout;
	}

	/**
	 * Returns the live list that the adapter also uses.
	 */
	public ArrayList<Map<String, String>> getValueList() {
		return valueList;
	}
}
