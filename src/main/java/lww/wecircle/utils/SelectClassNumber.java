/*
 * Shows a bottom popup with two digit wheels, each 0 to 9, for choosing a two-digit class number,
 * and writes the choice into a caller's TextView. createSelectClassNumber builds the popup and
 * wires the wheels to four listeners. Every wheel change or finished scroll updates class_1_id or
 * class_2_id and rewrites the TextView at once, so the field previews the choice while scrolling.
 * Confirm keeps that text, cancel restores the user's saved class, and Back dismisses and detaches
 * the wheel listeners. All state lives in the single enum constant and persists between calls.
 */
package lww.wecircle.utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvenex.nearby.R;

import lww.wecircle.activity.BaseActivity;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.view.pickview.ArrayWheelAdapter;
import lww.wecircle.view.pickview.OnWheelChangedListener;
import lww.wecircle.view.pickview.OnWheelScrollListener;
import lww.wecircle.view.pickview.WheelView;

public enum SelectClassNumber {
	INSTANCE;

	private PopupWindow select_class_pop;
	private TextView class_number;
	private WheelView class_1_wheel;
	private WheelView class_2_wheel;
	private String class_front[] = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", };// 设置班级第一位数字
	private String class_behind[] = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", };// 设置班级第二位数字

	private ArrayWheelAdapter class_1_typeTextAdapter;
	private ArrayWheelAdapter class_2_typeTextAdapter;
	private BaseActivity act;
	/**
	 * Digit indexes of the two wheels; they survive between popups, so each new popup opens on the
	 * last chosen digits.
	 */
	int class_1_id = 0, class_2_id = 0;// 默认选择的id
	private int groupPosition;// 分组位置
	private Object tag;
	int parentid;

	View distance_view;

	@SuppressLint("InflateParams")
	public void createSelectClassNumber(final BaseActivity act, int parentid,
			TextView class_number) {
		// Fields are overwritten on each call, so the listeners write to the TextView passed most
		// recently.
		INSTANCE.act = act;
		INSTANCE.class_number = class_number;
		this.parentid = parentid;

		distance_view = LayoutInflater.from(act).inflate(
				R.layout.class_pop_lay, null);
		distance_view.findViewById(R.id.class_cancel).setOnClickListener(
				classCancelOnClickListener);
		distance_view.findViewById(R.id.class_confirm).setOnClickListener(
				class_confirmOnClickListener);
		class_1_wheel = (WheelView) distance_view
				.findViewById(R.id.class_1_wheel);
		class_2_wheel = (WheelView) distance_view
				.findViewById(R.id.class_2_wheel);

		class_1_typeTextAdapter = new ArrayWheelAdapter(act, class_1_wheel,
				class_front, class_1_wheel_onWheelScrollListener,
				class_1_wheel_onWheelChangedListener);

		class_2_typeTextAdapter = new ArrayWheelAdapter(act, class_2_wheel,
				class_behind, class_2_wheel_onWheelScrollListener,
				class_2_wheel_onWheelChangedListener);

		select_class_pop = new PopupWindow(distance_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		if (distance_view == null) {
			act.showLoading(true, R.string.xlistview_header_hint_loading);
		} else {
			distance_view.setFocusableInTouchMode(true);// 获取焦点，否则就监听不到按键了
			// A transparent background (color 0) is set so that setOutsideTouchable can dismiss
			// the popup on touches outside it.
			ColorDrawable dw = new ColorDrawable(0);
			select_class_pop.setBackgroundDrawable(dw);
			select_class_pop.setOutsideTouchable(true);
			act.showPopupAtLocation(select_class_pop, parentid, Gravity.BOTTOM,
					0, 0);
			distance_view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (select_class_pop != null) {
							select_class_pop.dismiss();
							class_1_wheel
									.removeScrollingListener(class_1_wheel_onWheelScrollListener);
							class_1_wheel
									.removeChangingListener(class_1_wheel_onWheelChangedListener);
							class_2_wheel
									.removeScrollingListener(class_2_wheel_onWheelScrollListener);
							class_2_wheel
									.removeChangingListener(class_2_wheel_onWheelChangedListener);
						}
						break;
					default:
						break;
					}
					// Returning false leaves the key event unconsumed, so it still propagates
					// after the popup is dismissed.
					return false;
				}
			});

			class_1_typeTextAdapter.refresh();
			class_2_typeTextAdapter.refresh();
			class_1_wheel.setViewAdapter(class_1_typeTextAdapter);
			class_2_wheel.setViewAdapter(class_2_typeTextAdapter);
			// The wheels are restored to the stored digits; the tag receives only the first digit,
			// as an Integer.
			class_1_wheel.setCurrentItem(class_1_id);
			class_2_wheel.setCurrentItem(class_2_id);
			class_number.setTag(class_1_id);

		}

	}

	OnClickListener classCancelOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancel discards the wheel preview by showing the saved class, or an empty string
			// when none is saved; class_1_id and class_2_id keep the scrolled values.
			class_number
					.setText(null == UserInfo.getInstance().school_info_classN ? ""
							: UserInfo.getInstance().school_info_classN);/* 点击取消的话显示用户第一次填写的班级 */
			select_class_pop.dismiss();
		}
	};
	OnClickListener class_confirmOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Digits are concatenated, not added: wheels at 3 and 7 give "37", and 0 and 5 give
			// "05".
			class_number.setText(class_1_id + "" + class_2_id);
			select_class_pop.dismiss();
		}
	};

	/**
	 * Takes the wheel's current item once scrolling stops and refreshes the preview text.
	 */
	OnWheelScrollListener class_1_wheel_onWheelScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingFinished(WheelView wheel) {
			class_1_id = wheel.getCurrentItem();
			class_number.setText(class_1_id + "" + class_2_id);
			AppLog.debug("main", "当前选择了左边" + class_1_id);
		}

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}
	};
	OnWheelChangedListener class_1_wheel_onWheelChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int itemIndex) {
			// Sets the wheel to the reported index before storing it, then refreshes the preview;
			// the right wheel's listener does the same steps in a different order.
			wheel.setCurrentItem(itemIndex);
			class_1_id = itemIndex;
			class_number.setText(class_1_id + "" + class_2_id);
			AppLog.debug("main", "当前选择了左边" + class_1_id);
		}
	};

	OnWheelScrollListener class_2_wheel_onWheelScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingFinished(WheelView wheel) {
			class_2_id = wheel.getCurrentItem();
			class_number.setText(class_1_id + "" + class_2_id);
			AppLog.debug("main", "当前选择了右边" + class_2_id);
		}

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}
	};

	OnWheelChangedListener class_2_wheel_onWheelChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int itemIndex) {
			class_2_id = itemIndex;
			wheel.setCurrentItem(itemIndex);
			class_number.setText(class_1_id + "" + class_2_id);
			AppLog.debug("main", "当前选择了" + class_2_id);
		}
	};

	/**
	 * groupPosition and tag are only stored and returned here, so callers can attach their own
	 * context to the picker.
	 */
	public int getGroupPosition() {
		return groupPosition;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	/**
	 * Null until createSelectClassNumber has run once.
	 */
	public PopupWindow getPop() {
		return select_class_pop;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}
}
