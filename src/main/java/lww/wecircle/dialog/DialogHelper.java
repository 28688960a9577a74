/*
 * Shows a centered notice dialog with confirm and cancel buttons and reports the choice to a
 * listener. One shared helper builds a new Dialog on each call and keeps the latest one in a
 * field. showConfirm and showConfirmDialog pass straight through to showNotice.
 */
package lww.wecircle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torvenex.nearby.R;

public class DialogHelper {
    private static DialogHelper instance = null;
    /**
     * Holds the dialog from the most recent showNotice call; earlier dialogs are still closed
     * through their own listeners.
     */
    private Dialog dialog;

    private DialogHelper() {
    }

    /**
     * onConfirm comes from the confirm button; onCancel comes from the cancel button or the back
     * key.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Does nothing for a null context or blank content, and parses the content as HTML with no
     * format step. Outside taps do not close the notice, because the second
     * setCanceledOnTouchOutside call overrides the first.
     */
    public void showNotice(Context context, String content, final ConfirmListener listener) {
        if (context == null || content == null || content.trim().length() == 0)
            return;
        dialog = new Dialog(context, R.style.Theme_Dialog);
        final Dialog notice = dialog;
        dialog.setCanceledOnTouchOutside(true);
        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_notice_center, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        TextView status_content = (TextView) view
                .findViewById(R.id.tv_dialog_notice_center_content);
        // Calling dismiss rather than cancel keeps the cancel listener below from also firing, so
        // onCancel is reported once.
        view.findViewById(R.id.tv_dialog_notice_center_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        view.findViewById(R.id.tv_dialog_notice_center_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // The back key reports onCancel just like the cancel button. Dismissal applies to this
        // notice's own dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notice.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Animation and gravity are set on the window before show, so the first appearance already
        // uses them.
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.animation);
        window.getAttributes().gravity = Gravity.CENTER;
        status_content.setText(Html.fromHtml(content));
        dialog.show();
    }

    public void showConfirm(Context context, String content, ConfirmListener listener) {
        showNotice(context, content, listener);
    }

    public void showConfirmDialog(Context context, String content, ConfirmListener listener) {
        showNotice(context, content, listener);
    }
}
