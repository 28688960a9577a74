/*
 * Decides whether to prompt the user to allow floating windows, and builds the prompt dialogs.
 * checkFloatWindowPermission first loads a saved flag into AppConfig.floatWindowEnabled and
 * returns if it is set. Otherwise it asks hasFloatWindowPermission and calls showConfirm only when
 * that reports no permission. Either button of that prompt saves the flag, so the prompt stops
 * appearing after one answer, while an outside tap saves nothing. showConfirmWithExit uses the
 * same layout, saves no flag and can finish the activity once the dialog closes.
 */
package lww.wecircle.dialog;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Binder;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.App.AppConfig;
import lww.wecircle.database.SharedPreferencesHelper;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.utils.AppLog;

public class ConnectionMonitor {
    /**
     * Created lazily in getInstance without locking; the class keeps no other state.
     */
    private static ConnectionMonitor instance = null;

    private ConnectionMonitor() {
    }

    /**
     * Called only by the yes button. When no listener is given, the yes button opens the
     * permission settings through App instead.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    public static ConnectionMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectionMonitor();
        }
        return instance;
    }

    /**
     * If reading the preference throws, the exception is printed and the flag's earlier in-memory
     * value is used.
     */
    public static void checkFloatWindowPermission(Activity context) {
        try {
            AppConfig.floatWindowEnabled = (Boolean) SharedPreferencesHelper.INSTANCE.getValue(
                    context,
                    SharedPreferencesHelper.SharedType.WEBCIRCLE_CONFIG, "check_float_window", new mObject<Boolean>(false)).getValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AppConfig.floatWindowEnabled)
            return;
        // The message resource is treated as a format string by showConfirm.
        if (!hasFloatWindowPermission(context)) {
            getInstance().showConfirm(context,
                    context.getResources().getString(R.string.addfrontview_faile_and_topermission), null);
        }
    }

    /**
     * The in-memory flag is set before saving, so it stays true for this process even if the save
     * throws.
     */
    private void saveFloatWindowFlag(Context context, String content) {
        try {
            AppConfig.floatWindowEnabled = true;
            SharedPreferencesHelper.INSTANCE.save(context, SharedPreferencesHelper.SharedType.WEBCIRCLE_CONFIG,
                    "check_float_window", new mObject<Boolean>(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 19 the result comes from testing one bit of the application info flags instead of
     * an app-op check.
     */
    public static boolean hasFloatWindowPermission(Context context) {
        // app op 24 is the system alert window op
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return checkAppOp(context, 24);
        else
            return ((context.getApplicationInfo().flags & 134217728) == 134217728);
    }

    /**
     * Calls checkOp(op, uid, package) through reflection on the manager's runtime class and
     * returns true only for MODE_ALLOWED. If the lookup or call throws, or the API level is below
     * 19, it logs and returns true, so checkFloatWindowPermission shows no prompt in those cases.
     */
    public static boolean checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            try {
                // checkOp is hidden, so it is called via reflection
                Class<?> localClass = Class.forName(manager.getClass().getName());
                Method accesMethod = localClass.getDeclaredMethod("checkOp",
                        Integer.TYPE, Integer.TYPE, String.class);

                // Binder.getCallingUid returns this process's own uid when no binder call is being
                // handled.
                int result = (Integer) accesMethod.invoke(manager, op,
                        Binder.getCallingUid(), context.getPackageName());
                AppLog.info("", "0 invoke " + result);
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                AppLog.error("", e.getMessage());
            }
        } else {
            AppLog.error("", "Below API 19 cannot invoke!");
        }
        return true;
    }

    /**
     * Does nothing for a null context or blank content. The content goes through String.format
     * with one string resource as its argument and is then parsed as HTML, so it may hold one %s
     * placeholder, and a literal percent sign must be written as %%.
     */
    public void showConfirm(final Context context, final String content, final ConfirmListener listener) {
        if (context == null || content == null || content.trim().length() == 0)
            return;
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        // An outside tap closes the dialog without saving the flag, so the prompt can appear again
        // on the next check.
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null);
        dialog.setContentView(view);
        TextView status_content = (TextView) view
                .findViewById(R.id.notice_content);
        view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveFloatWindowFlag(context, content);
            }
        });

        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, context must be an Activity whose Application is App, or the
                // casts throw ClassCastException.
                dialog.dismiss();
                if (listener != null)
                    listener.onConfirm();
                else
                    ((App) ((Activity) context).getApplication()).openPermissionSettings(context);
                saveFloatWindowFlag(context, content);
            }
        });
        status_content.setText(Html.fromHtml(String.format(content, context
                .getResources().getString(R.string._360safe_toopen))));
        dialog.show();
    }

    /**
     * Unlike showConfirm, neither button saves the flag. With needExit set, the dismiss listener
     * finishes the activity however the dialog closes: either button, an outside tap or the back
     * key.
     */
    public void showConfirmWithExit(final Context context, final String content, final ConfirmListener listener, final boolean needExit) {
        if (context == null || content == null || content.trim().length() == 0)
            return;
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null);
        dialog.setContentView(view);
        TextView status_content = (TextView) view
                .findViewById(R.id.notice_content);
        view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onConfirm();
                else
                    ((App) ((Activity) context).getApplication()).openPermissionSettings(context);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The instanceof test lets a non-Activity context skip finishing instead of
                // throwing.
                if (needExit && (context instanceof Activity))
                    ((Activity) context).finish();
            }
        });
        status_content.setText(Html.fromHtml(String.format(content, context
                .getResources().getString(R.string._360safe_toopen))));
        dialog.show();
    }
}
