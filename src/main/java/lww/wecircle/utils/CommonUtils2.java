/*
 * Static helpers for the app's UI and device queries. They build Dialogs and PopupWindows from
 * layouts and wire each button either to the caller's listener or to dismissal. They also style
 * substrings of TextView text with spans, route text scanned from QR codes to activities, the
 * browser or a link dialog, post notifications, and check strings, network, services, packages and
 * tasks. The class has no fields; methods share only App.instance, UserInfo and AppConfig. Builder
 * methods return their window unshown, except showLinkDialog, which shows its own dialog, and
 * several methods near the end delegate to others under second names.
 */
package lww.wecircle.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lww.wecircle.App.App;
import lww.wecircle.App.AppConfig;
import lww.wecircle.activity.CircleDataActivity;
import lww.wecircle.activity.FriendInfoActivity;
import lww.wecircle.activity.PersionInfoActivity;
import elvoto.adapter.CircleOptionAdapter;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.NetConstants;
import lww.wecircle.utils.MentionUtils;
import lww.wecircle.view.NewsGridView;
import lww.wecircle.view.SetMaxLinearLayout;

import org.apache.http.util.EncodingUtils;

/**
 * 工具类
 */

public class CommonUtils2 {

    /**
     * Picks one of seven background drawables at random. Math.random() times 6 lies in [0, 6), and
     * rounding yields 0 to 6. Index 0 (below 0.5) and index 6 (5.5 and up) come from half-width
     * intervals, so each appears half as often as each of indexes 1 to 5.
     */
    public static int getRandomBgRes() {
        double startV = 0;
        double endv = 6;
        double d = (double) Math.round(Math.random() * (endv - startV) + startV);
        // Index 0 is the user-sign image and 1 to 6 are the default backgrounds; changing the
        // array length requires changing endv so the rounded value stays a valid index.
        int[] array = new int[]{R.drawable.user_sign_image, R.drawable.default_bg1, R.drawable.default_bg2, R.drawable.default_bg3, R.drawable.default_bg4, R.drawable.default_bg5, R.drawable.default_bg6};
        return array[(int) d];
    }

    /***
     * 获取窗口的宽度
     * @return
     */
    public static int getScreenWidth(Activity activity) {
        // Fills the metrics from the activity's default display; widthPixels is in physical pixels
        // for the current orientation, so the result changes when the device rotates.
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        return display.widthPixels;
    }

    /***
     * 将dp转换为px
     * @param context
     * @param dpValue
     * @return
     */
    public static int dpToPx(Context context, double dpValue) {
        // Multiplies by the display density and adds 0.5 before the int cast, so positive values
        // round to nearest instead of truncating; at density 3.0, 10.2 dp gives 30.6 + 0.5 = 31.1,
        // returned as 31.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Inverse of dpToPx with the same +0.5 shift: at density 2.75, 100 px is 36.36 dp and returns
     * 36.
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Measures every adapter row and fixes the ListView's layout height to their total, so all
     * rows fit without scrolling; returns that height, or 0 with the layout params untouched when
     * no adapter is set.
     */
    public static int getListViewHeight(ListView view) {
        int listViewHeight = 0;
        ListAdapter adapter = view.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0, n = adapter.getCount(); i < n; i++) {
                // getView with a null convertView inflates a fresh row for each position, and
                // measure(0, 0) passes two UNSPECIFIED specs, so each row reports its natural
                // height regardless of the list's width.
                View child = adapter.getView(i, null, view);
                child.measure(0, 0);
                totalHeight += child.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Adds one divider between each pair of rows: three rows of 100 px with a 2 px divider
            // give 300 + 2 × 2 = 304. setLayoutParams then requests a new layout with that height.
            params.height = totalHeight + view.getDividerHeight() * (adapter.getCount() - 1);
            view.setLayoutParams(params);
            listViewHeight = params.height;
        }
        return listViewHeight;
    }


    /**
     * show photo dialog
     *
     * @param activity
     * @param title
     * @return
     */
    public static Dialog showPhotoDialog(final Activity activity, int title) {
        // Builds a bottom sheet for taking a photo or picking one from the gallery, headed by the
        // string resource title. Each option starts its MediaHelper action first and then
        // dismisses, and the isShowing check skips dismissing a dialog that is already gone.
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View main = inflater.inflate(R.layout.photo_popwin, null);
        final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setContentView(main);
        TextView pop_tag = (TextView) main.findViewById(R.id.pop_tag);
        pop_tag.setText(activity.getString(title));
        (main.findViewById(R.id.lay_by_take_photo)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MediaHelper.openCamera(activity);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        (main.findViewById(R.id.lay_by_gallery)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery selection here always passes 1 and 0; showPhotoLargeDialog passes the
                // caller's values instead.
                MediaHelper.startPhotoSelect(activity, 1, 0);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        (main.findViewById(R.id.lay_cancel)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // The root view fills the dialog window, so a tap on its blank area around the sheet
        // closes the dialog like the cancel row does.
        main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Width and height of -1 equal MATCH_PARENT, so the root covers the window while the sheet
        // content sits at the bottom, centered horizontally.
        setDialogLayout(dialog, R.style.animation, -1, -1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return dialog;
    }


    /***
     * 圈子菜单
     * @param a
     * @param addpri
     * @param permission
     * @param role
     * @param level
     * @param oc
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Dialog showCircleMenuDialog(final Activity a, int addpri, int permission, int role, int level, final View.OnClickListener oc) {

        // Builds the action sheet for a circle member. Each button's visibility follows the role
        // and permission arguments, and the later buttons pick top, middle or bottom rounded
        // corners from which buttons above them are visible. All buttons share oc, which tells
        // them apart by view id.
        final LayoutInflater inflater = a.getLayoutInflater();
        final View main = inflater.inflate(R.layout.fc_menu_2, null);
        final Dialog dialog = new Dialog(a, R.style.Theme_Dialog);
        dialog.setContentView(main);
        //个人信息
        Button per_info = (Button) main.findViewById(R.id.per_info);
        //添加好友
        Button add_friend = (Button) main.findViewById(R.id.add_friend);
        //移除圈子
        Button move_out_cir = (Button) main.findViewById(R.id.move_out_cir);
        //设置圈子管理员
        Button setfor_manager = (Button) main.findViewById(R.id.setfor_manager);
        Button cancel = (Button) main.findViewById(R.id.showout);
        // per_info shows only when addpri is 1.
        if (addpri == 1) {
            per_info.setVisibility(View.VISIBLE);
        } else {
            per_info.setVisibility(View.GONE);
        }
        per_info.setOnClickListener(oc);

        // add_friend shows only when permission is 2. Its background gets top corners when
        // per_info is hidden, and middle corners when it sits below a visible per_info.
        if (permission == 2) {
            add_friend.setVisibility(View.VISIBLE);
        } else {
            add_friend.setVisibility(View.GONE);
        }
        add_friend.setOnClickListener(oc);
        add_friend.setBackgroundResource(per_info.getVisibility() == View.VISIBLE ? R.drawable.corners_mid_s : R.drawable.corners_top_s);

        // The remove-from-circle button shows for role 1 at any level, or for role 2 at level 3.
        // Example: role 2, level 3, addpri 0 and permission 2 show add_friend with top corners and
        // this button with middle corners below it.
        if ((role == 1) || (role == 2 && level == 3)) {
            move_out_cir.setVisibility(View.VISIBLE);
            if (add_friend.getVisibility() == View.GONE && per_info.getVisibility() == View.GONE) {
                move_out_cir.setBackgroundResource(R.drawable.corners_top_s);
            } else {
                move_out_cir.setBackgroundResource(R.drawable.corners_mid_s);
            }
        } else {
            move_out_cir.setVisibility(View.GONE);
        }
        move_out_cir.setOnClickListener(oc);

        // Only role 1 sees the manager toggle: level 3 offers setting the member as manager, and
        // any other level offers cancelling it. The string id is also stored as the tag, so the
        // listener can read getTag() to learn which action the button means.
        if (role == 1) {
            setfor_manager.setVisibility(View.VISIBLE);
            if (level == 3) {
                setfor_manager.setText(R.string.setascirclemanager);
                setfor_manager.setTag(R.string.setascirclemanager);
            } else {
                setfor_manager.setText(R.string.cancelcirclemanager);
                setfor_manager.setTag(R.string.cancelcirclemanager);
            }
        } else {
            setfor_manager.setVisibility(View.GONE);
        }

        // The showout button gets bottom-only corners when any of the four actions above it is
        // visible, and the standalone background when all four are hidden.
        if (per_info.getVisibility() == View.VISIBLE || add_friend.getVisibility() == View.VISIBLE
                || move_out_cir.getVisibility() == View.VISIBLE || setfor_manager.getVisibility() == View.VISIBLE) {
            cancel.setBackgroundResource(R.drawable.corners_buttom_s);
        } else {
            cancel.setBackgroundResource(R.drawable.cancel_bt_bg_s);
        }
        setfor_manager.setOnClickListener(oc);
        cancel.setOnClickListener(oc);

        // A view with id cancel, separate from the showout button held in the variable cancel,
        // also reports to oc; this code does not dismiss on it, so oc has to.
        main.findViewById(R.id.cancel).setOnClickListener(oc);
        // A tap on the blank root area dismisses without the isShowing check, because such a tap
        // can only arrive while the dialog is on screen.
        main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        setDialogLayout(dialog, R.style.animation, -1, -1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return dialog;
    }


    /**
     * 从大图看到底部弹出的dialog
     *
     * @param activity
     * @param title
     * @param lara_img_gree
     * @param requestCode
     * @param oc
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Dialog showPhotoLargeDialog(final Activity activity, int title,
                                              final int lara_img_gree, final int requestCode, final View.OnClickListener oc) {

        // Same photo sheet layout as showPhotoDialog, with the look_largeimage option routed to
        // oc, which has to dismiss the dialog itself, and gallery arguments supplied by the
        // caller.
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View main = inflater.inflate(R.layout.photo_popwin, null);
        final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setContentView(main);
        // A title of -1 leaves the heading empty instead of looking up a resource; any other value
        // must be a valid string id.
        String tag = title != -1 ? activity.getString(title) : "";
        TextView text_tag = (TextView) main.findViewById(R.id.pop_tag);
        text_tag.setText(tag);

        (main.findViewById(R.id.look_largeimage)).setOnClickListener(oc);

        (main.findViewById(R.id.lay_by_take_photo)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaHelper.openCamera(activity);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        (main.findViewById(R.id.lay_by_gallery)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // lara_img_gree and requestCode go straight to MediaHelper.startPhotoSelect, so
                // the activity's result handling has to expect requestCode.
                MediaHelper.startPhotoSelect(activity, lara_img_gree, requestCode);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        (main.findViewById(R.id.lay_cancel)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Gravity here is BOTTOM alone, without CENTER_HORIZONTAL.
        setDialogLayout(dialog, R.style.animation, -1, -1, Gravity.BOTTOM);
        return dialog;
    }


    /**
     * Shows a one-button notice; both the confirm button and a tap on the root close it.
     * setDialogLayout is not called, so the window keeps the size, position and animation that
     * Theme_Dialog gives it.
     */
    @SuppressWarnings("deprecation")
    public static Dialog showNoticeDialog(Activity activity, int tag, final View.OnClickListener oc) {
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View main = inflater.inflate(R.layout.notice_dialog2, null);
        final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setContentView(main);
        TextView content = (TextView) main.findViewById(R.id.notice_content);
        // setText(int) treats tag as a string resource id, so tag must name an existing string.
        content.setText(tag);
        ((TextView) main.findViewById(R.id.yes)).setText(activity.getResources().getString(R.string.confirm));
        main.findViewById(R.id.yes).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }


    /**
     * 圈子操作
     *
     * @param activity
     * @param task
     * @param list
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Dialog showCircleOperateDialog(Activity activity, AdapterView.OnItemClickListener task, final List<Map<String, Object>> list) {

        // Shows circle operations as a grid filled from list by CircleOptionAdapter, with item
        // taps going to task. This code closes the dialog only from the cancel view or the root,
        // so task has to dismiss if a choice should close it.
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View main = inflater.inflate(R.layout.pop_circle_opration, null);
        final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setContentView(main);
        NewsGridView option = (NewsGridView) main.findViewById(R.id.circle_operate_option);
        CircleOptionAdapter adapter = new CircleOptionAdapter(activity, list);
        option.setAdapter(adapter);
        option.setOnItemClickListener(task);
        main.findViewById(R.id.circle_opera_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
        main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        setDialogLayout(dialog, R.style.animation, -1, -1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return dialog;
    }


    /**
     * 在锚点视图下方显示的文字菜单
     *
     * @param activity
     * @param la
     * @param anchor
     * @param xoff
     * @param yoff
     * @return
     */
    public static Dialog showTextMenuDialog(Activity activity, BaseAdapter la, View anchor, int xoff, int yoff) {

        // Builds a list-menu dialog placed just below anchor. Its position comes from anchor's
        // location in the window plus its measured height, so anchor must already be laid out when
        // this runs.
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View main = inflater.inflate(R.layout.text_menu, null);
        final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setContentView(main);
        ListView textmenu_list = (ListView) main.findViewById(R.id.text_menu_lv);
        textmenu_list.setAdapter(la);

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.popwin_top_to_bottom_anim_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // With TOP gravity, y is an offset from the top edge. Example: anchor top 200, measured
        // height 80, yoff 10 and a dem5dip of 15 px give 200 + 80 + 10 − 75 = 215.
        wl.y = location[1] + getViewHeight(anchor) + yoff - activity.getResources().getDimensionPixelSize(R.dimen.dem5dip) * 5;
        AppLog.info("Tools", "location[1]=" + location[1] + "  Tools.getViewHeight(anchor)=" + getViewHeight(anchor));
        return dialog;
    }


    /**
     * Thin wrapper over AnimationUtils.loadAnimation; id must be an animation resource.
     */
    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }


    /**
     * 添加圈子弹窗
     *
     * @param activity
     * @param title
     * @param type     为 1 时显示圈子名称输入框
     * @param oc
     * @return
     */
    public static PopupWindow showAddCircleWindow(
            final Activity activity, int title, int type, final View.OnClickListener oc) {

        // Builds the add-circle popup with a title from the title resource and oc on every action.
        // Type 1 shows the circle-name field with its hint; type 0 and any other value leave the
        // field as the layout inflates it.
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.addcir_dialog, null);
        int maxheight = ((App) activity.getApplication()).getMinScreenSide()
                - activity.getResources().getDimensionPixelSize(R.dimen.button_margin_size);
        // The popup is focusable (last argument true) so the EditText can take keyboard input. It
        // is also outside-touchable, and on older platforms dismissal by outside touch needs a
        // background drawable, hence the transparent ColorDrawable.
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.animation);
        pop.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));

        TextView text_title = (TextView) view.findViewById(R.id.titletag);
        //设置对话框tittle文字
        String tittle = activity.getString(title);
        text_title.setText(tittle);
        //输入框
        switch (type) {
            case 0:
                break;
            case 1:
                view.findViewById(R.id.input_cirname_et).setVisibility(View.VISIBLE);
                ((EditText) view.findViewById(R.id.input_cirname_et)).setHint(R.string.input_cirname);
                break;
        }

        TextView add_byselcir = ((TextView) view.findViewById(R.id.add_byselcir));
        TextView out_use = ((TextView) view.findViewById(R.id.out_use));
        TextView in_use = ((TextView) view.findViewById(R.id.in_use));
        //取消
        TextView cancle = (TextView) view.findViewById(R.id.cancel);
        //确定
        TextView confirm = (TextView) view.findViewById(R.id.confirm);

        add_byselcir.setOnClickListener(oc);
        out_use.setOnClickListener(oc);
        in_use.setOnClickListener(oc);
        cancle.setOnClickListener(oc);
        confirm.setOnClickListener(oc);


        // INPUT_METHOD_NEEDED lets the popup work with the soft keyboard, and ADJUST_RESIZE
        // shrinks it when the keyboard appears instead of letting the keyboard cover the fields.
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //点击背景隐藏软键盘
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // v is the root view here, so findViewById finds the name field inside it, and
                // that field's window token is what hideSoftInputFromWindow needs.
                hideSoftInputView(activity, (EditText) v.findViewById(R.id.input_cirname_et));
            }
        });

        return pop;

    }


    /**
     * 主页菜单
     *
     * @param activity
     * @param addbt_lab
     * @param adapter
     * @param oc
     * @return
     */
    public static PopupWindow showMainTopMenu(Activity activity, int addbt_lab, BaseAdapter adapter, final View.OnClickListener oc) {

        // Popup for the main screen's top menu, half as wide as the shorter screen side (1080 px
        // gives 540), with adapter feeding its list.
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.main_top_menu, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);
        pop.setWidth(((App) activity.getApplication()).getMinScreenSide() / 2);

        pop.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.main_top_menu_bg));

        // An addbt_lab of 0 hides the add button and clears its text; any other value must be a
        // string resource id, which becomes its label.
        view.findViewById(R.id.top_menu_add).setOnClickListener(oc);
        ((TextView) view.findViewById(R.id.top_menu_add)).setText(addbt_lab == 0 ? "" : activity.getResources().getString(addbt_lab));
        view.findViewById(R.id.top_menu_add).setVisibility(addbt_lab == 0 ? View.GONE : View.VISIBLE);
        ((ListView) view.findViewById(R.id.main_top_menu_list)).setAdapter(adapter);


        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // An empty click listener makes the root consume taps on its blank area; unlike the popups
        // whose root dismisses, this one stays open until an outside touch or back.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        return pop;


    }


    /**
     * findAllSpec
     *
     * @param activity
     * @param oc
     * @return
     */
    public static PopupWindow showFindSpecWindow(final Activity activity, final View.OnClickListener oc) {

        // Full-screen filter popup. The four choices report to oc, while cancel and taps on the
        // root dismiss here, so oc has to close the popup if a choice should close it.
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View main = inflater.inflate(R.layout.findspe_popwin, null);
        final PopupWindow pop = new PopupWindow(main, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.animation);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));
        //选择全部
        main.findViewById(R.id.find_all).setOnClickListener(oc);
        //选择男
        main.findViewById(R.id.find_man).setOnClickListener(oc);
        //选择女
        main.findViewById(R.id.find_woman).setOnClickListener(oc);
        //清除地理位置
        main.findViewById(R.id.clear_location).setOnClickListener(oc);
        //取消
        main.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
        main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });

        return pop;
    }


    /**
     * 选择组
     *
     * @param oc
     */
    public static PopupWindow showSelectGroupWindow(Activity activity, BaseAdapter adapter, View.OnClickListener oc) {

    	/* get layout for popupwindow*/
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.select_group, null);
        /*use the layout to create the popupwindow*/
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.animation);

        // The width is the shorter screen side less four dem10dip margins, and the height is half
        // the longer side; with sides of 1080 and 1920 px and dem10dip at 30 px, that gives 960 ×
        // 960.
        int width = ((App) activity.getApplication()).getMinScreenSide() - activity.getResources().getDimensionPixelSize(R.dimen.dem10dip) * 4;
        int height = ((App) activity.getApplication()).getMaxScreenSide() / 2;
        pop.setWidth(width);
        pop.setHeight(height);
        pop.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
        //set thing associated with the views
        //确定
        view.findViewById(R.id.confirm).setOnClickListener(oc);
        //取消
        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        //新建集合
        view.findViewById(R.id.add_circollection).setOnClickListener(oc);
        //动态绑定adapter
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);

        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return pop;
    }


    /**
     * 学校列表弹窗
     *
     * @param activity
     * @param adapter
     * @param oc
     * @return
     */
    public static PopupWindow showSchoolInfoWindow(Activity activity, BaseAdapter adapter, View.OnClickListener oc, int show) {

        // Popup listing schools from adapter. Search and confirm report to oc, and a root tap
        // dismisses.
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.schoolinfolist_pop, null);
        /* use the layout to create the popupwindow*/
        final PopupWindow pop = new PopupWindow(view, ((App) activity.getApplication()).getMinScreenSide() - activity.getResources().getDimensionPixelSize(R.dimen.dem10dip) * 2, (((App) activity.getApplication()).getMinScreenSide() - 40) / 2, true);
        // The width is the shorter screen side less two dem10dip margins, and the height is
        // (shorter side − 40) / 2, so a 1080 px side gives a height of 520.
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.animation);
        //确定
        ((TextView) pop.getContentView().findViewById(R.id.search_tv)).setOnClickListener(oc);
        ((TextView) pop.getContentView().findViewById(R.id.confirm_tv)).setOnClickListener(oc);

        // A show value of 0 reveals the search bar and its button, and bringToFront raises the bar
        // above its siblings; any other value hides both.
        if (show == 0) {
            ((LinearLayout) pop.getContentView().findViewById(R.id.search_bar)).setVisibility(View.VISIBLE);
            ((TextView) pop.getContentView().findViewById(R.id.search_tv)).setVisibility(View.VISIBLE);
            ((LinearLayout) pop.getContentView().findViewById(R.id.search_bar)).bringToFront();
        } else {
            ((LinearLayout) pop.getContentView().findViewById(R.id.search_bar)).setVisibility(View.GONE);
            ((TextView) pop.getContentView().findViewById(R.id.search_tv)).setVisibility(View.GONE);
        }

        // getDrawable on a color resource yields a ColorDrawable, which gives the popup a white
        // background and a non-null drawable for outside-touch dismissal.
        pop.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        (((ListView) view.findViewById(R.id.namelist))).setAdapter(adapter);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        return pop;
    }

    /**
     * Small copy, paste and cut menu; clipbord decides whether paste is offered. Every button and
     * the root report to oc, so the caller closes the popup itself.
     */
    public static PopupWindow showTextEditMenu(Activity activity, boolean clipbord, final View.OnClickListener oc) {

        /* use the layout to create the popwindow*/
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.litilemenuitem, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);

        pop.setAnimationStyle(R.style.popwin_bottom_to_top_anim_style);
        // The empty BitmapDrawable draws nothing; it only supplies the non-null background that
        // lets outside touches and back dismiss the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());

        TextView paste = ((TextView) view.findViewById(R.id.paste));

        paste.setVisibility(clipbord ? View.VISIBLE : View.GONE);

        /* assoicate the view with the event */
        view.findViewById(R.id.copy).setOnClickListener(oc);
        view.findViewById(R.id.paste).setOnClickListener(oc);
        view.findViewById(R.id.cut).setOnClickListener(oc);
        view.findViewById(R.id.cancel).setOnClickListener(oc);


        View bv1 = view.findViewById(R.id.bv1);
        View bv2 = view.findViewById(R.id.bv2);

        bv1.setVisibility(clipbord ? View.VISIBLE : View.VISIBLE);
        bv2.setVisibility(clipbord ? View.VISIBLE : View.VISIBLE);

        view.setOnClickListener(oc);

        return pop;
    }

    /**
     * Posts a notification through the field-based Notification API with a custom RemoteViews
     * body. The id both keys the notification and serves as the PendingIntent request code, msg
     * must be non-null, and intro is the activity class opened on tap.
     */
    public static void showNotification(int id, Class<?> intro, String title, String msg, HashMap extra_data, boolean effect) {

        NotificationManager mManager = (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notify = new Notification();
        notify.icon = R.drawable.logo_40;
        // The ticker text is capped at 50 characters: a 60-character msg keeps its first 47 and
        // gains "...", making 47 + 3 = 50, while messages of up to 50 characters pass unchanged.
        notify.tickerText = title + ":" + (msg.length() > 50 ? (msg.subSequence(0, 47) + "...") : msg);
        notify.when = System.currentTimeMillis();
        // FLAG_AUTO_CANCEL removes the notification when it is tapped. Lights are always
        // requested; sound and vibration are added only below.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        notify.defaults |= Notification.DEFAULT_LIGHTS;

        // Sound and vibration each need three things: effect set by the caller, the user's
        // allow_push equal to 1, and the matching AppConfig switch.
        if (effect) {
            if (UserInfo.getInstance().allow_push == 1 && AppConfig.soundEnabled) {
                notify.defaults |= Notification.DEFAULT_SOUND;
            }
            if (UserInfo.getInstance().allow_push == 1 && AppConfig.vibrateEnabled) {
                notify.defaults |= Notification.DEFAULT_VIBRATE;
            }
        }

        //更新视图
        RemoteViews contentView = new RemoteViews(App.instance.getPackageName(), R.layout.cirgroup_msg_notify_view);
        // An id of 1 picks the direct-message suffix for the title; any other id picks the
        // circle-message suffix.
        contentView.setTextViewText(R.id.title, title + (id == 1 ? App.instance.getString(R.string.lh_give_you_message) : App.instance.getString(R.string.lh_send_messag_in_circle)));
        contentView.setTextViewText(R.id.content, msg);
        // The time shows as 24-hour hours and minutes of notify.when, in the default locale and
        // time zone.
        contentView.setTextViewText(R.id.time, new SimpleDateFormat("HH:mm").format(notify.when));
        notify.contentView = contentView;
        //为通知设置意图
        Intent intent = new Intent();
        intent.setClass(App.instance, intro);
        // Each extra becomes a String extra. Keys and values go through String.valueOf, so a null
        // value arrives as the text "null", and the target activity must read them with
        // getStringExtra.
        if (extra_data != null && extra_data.size() > 0) {
            for (Object o : extra_data.keySet()) {
                Object value = extra_data.get(o);
                intent.putExtra(String.valueOf(o), String.valueOf(value));
            }
        }

        // The notification id is the request code, so each id keeps its own PendingIntent and
        // FLAG_UPDATE_CURRENT only refreshes the extras of a notification with the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.instance, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notify.contentIntent = pendingIntent;
        //取出通知管理器提醒用户有未读信息
        mManager.notify(id, notify);
    }


    /**
     * 处理扫描二维码得到的内容
     *
     * @param activity
     */
    public static void handleUrl(Activity activity, String result) {
        // Routes text decoded from a QR code. Only text starting with http can open screens; other
        // text, and http links to any other host, go to showLinkDialog. The fixed site URL is
        // compared exactly, and '#'-separated parts after it carry a user or circle id.
        if (result.startsWith("http")) {
            if (result.equals("http://d.circle-site.example")) {
                openInBrowser(activity, result);
            } else {
                // split drops trailing empty strings, so "site#" yields one part. With one part,
                // the site URL opens in the browser; any other http text opens the dialog with
                // ismine true, the only path where the dialog's link button opens a browser.
                String[] array = result.split("#");
                if (array.length <= 1) {
                    if (array[0].equals("http://d.circle-site.example")) {
                        openInBrowser(activity, array[0]);
                    } else {
                        showLinkDialog(activity, result, true, false);
                    }
                }
                if (array.length == 2) {
                    if (array[0].equals("http://d.circle-site.example")) {
                        if (ImageViewUtils.isAllDigits(array[1])) {
                            // With two parts and an all-digit second part (as judged by
                            // ImageViewUtils.isAllDigits), an 18-digit id opens that user's page
                            // and any other length opens the circle with that id, both started for
                            // result with request code 110. A non-digit second part opens the bare
                            // site URL in the browser.
                            if (array[1].length() == 18) {
                                //用户
                                Intent intent = new Intent(activity, FriendInfoActivity.class);
                                intent.putExtra("user_id", array[1]);
                                intent.putExtra("from_circle_id", NetConstants.AddFriend.AddFri_From_QRcode.getValue());
                                activity.startActivityForResult(intent, 110);
                            } else {
                                //圈子
                                Intent intent = new Intent(activity, CircleDataActivity.class);
                                intent.putExtra("circleId", array[1]);
                                activity.startActivityForResult(intent, 110);
                            }
                        } else {
                            openInBrowser(activity, array[0]);
                        }
                    } else {
                        showLinkDialog(activity, result, false, false);
                    }
                }

                // The block below handles three parts; four or more parts match none of the length
                // checks, so nothing opens for them.
                if (array.length == 3) {
                    if (array[0].equals("http://d.circle-site.example")) {
                        // When the first id part is exactly "1", the link names a user whose id is
                        // in the third part, and the current user's own id opens
                        // PersionInfoActivity instead of a friend page. Any other digit value is a
                        // circle id, and the third part goes along as fromUserId.
                        if (ImageViewUtils.isAllDigits(array[1])) {
                            //查看用户
                            if (array[1].equals("1")) {
                                if (array[2].equals(UserInfo.getInstance().user_id)) {
                                    Intent i = new Intent(activity, PersionInfoActivity.class);
                                    activity.startActivity(i);
                                } else {
                                    Intent intent = new Intent(activity, FriendInfoActivity.class);
                                    intent.putExtra("user_id", array[2]);
                                    intent.putExtra("from_circle_id", NetConstants.AddFriend.AddFri_From_QRcode.getValue());
                                    activity.startActivityForResult(intent, 110);
                                }
                            } else {
                                //查看圈子
                                Intent intent = new Intent(activity, CircleDataActivity.class);
                                intent.putExtra("circleId", array[1]);
                                intent.putExtra("fromUserId", array[2]);
                                activity.startActivityForResult(intent, 110);
                            }
                        } else {
                            openInBrowser(activity, array[0]);
                        }
                    } else {
                        showLinkDialog(activity, result, false, false);
                    }
                }
            }
        } else {
            showLinkDialog(activity, result, false, false);
        }
    }


    /**
     * Shows the scanned text in a ResultDialog with cancel, copy and a neutral button labelled
     * with the link itself. Copy trims the link into the clipboard, toasts and dismisses. The
     * neutral button opens the browser only when ismine is true, and otherwise toasts that the URL
     * is not valid.
     */
    public static void showLinkDialog(final Activity activity, final String link, final boolean ismine, boolean issingle) {
        ResultDialog.Builder builder = new ResultDialog.Builder(activity, ismine, issingle, 2);
        builder.setTitle(activity.getString(R.string.had_shaomiao_content));
        builder.setMessage(link);
        builder.setBackButton(activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setConfirmButton(activity.getString(R.string.copy),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        copyToClipboard(activity, link);
                        ToastUtils.showToast(activity, R.string.copy_suss, Toast.LENGTH_LONG);
                        dialog.dismiss();
                    }
                });
        builder.setNeutralButton(link, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ismine) {
                    openInBrowser(activity, link);
                } else {
                    ToastUtils.showToast(activity, R.string.notcorrecturl, Toast.LENGTH_LONG);
                }
            }
        });
        builder.create().show();
    }


    /**
     * Applies an animation, a size and a gravity to a dialog's window. An animationStyle of -1
     * keeps the theme's animation, and width and height take LayoutParams values, where -1 is
     * MATCH_PARENT and -2 is WRAP_CONTENT. The values are written into the attributes object that
     * getAttributes returns.
     */
    public static void setDialogLayout(Dialog dialog, int animationStyle, int width, int height, int gravity) {
        Window w = dialog.getWindow();
        if (animationStyle != -1) {
            w.setWindowAnimations(animationStyle);
        }
        WindowManager.LayoutParams layoutParams = w.getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = gravity;
    }

    /**
     * Hides the keyboard attached to view's window and ignores a null view, unlike
     * hideSoftInputView, which needs a non-null view.
     */
    public static void hideSoftInput(Context context, View view) {

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
        }
    }

    /**
     * Same as hideSoftInput without the null check; flag 0 hides the keyboard even if it was shown
     * explicitly.
     */
    public static void hideSoftInputView(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
    }

    public static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, even after the field
        // loses focus.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }


    /**
     * Moves the field's text to the clipboard: the trimmed text is copied, then the field is
     * emptied. It uses the old android.text.ClipboardManager, which handles plain text only.
     */
    public static void copyAndClearText(Context context, EditText editText) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        //将文本内容放到系统剪贴板里。
        clipboard.setText(editText.getText().toString().trim());
        editText.setText("");
    }


    /**
     * Pastes trimmed clipboard text at the cursor. The inserted text goes through TextFormatter
     * mode 3, then the whole field is rebuilt through the same formatter. The cursor position
     * after the insert is read before setText, which resets the selection, and is restored
     * afterwards. A clipboard holding no text leaves the field unchanged.
     */
    public static void pasteFromClipboard(Context context, EditText editText) {
        ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cbm != null && cbm.getText() != null) {
            String copied = cbm.getText().toString().trim();

            int begin = editText.getSelectionStart();
            editText.getEditableText().insert(begin, TextFormatter.getInstance().formatText(context, copied, 3));
            int removeBegin = editText.getSelectionStart();
            editText.setText(TextFormatter.getInstance().formatText(context, editText.getText().toString(), 3), TextView.BufferType.SPANNABLE);
            editText.setSelection(removeBegin);
        }
    }


    /**
     * Styles the first occurrence of text inside tv's current text, and leaves tv unchanged if
     * text is absent. highlightColor is a color value (-1 means the Black resource), textSize is
     * in dip (-1 keeps the size), textStyle is a Typeface style (-1 means normal), and a non-null
     * listener makes the range clickable.
     */
    public static void highlightText(Context context, TextView tv, String text, int highlightColor, int textSize, int textStyle, boolean isUnderline, View.OnClickListener listener) {
        if (tv == null || text == null) {
            return;
        }
        String finalText = tv.getText().toString();
        SpannableString finalSpanText = new SpannableString(finalText);
        // Only the first match is styled: in "ab ab" with text "ab", the range 0 to 2 changes and
        // the second "ab" stays plain.
        int startIndex = finalText.indexOf(text);
        if (startIndex != -1) {
            int endIndex = startIndex + text.length();
            if (listener != null) {
                finalSpanText.setSpan(new ListenerClickableSpan(listener), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 改变字体颜色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(highlightColor == -1 ? context.getResources().getColor(R.color.Black) : highlightColor);
            finalSpanText.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 改变下划线
            if (isUnderline) {
                UnderlineSpan underlineSpan = new UnderlineSpan();
                finalSpanText.setSpan(underlineSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 改变字体大小
            if (textSize != -1) {
                // The true argument makes the size dip rather than pixels, so 16 stays 16 dip on
                // any screen density.
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize, true);
                finalSpanText.setSpan(absoluteSizeSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 改变字体样式
            StyleSpan styleSpan = new StyleSpan(textStyle == -1 ? 0 : textStyle);//0:正常 1：粗体 2：斜体 3：粗斜体
            finalSpanText.setSpan(styleSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 表情
            Pattern expresionRg = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
            // Bracketed tokens such as "[smile]" are passed, together with the spans, to
            // TextFormatter. If it throws, the error is logged and the text is set with the
            // highlight spans alone.
            try {
                finalSpanText = TextFormatter.getInstance().formatText(context, finalSpanText, expresionRg, 0, 2);
            } catch (Exception e) {
                AppLog.error("dealExpression", e.getMessage());
            }
            tv.setText(finalSpanText);
            // LinkMovementMethod delivers taps to ClickableSpan; without it the span's onClick
            // never runs.
            if (listener != null) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }


    /**
     * ClickableSpan that forwards taps to a View.OnClickListener. updateDrawState is left empty,
     * so the span does not apply ClickableSpan's default link color and underline, and the other
     * spans decide the look.
     */
    private static class ListenerClickableSpan extends ClickableSpan {
        private OnClickListener listener;

        public ListenerClickableSpan(OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // 去掉下划线
        }

        /**
         * After the listener runs, the TextView's highlight color is set to transparent so the
         * pressed range does not stay tinted.
         */
        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
            // 去掉高亮色。
            if (widget != null && widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(widget.getContext().getResources().getColor(android.R.color.transparent));
            }
        }
    }


    /**
     * Styles several substrings in order, each searched after the end of the previous match, so
     * repeated words map to successive occurrences. Unlike highlightText, highlightColor here is a
     * color resource id resolved with getColor, and -1 skips coloring. Processing stops at the
     * first entry that is empty or not found, so later entries are not styled even if present.
     */
    public static void highlightTexts(Context context, TextView tv, String[] text, int highlightColor, int textSize, int textStyle, boolean isUnderline, View.OnClickListener listener) {
        if (tv == null || text == null) {
            return;
        }
        String finalText = tv.getText().toString();
        // offset is where sourceStr begins inside finalText; each index found in sourceStr is
        // shifted by it to address finalSpanText.
        int offset = 0;
        String sourceStr = tv.getText().toString();
        if (StringUtils.isEmpty(sourceStr)) {
            return;
        }
        SpannableString finalSpanText = new SpannableString(finalText);
        for (String anText : text) {
            int startIndex = StringUtils.isEmpty(anText) ? -1 : sourceStr.indexOf(anText);
            if (startIndex == -1) {
                break;
            }
            int endIndex = startIndex + anText.length();
            if (listener != null) {
                finalSpanText.setSpan(new ListenerClickableSpan(listener), startIndex + offset, endIndex + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 改变字体颜色
            if (highlightColor != -1) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(highlightColor));
                finalSpanText.setSpan(foregroundColorSpan, startIndex + offset, endIndex + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 改变下划线
            if (isUnderline) {
                UnderlineSpan underlineSpan = new UnderlineSpan();
                finalSpanText.setSpan(underlineSpan, startIndex + offset, endIndex + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 改变字体大小
            if (textSize != -1) {
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize, true);
                finalSpanText.setSpan(absoluteSizeSpan, startIndex + offset, endIndex + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 改变字体样式
            StyleSpan styleSpan = new StyleSpan(textStyle == -1 ? 0 : textStyle);//0:正常 1：粗体 2：斜体 3：粗斜体
            finalSpanText.setSpan(styleSpan, startIndex + offset, endIndex + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // endIndex is relative to sourceStr, so adding it moves offset to the end of the match
            // in finalText. In "ab cd ab" with ["ab", "ab"], the first match ends at 2 and
            // sourceStr becomes " cd ab"; the second is found at 4, styled from 6 to 8, and offset
            // becomes 8.
            offset += endIndex;
            // When the match reaches the end of the text, sourceStr becomes empty, so no later
            // string can match.
            if (offset <= finalText.length()) {
                sourceStr = finalText.substring(offset);
            }

        }
        // This method installs no movement method, so callers passing a listener must set
        // LinkMovementMethod on tv themselves for the spans to react.
        tv.setText(finalSpanText);
    }


    /**
     * Per-entry form of highlightTexts. Every array is indexed in parallel with text, so each must
     * be at least as long as text, and text must contain no null entries. Entries that are not
     * found are skipped, the search continues from the last match, and colors are resource ids
     * with -1 meaning none.
     */
    public static void highlightTextsStyled(Context context, TextView tv, String[] text,
                                            int[] highlightColor, int[] textSize, int[] textStyle, boolean[] isUnderline, View.OnClickListener[] listener, View.OnClickListener itemListener) {
        if (tv == null || text == null) {
            return;
        }
        String finalText = tv.getText().toString();
        String sourceStr = tv.getText().toString();
        SpannableString finalSpanText = new SpannableString(finalText);
        int offset = 0;
        for (int i = 0; i < text.length; i++) {
            String anText = text[i];
            int startIndex = sourceStr.indexOf(anText);
            if (startIndex != -1) {
                int endIndex = startIndex + anText.length();
                if (listener[i] != null) {
                    finalSpanText.setSpan(new ListenerClickableSpan(listener[i]), startIndex + offset, endIndex + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // 改变字体颜色
                if (highlightColor[i] != -1) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(highlightColor[i]));
                    finalSpanText.setSpan(foregroundColorSpan, startIndex + offset, endIndex + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // 改变下划线
                if (isUnderline[i]) {
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    finalSpanText.setSpan(underlineSpan, startIndex + offset, endIndex + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // 改变字体大小
                if (textSize[i] != -1) {
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize[i], true);
                    finalSpanText.setSpan(absoluteSizeSpan, startIndex + offset, endIndex + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // 改变字体样式
                StyleSpan styleSpan = new StyleSpan(textStyle[i] == -1 ? 0 : textStyle[i]);//0:正常 1：粗体 2：斜体 3：粗斜体
                finalSpanText.setSpan(styleSpan, startIndex + offset, endIndex + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                offset += endIndex;
                if (offset <= finalText.length()) {
                    sourceStr = finalText.substring(offset);
                }
            }
        }
        // When itemListener is set, the entire text becomes one clickable span, which also covers
        // the gaps between the styled entries.
        if (itemListener != null) {
            finalSpanText.setSpan(new ListenerClickableSpan(itemListener), 0, finalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //clear the backgroundcolor for that textview before
        BackgroundColorSpan bcs = new BackgroundColorSpan(0);
        // A BackgroundColorSpan of 0, which is fully transparent, across the whole text paints no
        // background behind it.
        finalSpanText.setSpan(bcs, 0, finalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(finalSpanText);
        // The check is on the array, so LinkMovementMethod is installed whenever a listener array
        // is passed, even if all its entries are null.
        if (listener != null) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    /**
     * Detaches a view tree depth-first. Each background drawable loses its callback so it stops
     * referring to the view, and the drawing cache is freed. Children are recursed before
     * removeAllViews, because after removal getChildAt can no longer reach them.
     */
    public static void recycleView(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view.getDrawingCache() != null) {
                view.destroyDrawingCache();
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    recycleView(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * 主要功能: 判断是否联网.
     *
     * @param context
     * @return true, 网络连接正常; false, 网络异常.
     */

    public static boolean isNetworkConnected(Context context) {
        // Returns true as soon as any network from getAllNetworkInfo is in the CONNECTED state; a
        // missing service or list gives false.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo netWorkInfos[] = connectivity.getAllNetworkInfo();
            if (netWorkInfos != null) {
                for (int i = 0; i < netWorkInfos.length; i++) {
                    if (netWorkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }

            }
        }
        return false;
    }


    /**
     * Compares each running service's full class name with serviceName, so serviceName must be
     * fully qualified. Integer.MAX_VALUE asks for all entries, and an empty list returns false
     * without logging.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> infos = manager.getRunningServices(Integer.MAX_VALUE);
        boolean isrunning = false;
        if (infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                String className = infos.get(i).service.getClassName();
                if (className.equals(serviceName)) {
                    isrunning = true;
                    break;
                }
            }
            AppLog.info("Tools", "服务是否在运行=" + isrunning);
            return isrunning;
        } else {
            return isrunning;
        }
    }


    /**
     * 功能描述:判断是否是合法邮箱<br>
     *
     * @param email
     * @return
     */
    public static boolean isEmail(final String email) {
        // Accepts a local part of letters, digits, underscore, hyphen and dot, then '@', then
        // either a bracketed IPv4-style prefix or one or more dot-terminated labels. The address
        // must end in a 2 to 4 letter suffix or a 1 to 3 digit group, so a five-letter final
        // suffix fails.
        String pattern1 = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(pattern1);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Same as getScreenWidth, returning the height in pixels.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        return display.heightPixels;
    }


    /**
     * 顶部菜单对话框
     *
     * @param activity
     * @return
     */
    public static Dialog showMainMenuDialog(Activity activity, int addtext, BaseAdapter adapter, final View.OnClickListener oc) {

		/* get layout for popupwindow*/
        LayoutInflater inflater = activity.getLayoutInflater();
        // Dialog form of the top menu, with the list capped through SetMaxLinearLayout at nine
        // tenths of the longer screen side (1920 px gives 1728). The add button gets oc and, when
        // addtext is not -1, a label, but it is then hidden in every case. There is no
        // setDialogLayout call, so Theme_Dialog decides placement.
        final View view = inflater.inflate(R.layout.main_top_menu, null);
        view.setBackgroundResource(R.drawable.mycir_topmenu_bg);
        final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setContentView(view);
        //set thing associated with the views

        view.findViewById(R.id.top_menu_add).setOnClickListener(oc);
        if (addtext != -1) {
            ((TextView) view.findViewById(R.id.top_menu_add)).setText(addtext);
        }

        view.findViewById(R.id.top_menu_add).setVisibility(View.GONE);

        ((SetMaxLinearLayout) view.findViewById(R.id.scrll)).setMaxHeight((((App) activity.getApplication()).getMaxScreenSide() * 9) / 10);

        //动态绑定adapter
        ((ListView) view.findViewById(R.id.main_top_menu_list)).setAdapter(adapter);

        return dialog;
    }


    /**
     * 动态详情菜单
     *
     * @param type 为 1 时显示删除按钮
     * @return
     */
    public static PopupWindow showNewsDetailWindow(Activity activity, int type) {

		/* get layout for popupwindow*/
        LayoutInflater inflater = activity.getLayoutInflater();
        // Full-screen news detail popup: a type of 1 shows the delete button, and any other value
        // hides it. This code gives the delete button no listener, so the caller reaches it
        // through getContentView(); a root tap dismisses.
        final View view = inflater.inflate(R.layout.newsdetial_popwin, null);
        /*use the layout to create the popwindow*/
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.animation);
        pop.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));
        //set thing associated with the views
        Button del_btn = ((Button) view.findViewById(R.id.delnewsdetail));
        del_btn.setVisibility(type == 1 ? View.VISIBLE : View.GONE);

        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        return pop;
    }


    /**
     * 成员排序方式
     *
     * @param activity
     * @param listener
     * @return
     */
    public static PopupWindow showMemberSortWindow(Activity activity, View.OnClickListener listener) {

		/* get layout for popupwindow*/
        LayoutInflater inflater = activity.getLayoutInflater();
        // Sort-order popup a quarter of the shorter screen side wide (1080 px gives 270). The
        // three sort options report to listener, and taps on the root do nothing.
        final View view = inflater.inflate(R.layout.cirmembersortmenu, null);
        /*use the layout to create the popwindow*/
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);

        pop.setWidth(((App) activity.getApplication()).getMinScreenSide() / 4);
        pop.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.list_menu_bg));
        //set thing associated with the views
        //按加入时间
        view.findViewById(R.id.sort_by_jointime).setOnClickListener(listener);
        //按圈子角色等级
        view.findViewById(R.id.sort_by_level).setOnClickListener(listener);
        //普通排序
        view.findViewById(R.id.sort_by_normal).setOnClickListener(listener);

        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        return pop;
    }


    public static PopupWindow showChatMsgMenu(Activity activity, boolean textmode, final View.OnClickListener oc) {
		/* get layout for popupwindow*/
        LayoutInflater inflater = activity.getLayoutInflater();
        // Copy and delete popup for a chat message, with both buttons reporting to oc and the
        // empty BitmapDrawable enabling outside-touch dismissal.
        final View view = inflater.inflate(R.layout.chat_msg_menu, null);
        /* use the layout to create the popwindow */
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);

        pop.setAnimationStyle(R.style.popwin_bottom_to_top_anim_style);
        pop.setBackgroundDrawable(new BitmapDrawable());

        view.findViewById(R.id.copy).setOnClickListener(oc);
        view.findViewById(R.id.delete).setOnClickListener(oc);
        return pop;
    }


    /**
     * Reads a raw resource into one buffer sized from available() and decodes it as UTF-8, logging
     * the content. Any exception is printed and the result stays "".
     */
    public static String readRawResource(Context context, int id) {

        String result = "";
        try {
            //打开原始资源文件 返回输入流
            InputStream inSteam = context.getResources().openRawResource(id);
            //建立byte数组
            byte[] buffer = new byte[inSteam.available()];
            inSteam.read(buffer);
            result = EncodingUtils.getString(buffer, "utf-8");
            AppLog.info("Tools", "result=" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns null for null or empty text. Otherwise it hands MentionUtils the character set from
     * getAvailableCharsets and returns the first element of its decode result.
     */
    public static String decodeText(Context context, String text) {
        String orignResult = null;
        if (!TextUtils.isEmpty(text)) {
            MentionUtils.setCharsets(getAvailableCharsets(context));
            orignResult = MentionUtils.decode(text)[0];
        }
        return orignResult;
    }

    /**
     * Opens url with ACTION_VIEW in whichever app handles it; with no handler, startActivity
     * throws ActivityNotFoundException, which is not caught here.
     */
    public static void openInBrowser(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    public static boolean isGpsEnabled(Context context) {
        // Reports only whether the GPS provider is enabled; network location is not considered.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 是否为至少5位的数字
     *
     * @param s
     * @return
     */
    public static boolean isNumeric5Plus(String s) {
        // Needs at least five characters, all digits: "12345" passes, "1234" and "12a45" fail, and
        // null returns false.
        return s != null && s.length() >= 5 ? Pattern.matches("^\\d+$", s) : false;
    }

    /**
     * 获取标题栏高度（内容区顶部与状态栏底部之差）
     *
     * @param activity
     * @return
     */
    public static int getTitleBarHeight(Activity activity) {
        // Subtracts the visible frame's top, which is the status bar's height, from the content
        // view's top. Before the first layout pass getTop() is still 0, so this must be called
        // after layout.
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int contentTop = activity.getWindow().findViewById(android.R.id.content).getTop();
        return contentTop - statusBarHeight;
    }

    /**
     * 获取view宽度
     *
     * @param view
     * @return
     */
    public static int getViewWidth(View view) {
        // Measuring with UNSPECIFIED in both directions gives the view's natural width without
        // parent limits; this overwrites the view's measured size until the next layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * 复制菜单对话框
     *
     * @param activity
     * @param listener
     * @return
     */
    public static Dialog showCopyDialog(Activity activity, boolean textmode, final View.OnClickListener listener) {
        // Centered copy dialog: the copy button and the root both report to listener, so listener
        // decides when to dismiss, and the -1 animation keeps the theme's animation.
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.copylay, null);
        final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setContentView(view);
        view.findViewById(R.id.copy).setOnClickListener(listener);
        view.findViewById(R.id.copy).setBackgroundResource(R.drawable.corners_all_shape_s);
        view.setOnClickListener(listener);
        setDialogLayout(dialog, -1, -1, -1, Gravity.CENTER);
        return dialog;
    }

    /**
     * Collects the first character of each string in the vailable_charset array as Character
     * values. Every entry must be non-empty or charAt(0) throws, and duplicate first characters
     * collapse into one element.
     */
    private static Set getAvailableCharsets(Context context) {
        Set set = new HashSet();
        String[] charseta = context.getResources().getStringArray(R.array.vailable_charset);

        for (int i = 0; i < charseta.length; i++) {
            char c = charseta[i].charAt(0);
            set.add(c);
        }

        return set;
    }


    /**
     * Popup form of showMainMenuDialog: half the shorter side wide, with the list capped at nine
     * tenths of the longer side and the add button hidden whatever addbt_lab is.
     */
    public static PopupWindow showTopMenuPopup(Activity activity, int addbt_lab, BaseAdapter adapter, final View.OnClickListener oc) {

        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.main_top_menu, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);

        pop.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);
        pop.setWidth(((App) activity.getApplication()).getMinScreenSide() / 2);
        pop.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.mycir_topmenu_bg));

        view.findViewById(R.id.top_menu_add).setOnClickListener(oc);
        if (addbt_lab != -1) {
            ((TextView) view.findViewById(R.id.top_menu_add)).setText(addbt_lab);
        }

        view.findViewById(R.id.top_menu_add).setVisibility(View.GONE);

        ((SetMaxLinearLayout) view.findViewById(R.id.scrll)).setMaxHeight((((App) activity.getApplication()).getMaxScreenSide() * 9) / 10);

        ((ListView) view.findViewById(R.id.main_top_menu_list)).setAdapter(adapter);


        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        return pop;


    }


    /**
     * share
     *
     * @param listener
     * @return
     */
    public static PopupWindow showShareWindow(Activity activity, View.OnClickListener listener) {
        // Share popup two thirds of the shorter side wide (1080 px gives 720). Each target carries
        // a tag from 0 to 4 in the order below, so listener tells them apart with getTag() rather
        // than by view id.
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.sharelayout, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);
        pop.setWidth(((App) activity.getApplication()).getMinScreenSide() * 2 / 3);
        pop.setBackgroundDrawable(new BitmapDrawable());
        View share2wq = view.findViewById(R.id.wq);
        share2wq.setTag(0);
        share2wq.setOnClickListener(listener);
        View share2qq = view.findViewById(R.id.qzone);
        share2qq.setTag(1);
        share2qq.setOnClickListener(listener);
        View share2wechat = view.findViewById(R.id.wechat);
        share2wechat.setTag(2);
        share2wechat.setOnClickListener(listener);
        View share2sina = view.findViewById(R.id.sina_weibo);
        share2sina.setTag(3);
        share2sina.setOnClickListener(listener);
        View share2wechatSession = view.findViewById(R.id.wechat_session);
        share2wechatSession.setTag(4);
        share2wechatSession.setOnClickListener(listener);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return pop;
    }


    /**
     * 引导提示
     *
     * @param activity
     * @param content
     * @return
     */
    public static PopupWindow showGuideNotice(Activity activity, String content) {
        // Guide bubble showing content. The layout is measured unconstrained first so the popup's
        // width can be fixed to its natural width, while the height wraps.
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_guide_notice, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final PopupWindow popupWindow = new PopupWindow(view, view.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        ((TextView) view.findViewById(R.id.notice_tv)).setText(content);
        return popupWindow;
    }


    /**
     * Same reading as readRawResource but from the asset fileName; a missing file prints the
     * exception and returns "".
     */
    public static String readAssetFile(Context context, String fileName) {
        String result = "";
        try {
            //打开资源文件 返回输入流
            InputStream inSteam = context.getResources().getAssets().open(fileName);
            //建立byte数组
            byte[] buffer = new byte[inSteam.available()];
            inSteam.read(buffer);
            result = EncodingUtils.getString(buffer, "utf-8");
            AppLog.info("Tools", "result=" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Brings up the launcher by starting the HOME category; FLAG_ACTIVITY_NEW_TASK is needed when
     * context is not an Activity.
     */
    public static void goToHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
    }


    /**
     * Shows the keyboard if hidden and hides it if shown; HIDE_NOT_ALWAYS leaves up a keyboard
     * that was shown with SHOW_FORCED.
     */
    public static void toggleSoftInputMethod(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Accepts four to twelve ASCII letters or digits: "abc1" passes, "abc" and "abc_12" fail, and
     * null returns false.
     */
    public static boolean isAlphanumeric4To12(String s) {
        return s == null ? false : s.matches("^[a-zA-Z0-9]{4,12}$");
    }


    /**
     * 获取view高度
     *
     * @param view
     * @return
     */
    public static int getViewHeight(View view) {
        // Measures the view unconstrained and returns its natural height; a null view is logged
        // and gives 0.
        int width = 0;
        if (view == null) {
            AppLog.info("Tools", "view is null");
        } else {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredHeight();
        }
        return width;
    }


    public static PopupWindow showTipsWindow(Activity activity) {

        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.tips_layout, null);
        // Non-focusable tips popup sized at 19/20 of the shorter side by 3/5 of the longer side,
        // so 1080 × 1920 gives 1026 × 1152. Because it is not focusable, the activity beneath
        // keeps key input.
        final PopupWindow pop = new PopupWindow(view, ((App) activity.getApplication()).getMinScreenSide() * 19 / 20, (((App) activity.getApplication()).getMaxScreenSide() * 3 / 5), false);
        pop.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);
        pop.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tips_bg));
        return pop;

    }

    /**
     * Full-screen white search popup. hint is a string resource for the input, the search button
     * reports to oc, cancel dismisses, the list uses adapter, and root taps do nothing so the
     * popup stays open.
     */
    public static PopupWindow showSearchWindow(final Activity activity, int hint, BaseAdapter adapter, final View.OnClickListener oc) {

    	/* get layout for popupwindow*/
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.search_layout, null);
        /* use the layout to create the popwindow */
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setOutsideTouchable(true);

        pop.setAnimationStyle(R.style.animation);
        pop.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
        //set thing associated with the views

        ((EditText) view.findViewById(R.id.input_search_edittext)).setHint(hint);

        TextView toSearch = ((TextView) view.findViewById(R.id.search_tv));
        toSearch.setOnClickListener(oc);
        toSearch.setVisibility(View.VISIBLE);

        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        //动态绑定adapter
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);

        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        return pop;
    }


    /**
     * 圈子组菜单
     *
     * @param oc
     * @return
     */
    public static PopupWindow showCircleGroupMenu(final Activity activity, final View.OnClickListener oc) {

        // Full-screen group menu in which all seven options, cancel included, report to oc, so oc
        // has to close it on cancel; a tap on the root dismisses directly.
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View main = inflater.inflate(R.layout.cirgroupmenu, null);
        final PopupWindow pop = new PopupWindow(main, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.animation);
        pop.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        //check
        main.findViewById(R.id.check_cir).setOnClickListener(oc);
        //set cirpermission
        main.findViewById(R.id.check_cirpermission).setOnClickListener(oc);
        //set cirname
        main.findViewById(R.id.edit_cirname).setOnClickListener(oc);
        //set 不看组主页
        main.findViewById(R.id.is_show_index).setOnClickListener(oc);
        //set 不看组动态
        main.findViewById(R.id.is_showdynm_index).setOnClickListener(oc);
        //set 群公告
        main.findViewById(R.id.is_show_intro).setOnClickListener(oc);
        //set 取消
        main.findViewById(R.id.cancel).setOnClickListener(oc);

        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        return pop;
    }


    /**
     * Same toggle as toggleSoftInputMethod, without the view argument.
     */
    public static void toggleKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 顶部Activity是否是指定Activity
     *
     * @param context The context.
     * @param cls     activity 的类名
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isTopActivityOf(Context context, final String cls) {
        // getRunningTasks(1) can only see the caller's own tasks on newer platforms; with no task
        // of the app (only its service running) nothing of it is on top.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. Its top activity's short class name is compared with cls
        // and with "lww.wecircle" + cls: cls ".activity.Main" matches a short name
        // ".activity.Main", and a short name in full form, "lww.wecircle.activity.Main", matches
        // through the prefixed string.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo.isEmpty()) {
            return false;
        }
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        String className = componentInfo.getShortClassName();
        String realNameString = new StringBuffer().append("lww.wecircle").append(cls).toString();
        return className.equals(cls) || className.equals(realNameString);
    }


    /**
     * 是否是电话号码
     *
     * @param phoneno 电话号码
     * @return 是否是电话号码
     */
    public static boolean isPhoneNumber(String phoneno) {
        // Allows an optional "+digits" prefix and an optional "(digits)" part, each followed by
        // any separators, then at least four characters that start and end with a digit and may
        // hold digits, hyphens, spaces and dots between. "+12 (34) 5678-9012" matches; "123" is
        // too short.
        String rule = "(\\+[0-9]+[\\- \\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.][0-9\\- \\.]+[0-9])";
        Pattern pat = Pattern.compile(rule);
        Matcher mat = pat.matcher(phoneno);
        return mat.matches();
    }

    public static int getStatusBarHeight(Context context) {

        int height = 0;
        try {
            // Reads the platform's internal status_bar_height dimen id by reflection and resolves
            // it against this context's resources; any failure prints the exception and returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            height = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }


    /**
     * @param activity
     * @return
     */
    public static PopupWindow showRemindWindow(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.view_remind, null);
        // Non-focusable reminder popup that still takes touches; the empty background drawable
        // lets outside touches dismiss it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return popupWindow;
    }


    public static PopupWindow showZounaMenu(Activity activity, final View.OnClickListener listener) {

        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.zounashuona_menu, null);
        // Non-focusable full-width menu whose three actions report to listener; nothing in this
        // code dismisses it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);

        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));
        //写普通说说
        view.findViewById(R.id.write_ss).setOnClickListener(listener);
        //设置说说类型
        view.findViewById(R.id.my_set_lei).setOnClickListener(listener);
        //查看说说类型
        view.findViewById(R.id.my_check_lei).setOnClickListener(listener);

        return popupWindow;
    }

    public static void copyToClipboard(Context context, String text) {
        // Trims before copying, so text must be non-null.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text.trim());
    }

    /**
     * Checks only the start of the string: a leading 0 followed by two or three digits. "010" and
     * "0755" pass, "0101234" also passes because find() needs only the anchored prefix, and
     * strings shorter than three characters return false.
     */
    public static boolean isAreaCode(String areacode) {
        if (areacode == null || areacode.length() < 3)
            return false;

        Pattern p = Pattern.compile("^0\\d{2,3}");
        Matcher m = p.matcher(areacode);
        boolean result = m.find();

        return result;
    }


    /**
     * Returns the view's x and y relative to its window, not the screen.
     */
    public static int[] getViewLocation(View view) {
        int[] arr = new int[2];
        view.getLocationInWindow(arr);
        return arr;
    }


    /**
     * Same setup as showRemindWindow, with the relative-notice layout.
     */
    public static PopupWindow showRelativeNoticeWindow(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_relative_notice, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return popupWindow;
    }


    /**
     * Non-focusable sort menu whose distance and time choices report to listener.
     */
    public static PopupWindow showListMenu(Activity activity, View.OnClickListener listener) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.znsnlist_menu, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));
        //距离最近
        view.findViewById(R.id.bydistance).setOnClickListener(listener);
        //最新发布
        view.findViewById(R.id.bytime).setOnClickListener(listener);
        return popupWindow;
    }


    /**
     * Returns the app's versionName, or "" when it is empty or the lookup fails. It always queries
     * App.instance's package, whatever context is passed, and logs that package name.
     */
    public static String getVersionNameOrEmpty(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(App.instance.getPackageName(), 0);
            AppLog.info("Tools", "App.ctx.getPackageName()=" + App.instance.getPackageName());
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * 检查应用是否已安装
     *
     * @param context
     * @param packageName apk packageName
     * @return true or false
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Null or empty names return false without a lookup. GET_UNINSTALLED_PACKAGES also finds
        // packages uninstalled with their data kept, so those count as installed.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Checks length only: six or more characters of any kind pass, and null fails.
     */
    public static boolean isValidPassword(String password) {
        return password == null ? false : password.length() >= 6;
    }


    /**
     * 主页菜单
     *
     * @param activity
     * @return
     */
    public static PopupWindow showMainMenu2(final Activity activity, final View.OnClickListener listener) {

		/* get layout for popupwindow*/
        LayoutInflater inflater = activity.getLayoutInflater();
        // Non-focusable popup whose four entries all report to listener.
        final View view = inflater.inflate(R.layout.main_menu2, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setAnimationStyle(R.style.popwin_bottom_to_top_anim_style);
        //set thing associated with the views
        view.findViewById(R.id.fl_top).setOnClickListener(listener);
        view.findViewById(R.id.msg_center).setOnClickListener(listener);
        view.findViewById(R.id.chat).setOnClickListener(listener);
        view.findViewById(R.id.my_app_fl).setOnClickListener(listener);

        return popupWindow;
    }


    /**
     * AppOn or AppOff
     *
     * @param context
     * @return
     */
    public static boolean isAppInForeground(Context context) {

        // Requests the top task only and checks whether its top activity belongs to this app's
        // package.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        // Same limits as isTopActivityOf: only the caller's own tasks may be visible; none means
        // the app is in the background.
        if (taskInfo.isEmpty()) {
            return false;
        }
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        String pkg = componentInfo.getPackageName();
        return !TextUtils.isEmpty(pkg) && pkg.equals(context.getPackageName());
    }


    /**
     * 是否为至少4位的数字
     *
     * @param s
     * @return
     */
    public static boolean isNumeric4Plus(String s) {
        // Needs four or more digits: "0123" passes, "123" and "12a4" fail, and null returns false.
        return s != null && s.length() >= 4 ? Pattern.compile("^[0-9]+$").matcher(s).matches() : false;
    }


    /**
     * 重发或删除
     *
     * @param activity
     * @param listener
     * @return
     */
    public static PopupWindow showSendStatusWindow(Activity activity, final View.OnClickListener listener) {
        // Full-screen resend-or-cancel popup in which both buttons and the root report to
        // listener, so listener also handles taps outside the buttons.
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.sendmsgstatu, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.anim.show_copy_menu);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        view.findViewById(R.id.resend).setOnClickListener(listener);
        view.findViewById(R.id.cancel).setOnClickListener(listener);

        view.setOnClickListener(listener);

        return popupWindow;
    }


    /**
     * Unlike getVersionNameOrEmpty, this uses the given context's package and returns null when
     * the lookup fails.
     */
    public static String getAppVersion(Context context) {

        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;

    }


    /**
     * 是否为URL
     *
     * @param url
     * @return
     */
    public static boolean isUrl(String url) {
        if (url == null) {
            return false;
        }

        Pattern pattern = Pattern.compile("[a-zA-z]+://[^\\s]*");
        Matcher m = pattern.matcher(url);
        if (m.matches()) {
            return true;
        }

        pattern = Pattern.compile("((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)");
        m = pattern.matcher(url);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }


    /***
     * @param listener
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Dialog showFriendActionDialog(final Activity activity, final View.OnClickListener listener) {
        // Bottom sheet with a delete action reported to listener; cancel and the root dismiss.
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View main = inflater.inflate(R.layout.friendinfoaction, null);
        final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setContentView(main);
        main.findViewById(R.id.del).setOnClickListener(listener);
        main.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        main.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        setDialogLayout(dialog, R.style.animation, -1, -1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return dialog;
    }


    /**
     * Returns the MD5 of message's UTF-8 bytes as 32 lowercase hex characters. If MD5 is
     * unavailable, it logs and ends the process with System.exit(-1).
     */
    public static String md5Hex(String message) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(message.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            AppLog.info("TimeUtil", "NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = md.digest();
        StringBuffer md5StrBuff = new StringBuffer();

        // Each byte is masked with 0xFF to its unsigned value and written as two hex digits.
        // toHexString drops leading zeros, so one-digit results get a "0" prefix, turning 0x0A
        // into "0a". Sixteen bytes give exactly 32 characters, so substring(0, 32) keeps them all.
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return md5StrBuff.substring(0, 32).toString();

    }


    /**
     * 退出对话框
     *
     * @param listener
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Dialog showExitDialog(final Activity activity, final View.OnClickListener listener) {
        // Bottom exit sheet with account-exit and app-exit options reported to listener. The
        // window background is transparent, and a root tap dismisses.
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View main = inflater.inflate(R.layout.exit_lay, null);
        final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setContentView(main);
        main.findViewById(R.id.exit_account).setOnClickListener(listener);
        main.findViewById(R.id.exit_system).setOnClickListener(listener);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
        main.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        setDialogLayout(dialog, R.style.animation, -1, -1, Gravity.BOTTOM);
        return dialog;
    }


    /**
     * 是否为http
     *
     * @param str
     * @return
     */
    public static boolean isHttpUrl(String str) {
        return str != null ? Pattern.compile("http://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*").matcher(str).find() : false;
    }


    /**
     * 说说操作菜单
     *
     * @param activity
     * @param listener
     * @return
     */
    public static PopupWindow showNewsOperateMenu(Activity activity, final View.OnClickListener listener) {

        // Operations menu for a news item: eleven actions report to listener, while the cancel
        // item and the root dismiss directly, so listener closes the menu after handling a choice.
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.menu_newsoperate, null);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        TextView del = (TextView) view.findViewById(R.id.news_del);
        TextView report = (TextView) view.findViewById(R.id.news_report);
        TextView settop = (TextView) view.findViewById(R.id.news_settop);
        TextView chat = (TextView) view.findViewById(R.id.chat);
        TextView exit = (TextView) view.findViewById(R.id.exit_system);
        TextView exitac = (TextView) view.findViewById(R.id.exit_account);
        TextView canceltop = (TextView) view.findViewById(R.id.news_canceltop);
        TextView news_sharetowechat = (TextView) view.findViewById(R.id.news_sharetowechat);
        //屏蔽
        TextView shield = (TextView) view.findViewById(R.id.shield_user_news);
        //重要好友
        TextView set_importent_friend = (TextView) view.findViewById(R.id.set_importent_friend);
        //再也不看他
        TextView no_longer_see_ta = (TextView) view.findViewById(R.id.no_longer_see_ta);


        /*set listener*/
        shield.setOnClickListener(listener);
        del.setOnClickListener(listener);
        report.setOnClickListener(listener);
        settop.setOnClickListener(listener);
        chat.setOnClickListener(listener);
        news_sharetowechat.setOnClickListener(listener);
        exit.setOnClickListener(listener);
        exitac.setOnClickListener(listener);
        set_importent_friend.setOnClickListener(listener);
        canceltop.setOnClickListener(listener);
        no_longer_see_ta.setOnClickListener(listener);

        view.findViewById(R.id.news_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    /**
     * 说说操作菜单（简版）
     *
     * @param activity
     * @param listener
     * @return
     */
    public static PopupWindow showNewsOperateMenuSimple(Activity activity, final View.OnClickListener listener) {

        // Reduced news menu with five actions reported to listener; only a root tap dismisses
        // here.
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.menu_newsoperate_znsn, null);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        View del = view.findViewById(R.id.news_del);
        View report = view.findViewById(R.id.news_report);
        View settop = view.findViewById(R.id.news_settop);
        View canceltop = view.findViewById(R.id.news_canceltop);
        View no_longer_see_ta = view.findViewById(R.id.no_longer_see_ta);

        del.setOnClickListener(listener);
        report.setOnClickListener(listener);
        settop.setOnClickListener(listener);
        canceltop.setOnClickListener(listener);
        no_longer_see_ta.setOnClickListener(listener);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }


    public static PopupWindow showAddProfessionWindow(final Activity activity, final View.OnClickListener listener) {

		/* get layout for popupwindow*/
        LayoutInflater inflater = activity.getLayoutInflater();
        // Full-screen add-circle popup: search-by-number and scan report to listener, while cancel
        // and the root dismiss.
        final View view = inflater.inflate(R.layout.add_profession_circle, null);
        /*use the layout to create the popwindow*/
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setAnimationStyle(R.anim.show_copy_menu);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        //set thing associated with the views
        TextView circle_number = (TextView) view.findViewById(R.id.search_circle_number);
        TextView sao_a_sao = (TextView) view.findViewById(R.id.sao_a_sao);
        circle_number.setOnClickListener(listener);
        sao_a_sao.setOnClickListener(listener);

        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        return popupWindow;
    }


    public static PopupWindow showCircleActionsWindow(final Activity activity, final View.OnClickListener listener) {

		/* get layout for popupwindow*/
        LayoutInflater inflater = activity.getLayoutInflater();
        // The -2 sizes below equal WRAP_CONTENT. Six actions report to listener, and a root tap
        // dismisses.
        final View view = inflater.inflate(R.layout.cir_actions, null);
        /*use the layout to create the popwindow*/
        final PopupWindow popupWindow = new PopupWindow(view, -2, -2, true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));
        //set thing associated with the views
        TextView action1 = (TextView) view.findViewById(R.id.action1);
        TextView action2 = (TextView) view.findViewById(R.id.action2);
        action1.setOnClickListener(listener);
        action2.setOnClickListener(listener);
        view.findViewById(R.id.action3).setOnClickListener(listener);
        view.findViewById(R.id.action4).setOnClickListener(listener);
        view.findViewById(R.id.action5).setOnClickListener(listener);
        view.findViewById(R.id.action7).setOnClickListener(listener);

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        return popupWindow;
    }


    public static PopupWindow showWebMenu(Activity activity, final View.OnClickListener listener) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Full-screen popup offering copy-URL and report actions to listener; a root tap
        // dismisses.
        final View view = inflater.inflate(R.layout.webmenu, null);
        /* use the layout to create the popwindow */
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.anim.show_copy_menu);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        view.findViewById(R.id.copyurl).setOnClickListener(listener);
        view.findViewById(R.id.report).setOnClickListener(listener);

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        return popupWindow;
    }


    public static PopupWindow showReviewReplyTips(Activity activity, final View.OnClickListener listener) {

        LayoutInflater inflater = activity.getLayoutInflater();
        // Full-screen tip in which the no button and the root both only dismiss.
        final View view = inflater.inflate(R.layout.review_reply_tips_pop, null);
        /*use the layout to create the popwindow*/
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.anim.show_copy_menu);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popwin_bg2));

        view.findViewById(R.id.review_reply_hint_no).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        return popupWindow;
    }


    /**
     * Callback for a dialog with a text field; the implementation receives both the dialog and its
     * EditText.
     */
    public interface InputCallback {
        public void onDialogInput(Dialog dialog, EditText input);
    }



    /**
     * Alias of dpToPx with the same rounding; dip2px below is another alias.
     */
    public static int dipToPx(Context context, double dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dip2px(Context context, double dpValue) {
        return dpToPx(context, dpValue);
    }

    /**
     * Alias of isNetworkConnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /** 验证码：至少4位数字。 */
    public static boolean isValidVerifyCode(String code) {
        return isNumeric4Plus(code);
    }

    public static void copyText(Context context, String text) {
        copyToClipboard(context, text);
    }

    /**
     * This and createPhotoPickDialog both return showPhotoLargeDialog's sheet with the same
     * arguments.
     */
    public static Dialog createPhotoDialog(Activity activity, int title, int lara_img_gree, int requestCode,
                                           View.OnClickListener oc) {
        return showPhotoLargeDialog(activity, title, lara_img_gree, requestCode, oc);
    }

    public static Dialog createPhotoPickDialog(Activity activity, int title, int lara_img_gree, int requestCode,
                                               View.OnClickListener oc) {
        return showPhotoLargeDialog(activity, title, lara_img_gree, requestCode, oc);
    }

    /**
     * Returns the popup built by showWebMenu.
     */
    public static PopupWindow createMoreMenuPopup(Activity activity, View.OnClickListener listener) {
        return showWebMenu(activity, listener);
    }

    /** 切换表情面板时收起或弹出软键盘。 */
    public static void switchFaceInput(Context context, View view) {
        toggleSoftInputMethod(context, view);
    }
}
