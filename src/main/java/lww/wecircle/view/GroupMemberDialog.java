/*
 * A dialog listing three selectable rows, each with a name and a description, with a check
 * drawable marking the chosen row. The caller's click listener is attached to all three rows,
 * which carry tags 1, 2 and 3 so the listener can tell them apart. The caller then passes the
 * chosen number to updateCheckState to move the check mark. show and dismiss do nothing once the
 * activity is finishing, and show closes the dialog if it is already visible.
 */
package lww.wecircle.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvenex.nearby.R;

//group member visable
public class GroupMemberDialog extends Dialog {
	public static interface OnPermissionListener {
		void onSelect(GroupMemberDialog dialog);
	}
	private Activity activity;
	private View contentView;
	private View row1, row2, row3;
	private TextView name1,  name2, name3, desc1,  desc2, desc3;
	private Object tag;
	private OnPermissionListener onSelectListener;
	private int[] selectionState;
	public GroupMemberDialog(final Activity context,int state, View.OnClickListener onClick) {
		super(context, R.style.Theme_Dialog);
		this.activity = context;
		contentView = LayoutInflater.from(activity).inflate(R.layout.see_groupmember_desc, null);
		setContentView(contentView);

		row1 = contentView.findViewById(R.id.sp1);
		row2 = contentView.findViewById(R.id.sp2);
		row3 = contentView.findViewById(R.id.sp3);
		name1 = (TextView) row1.findViewById(R.id.perm_name);
		name2 = (TextView) row2.findViewById(R.id.perm_name);
		name3 = (TextView) row3.findViewById(R.id.perm_name);
		
		desc1 = (TextView) row1.findViewById(R.id.perm_desc);
		desc2 = (TextView) row2.findViewById(R.id.perm_desc);
		desc3 = (TextView) row3.findViewById(R.id.perm_desc);
		
		name1.setText(R.string.see_groupmember1);
		name2.setText(R.string.see_groupmember2);
		name3.setText(R.string.see_groupmember3);
		

		desc1.setText(R.string.see_groupmember1_1_desc);
		desc2.setText(R.string.see_groupmember2_2_desc);
		desc3.setText(R.string.see_groupmember3_3_desc);

		
		
		
		row1.setOnClickListener(onClick);
		row2.setOnClickListener(onClick);
		row3.setOnClickListener(onClick);
		// These tag values match the state numbers updateCheckState accepts, so a listener can
		// pass the clicked row's tag straight back.
		row1.setTag(Integer.valueOf(1));
		row2.setTag(Integer.valueOf(2));
		row3.setTag(Integer.valueOf(3));
		updateCheckState(state);

	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * All three rows are first reset to the unchecked drawable in the right-hand slot, then the
	 * row matching state is checked. Any value other than 1, 2 or 3, such as 0, leaves every row
	 * unchecked.
	 */
	public void updateCheckState(int state) {
		name1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_unchecked, 0);	
		name2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_unchecked, 0);
		name3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_unchecked, 0);
	
		switch(state)
		{
		case 1:
			name1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_checked, 0);
			break;
		case 2:
			name2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_checked, 0);
			break;
		case 3:
			name3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_checked, 0);
			break;
		default:
			break;
		}
		
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}
	@Override
	public void dismiss() {
		// Dismissing is skipped when the dialog is not showing or its activity is gone or
		// finishing, so no window work is done for a closing activity.
		if (isShowing() && activity != null && !activity.isFinishing()) {
			super.dismiss();
		}
	}
	@Override
	public void show() {
		// Calling show while the dialog is visible dismisses it instead, so repeated calls toggle
		// it.
		if (activity != null && !activity.isFinishing()) {
			if (isShowing()) {
				dismiss();
			} else {
				super.show();
			}
		}
	}

}
