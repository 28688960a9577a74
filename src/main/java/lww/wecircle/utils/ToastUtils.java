/*
 * Wraps Toast display. Two methods inflate a custom layout through an activity and show it
 * centered; the other three pass a string resource, a Spanned or a plain String straight to
 * Toast.makeText.
 */
package lww.wecircle.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

public class ToastUtils {

    public static void showResourceToast(Activity mActivity, int resourceId, int duration) {
        // The root is looked up in the activity's own views. When no view has that id, the root is
        // null and the inflated layout itself becomes the toast view.
        View mview = mActivity.getLayoutInflater().inflate(R.layout.custome_toast_layout, (ViewGroup) mActivity.findViewById(R.id.toast_layout_root));
        TextView mTv = (TextView) mview.findViewById(R.id.tvForToast);
        mTv.setText(mActivity.getString(resourceId));
        // The Toast is built on the application context, while its view comes from the activity's
        // inflater; it appears mid-screen with no offset.
        Toast toast = new Toast(mActivity.getApplicationContext());
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(mview);
        toast.show();
    }

    public static void showCustomToast(Activity mActivity, String textToast, int duration) {
        // Same as showResourceToast, but takes ready text instead of a string resource.
        View mview = mActivity.getLayoutInflater().inflate(R.layout.custome_toast_layout, (ViewGroup) mActivity.findViewById(R.id.toast_layout_root));
        TextView mTv = (TextView) mview.findViewById(R.id.tvForToast);
        mTv.setText(textToast);
        Toast toast = new Toast(mActivity.getApplicationContext());
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(mview);
        toast.show();
    }

    public static void showToast(Context context, int resourceID, int duration) {
        // duration goes straight to makeText, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(context, resourceID, duration);
        toast.show();
    }

    public static void showSpannedToast(Context context, Spanned value, int duration) {
        Toast toast = Toast.makeText(context, value, duration);
        toast.show();
    }

    public static void showTextToast(Context context,String text,int duration){
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }
}
