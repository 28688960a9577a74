/*
 * Builds ready-made dialogs for activities. Each static factory inflates one layout, wraps it in a
 * Dialog styled Theme_Dialog, fills in its texts and wires its buttons, then returns the dialog
 * without showing it, so the caller must call show(). Buttons that only close are handled here by
 * dismissing. Confirm-type buttons go to the caller's listener, which then owns any dismissal, and
 * several methods attach data to a button with setTag so that listener can read it back from the
 * clicked view. Bottom-anchored sheets share applyWindowLayout for their animation, size and
 * gravity, and the class keeps no state between calls.
 */
package lww.wecircle.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.activity.UserInfoCenterActivity;
import lww.wecircle.datamodel.CirGroupDataItem;
import lww.wecircle.datamodel.CircleUseInfo;
import lww.wecircle.datamodel.ReviewListItem;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.view.TaggedDialog;

/**
 * Stateless holder of dialog factories; every call inflates a fresh layout, so views are never
 * shared between two dialogs.
 */
public class DialogUtils {

    /**
     * 核心RTdialog
     */
    public static Dialog createFindRtDialog(final Activity act, int uri, View.OnClickListener clickListener) {
        // The layout is inflated with a null parent because the Dialog becomes its container
        // through setContentView below.
        View layout = act.getLayoutInflater().inflate(R.layout.confirm_dialog_find_rt, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);

        ImageView ivRt = (ImageView) layout.findViewById(R.id.iv_rt);
        //设置rt图片
        if (uri == 0) {
            ivRt.setImageResource(R.drawable.vote_find_rt);
        } else if (uri == 1) {
            ivRt.setImageResource(R.drawable.ques_find_rt);
        }
        // The cast requires the ImageView's parent in this layout to be a LinearLayout; any other
        // parent would throw ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivRt.getLayoutParams();
        //height = (宽-无关宽)*0.7
        layoutParams.height = (int) ((((App) act.getApplication()).getMinScreenSide() - CommonUtils2.dpToPx(act, 100.0)) * 0.7);
        ivRt.setLayoutParams(layoutParams);
        //设置点击事件
        layout.findViewById(R.id.yes).setOnClickListener(clickListener);

        // Yes is wired only to the caller's listener, so closing the dialog after a click is left
        // to that listener.
        return dialog;
    }

    public static Dialog createConfirmDialog(Activity act, int resid, View.OnClickListener clickListener, int version) {
        // version 1 selects confirm_dialog and every other value selects confirm_dialog2; both
        // layouts must contain notice_content, yes and no, or the lookups below yield null.
        View layout = act.getLayoutInflater().inflate(version == 1 ? R.layout.confirm_dialog : R.layout.confirm_dialog2, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);

        TextView replyUserNameTextView = (TextView) layout.findViewById(R.id.notice_content);
        // resid is treated as a string resource id by setText(int), so a number that is not a
        // string resource throws Resources.NotFoundException.
        replyUserNameTextView.setText(resid);
        layout.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check makes a repeated tap after the dialog has already closed do
                // nothing.
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        // This method never dismisses on yes, so the listener must close the dialog itself.
        layout.findViewById(R.id.yes).setOnClickListener(clickListener);

        return dialog;
    }

    public static Dialog createListBoxDialog(Activity act, View.OnClickListener listener) {
        View layout = act.getLayoutInflater().inflate(R.layout.dialog_listbox, null);
        Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);

        // Both rows share one listener, which has to tell them apart by view id; neither row
        // dismisses the dialog here.
        View downpic = layout.findViewById(R.id.dialog_tv_downloadpic);
        downpic.setOnClickListener(listener);
        View code = layout.findViewById(R.id.dialog_ll_code);
        code.setOnClickListener(listener);

        // A full-size window anchored to the bottom center with the animation style makes the
        // layout appear as a bottom sheet.
        applyWindowLayout(dialog, R.style.animation, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return dialog;
    }

    public static Dialog createSetCardDialog(Activity act, View.OnClickListener listener, String flag) {
        View layout = act.getLayoutInflater().inflate(R.layout.confirm_dialog_setcard, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);

        TextView replyUserNameTextView = (TextView) layout.findViewById(R.id.notice_content_set);
        // flag is shown verbatim as the prompt text.
        replyUserNameTextView.setText(flag);
        layout.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        layout.findViewById(R.id.yes).setOnClickListener(listener);

        return dialog;
    }

    public static Dialog createPrivacyCardDialog(Activity act, View.OnClickListener listener, boolean open) {
        View layout = act.getLayoutInflater().inflate(R.layout.confirm_dialog_setcard, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);
        // open only chooses between the card_opennow and card_privarynow prompts; the buttons
        // behave the same either way.
        if (open) {
            TextView replyUserNameTextView = (TextView) layout.findViewById(R.id.notice_content_set);
            replyUserNameTextView.setText(act.getResources().getString(R.string.card_opennow));

        } else {
            TextView replyUserNameTextView = (TextView) layout.findViewById(R.id.notice_content_set);
            replyUserNameTextView.setText(act.getResources().getString(R.string.card_privarynow));
        }

        layout.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        layout.findViewById(R.id.yes).setOnClickListener(listener);

        return dialog;
    }

    public static Dialog createSetupDialog(Activity act, View.OnClickListener listener, boolean open, String name) {
        View layout = act.getLayoutInflater().inflate(R.layout.confirm_dialog_setsup, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);
        if (open) {
            TextView replyUserNameTextView = (TextView) layout.findViewById(R.id.notice_content_set);

            // The resource is a format pattern and name fills its placeholder, so the pattern may
            // hold at most one argument; a second would throw MissingFormatArgumentException.
            replyUserNameTextView.setText(String.format(act.getResources().getString(R.string.cirgroup_setsup), name));

        } else {
            TextView replyUserNameTextView = (TextView) layout.findViewById(R.id.notice_content_set);
            replyUserNameTextView.setText(String.format(act.getResources().getString(R.string.cirgroup_cancelsup), name));
        }
        layout.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        layout.findViewById(R.id.yes).setOnClickListener(listener);

        return dialog;
    }

    public static Dialog createNoticeDialog(Activity act, String notice) {
        View layout = act.getLayoutInflater().inflate(R.layout.confirm_dialog_notice, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);

        TextView noticeTextView = (TextView) layout.findViewById(R.id.notice_content_tv);
        // notice is set as plain text; unlike createHtmlNoticeDialog, no HTML is parsed.
        noticeTextView.setText(notice);
        // The single yes button only closes the dialog, so this dialog reports no result to the
        // caller.
        layout.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        return dialog;
    }

    public static Dialog createSendPhoneDialog(Activity act, String notice, View.OnClickListener listener) {
        View layout = act.getLayoutInflater().inflate(R.layout.dialog_sendphone, null);
        Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);
        TextView noticeTextView = (TextView) layout.findViewById(R.id.notice_content);
        noticeTextView.setText(notice);
        // No and yes both report to the same caller listener and neither closes the dialog here,
        // so the listener must check the view id and dismiss.
        layout.findViewById(R.id.no).setOnClickListener(listener);
        layout.findViewById(R.id.yes).setOnClickListener(listener);
        applyWindowLayout(dialog, R.style.animation, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return dialog;

    }

    public static Dialog createTitledConfirmDialog(Activity act, String msg,
                                                   View.OnClickListener clickListener,
                                                   int yesBtnStr, int noBtnStr, boolean isShowTitle, int titleRes, int version) {
        // Same layout choice as createConfirmDialog: version 1 gives confirm_dialog, anything else
        // gives confirm_dialog2.
        View layout = act.getLayoutInflater().inflate(version == 1 ? R.layout.confirm_dialog : R.layout.confirm_dialog2, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);

        TextView replyUserNameTextView = (TextView) layout.findViewById(R.id.notice_content);
        // msg is parsed as HTML, so markup renders and a literal '<' or '&' meant as plain text
        // has to arrive already escaped.
        replyUserNameTextView.setText(Html.fromHtml(msg));

        TextView title = (TextView) layout.findViewById(R.id.title);
        TextView yes = (TextView) layout.findViewById(R.id.yes);
        TextView no = (TextView) layout.findViewById(R.id.no);

        // -1 means use the default yes or no string; any other value is used as a string resource
        // id.
        yes.setText(yesBtnStr == -1 ? R.string.yes : yesBtnStr);
        no.setText(noBtnStr == -1 ? R.string.no : noBtnStr);

        // Visibility and text are set independently. With isShowTitle false the title stays hidden
        // even when titleRes is given, and with titleRes -1 a visible title keeps the layout's own
        // text.
        title.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        if (titleRes != -1) {
            title.setText(titleRes);
        }

        layout.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });

        layout.findViewById(R.id.yes).setOnClickListener(clickListener);

        return dialog;
    }

    public static Dialog createDescDialog(Activity act, String notice, View.OnClickListener listener, CircleUseInfo circleUseInfo) {
        View layout = act.getLayoutInflater().inflate(R.layout.confirm_dialog_desc, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);

        TextView textView = (TextView) layout.findViewById(R.id.notice_content_tv);
        textView.setText(notice);
        // The yes button does not close the dialog itself; it carries circleUseInfo as its tag so
        // the caller's listener can read it with getTag().
        layout.findViewById(R.id.yes).setOnClickListener(listener);
        layout.findViewById(R.id.yes).setTag(circleUseInfo);
        return dialog;
    }

    public static Dialog createHtmlNoticeDialog(Activity act, String notice, String title) {
        View layout = act.getLayoutInflater().inflate(R.layout.confirm_dialog_notice, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);

        // notice_content receives the title as plain text, while notice_content_tv below receives
        // notice parsed as HTML.
        TextView noticeTextView = (TextView) layout.findViewById(R.id.notice_content);
        noticeTextView.setText(title);

        TextView styleStrTextView = (TextView) layout.findViewById(R.id.notice_content_tv);
        styleStrTextView.setText(Html.fromHtml(notice));

        layout.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        return dialog;
    }

    public static Dialog createBelieveInRecordDialog(Activity act, String userName,
                                                     String cirName, String icon, String isSup, String lastNews) {
        View layout = act.getLayoutInflater().inflate(R.layout.show_believein_record_dg, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);

        TextView titleTextView = (TextView) layout.findViewById(R.id.notice_content);
        ImageView imageView = (ImageView) layout.findViewById(R.id.cirbg_iv);
        TextView isSupTextView = (TextView) layout.findViewById(R.id.cg_tag);
        TextView cirNameTextView = (TextView) layout.findViewById(R.id.cg_name);
        TextView lastNewsTextView = (TextView) layout.findViewById(R.id.last_news);

        String title = act.getResources().getString(R.string.show_believein_record_notice);
        // The pattern receives userName first and cirName second, and the result is parsed as
        // HTML, so the pattern may carry markup around both values.
        title = String.format(title, userName, cirName);

        titleTextView.setText(Html.fromHtml(title));
        // Loads icon into the circle image, with default_circle_logo as the placeholder resource.
        WquanImageLoader.getInstance().loadGlideImage(imageView, icon, R.drawable.default_circle_logo, true);

        // Only the exact string "1" puts ic_vip on the left; any other value, including null,
        // passes 0, which leaves no left drawable.
        isSupTextView.setCompoundDrawablesWithIntrinsicBounds("1".equals(isSup) ? R.drawable.ic_vip : 0, 0, 0, 0);

        cirNameTextView.setText(cirName);
        lastNewsTextView.setText(lastNews);


        // Yes only closes the dialog; nothing is reported back to the caller.
        layout.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 更新规则
     */

    public static Dialog createCirGroupRuleDialog(Activity act, CirGroupDataItem cirGroupDataItem, View.OnClickListener listener) {
        View layout = act.getLayoutInflater().inflate(R.layout.dialog_update_cirgrouprule, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);
        TextView textView = (TextView) layout.findViewById(R.id.update_rule);
        // The rule text itself is the clickable element, and it carries cirGroupDataItem as its
        // tag so the listener can read the item back from the clicked view.
        textView.setOnClickListener(listener);
        textView.setTag(cirGroupDataItem);

        return dialog;
    }

    /**
     * 评论选项
     */

    public static Dialog createCommentActionDialog(Context act, View swipeBackView, ReviewListItem commentInfo,
                                                   View.OnClickListener listener) {
        // Takes a plain Context rather than an Activity, so the layout is inflated through
        // LayoutInflater.from instead of an activity's inflater.
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        // Outside touches close it. Because the window below is made full size, the root layout's
        // own click listener also dismisses on taps around the rows.
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(act);
        View layout = inflater.inflate(R.layout.comment_action, null);
        dialog.setContentView(layout);

        View tv_copyTv = layout.findViewById(R.id.comment_copy);
        View tv_delTv = layout.findViewById(R.id.comment_delete);

        // 取消
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        // Clicks reach the root only when they miss a child that has its own listener, so taps on
        // empty space dismiss while copy, delete and cancel handle their own.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        Window mWindow = dialog.getWindow();
        mWindow.setWindowAnimations(R.style.animation); // 设置窗口弹出动画
        WindowManager.LayoutParams lp = mWindow.getAttributes();

        // Full size and centered, unlike the bottom-anchored sheets built through
        // applyWindowLayout.
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;

        // Only can_del == 1 reveals delete; the copy row's background is switched in the same
        // branch, so it always changes together with delete's visibility.
        if (commentInfo.can_del == 1) {
            tv_copyTv.setBackgroundResource(R.drawable.corners_top_s);
            tv_delTv.setVisibility(View.VISIBLE);
        } else {
            tv_copyTv.setBackgroundResource(R.drawable.cancel_bt_bg_s);
            tv_delTv.setVisibility(View.GONE);
        }
        // The two rows share one listener but carry different tags: copy holds the comment item
        // and delete holds swipeBackView, so the listener must branch on view id before casting
        // getTag().
        tv_copyTv.setTag(commentInfo);
        tv_delTv.setTag(swipeBackView);
        tv_copyTv.setOnClickListener(listener);
        tv_delTv.setOnClickListener(listener);

        return dialog;
    }

    /**
     * Sets the animation, size and gravity by editing the window's attributes object. Each bottom
     * sheet factory passes R.style.animation, MATCH_PARENT for both sizes, and bottom-center
     * gravity.
     */
    private static void applyWindowLayout(Dialog dialog, int anim, int width, int height, int gravity) {
        Window window = dialog.getWindow();
        window.setWindowAnimations(anim); // 设置窗口弹出动画
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = width;
        windowParams.height = height;
        windowParams.gravity = gravity;
    }

    /**
     * 退出到dialog
     */

    public static Dialog createExitDialog(Activity act, View.OnClickListener listener) {
        View layout = act.getLayoutInflater().inflate(R.layout.dialog_listbox_exit, null);
        Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        // Tapping outside closes it; both rows report to the caller's listener and neither
        // dismisses here.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        layout.findViewById(R.id.dialog_tv_exitaccount).setOnClickListener(listener);
        layout.findViewById(R.id.dialog_tv_exitwq).setOnClickListener(listener);
        return dialog;
    }

    public static Dialog createHtmlTextDialog(Activity act, String notice) {
        View layout = act.getLayoutInflater().inflate(R.layout.confirm_dialog_notice, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);

        // Unlike createHtmlNoticeDialog, no title is set, so notice_content keeps the layout's own
        // text.
        TextView styleStrTextView = (TextView) layout.findViewById(R.id.notice_content_tv);
        styleStrTextView.setText(Html.fromHtml(notice));

        layout.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        return dialog;
    }

    public static Dialog createSendPhone2Dialog(Activity act, String notice, View.OnClickListener listener) {
        View layout = act.getLayoutInflater().inflate(R.layout.dialog_sendphone2, null);
        Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);
        TextView noticeTextView = (TextView) layout.findViewById(R.id.notice_content);
        noticeTextView.setText(notice);
        // All three buttons (no, yes and yes_note) go to one listener, which must tell them apart
        // by id and close the dialog itself.
        layout.findViewById(R.id.no).setOnClickListener(listener);
        layout.findViewById(R.id.yes).setOnClickListener(listener);
        layout.findViewById(R.id.yes_note).setOnClickListener(listener);
        applyWindowLayout(dialog, R.style.animation, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return dialog;
    }

    /**
     * 数据授权介绍
     */

    public static Dialog createAuthDialog(Activity act, View.OnClickListener listener) {
        View layout = act.getLayoutInflater().inflate(R.layout.hyhh_data_auth_dialog, null);
        // TaggedDialog is used so the tag set below can be read back in the dismiss listener.
        final TaggedDialog dialog = new TaggedDialog(act, R.style.Theme_Dialog);
        // Outside touches do not close it, but setCancelable is left on, so the back key can still
        // cancel it, and that too reaches the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        // While the tag is 1, dismissing finishes the activity. The confirm listener gets the
        // dialog as a view tag below, and setting any other integer before dismissing keeps the
        // activity open.
        dialog.setTag(1);
        final EditText name = (EditText) layout.findViewById(R.id.name_et);
        final EditText idcardNo = (EditText) layout.findViewById(R.id.id_card_no_et);

        layout.findViewById(R.id.backiv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon dismisses with the tag still 1, so it also finishes the activity.
                dialog.dismiss();
            }
        });

        // Prefills name and ID number from the UserInfo singleton only when they are non-empty;
        // otherwise the fields stay as the layout defines them.
        if (!StringUtils.isEmpty(UserInfo.getInstance().card_name)) {
            name.setText(UserInfo.getInstance().card_name);
        }
        if (!StringUtils.isEmpty(UserInfo.getInstance().idcard_no)) {
            idcardNo.setText(UserInfo.getInstance().idcard_no);
        }
        layout.findViewById(R.id.confirm).setOnClickListener(listener);
        // The confirm listener receives the dialog through this tag, which lets it change the
        // dialog's tag before dismissing.
        layout.findViewById(R.id.confirm).setTag(dialog);
        final CheckBox yearOld = (CheckBox) layout.findViewById(R.id.years_old_18_cb);
        yearOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // CheckBox toggles its checked state before the click listener runs, so selected
                // ends up as the opposite of the new checked state.
                yearOld.setSelected(!yearOld.isChecked());
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The cast unboxes the tag as an Integer; a tag of another type throws
                // ClassCastException, and a null tag throws NullPointerException.
                if ((int) ((TaggedDialog) dialogInterface).getTag() == 1) {
                    // The activity finishes on any dismissal while the tag is 1, whether that
                    // comes from the back icon, the back key or the caller.
                    act.finish();
                }
            }
        });
        return dialog;
    }

    public static Dialog createIndentSaveDialog(Activity act, String order, View.OnClickListener listener) {
        View layout = act.getLayoutInflater().inflate(R.layout.dialog_indentsave, null);
        Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);

        TextView title = (TextView) (TextView) layout.findViewById(R.id.dialog_tv_title);
        // order fills the indent_save format pattern, so the title shows the given order value.
        title.setText(String.format(act.getResources().getString(R.string.indent_save), order));

        // dialog_tv_ikonw goes to the caller's listener, while dialog_tv_nowpay only closes the
        // dialog; tapping outside closes it as well.
        layout.findViewById(R.id.dialog_tv_ikonw).setOnClickListener(listener);
        layout.findViewById(R.id.dialog_tv_nowpay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public static Dialog createChatScreenNoticeDialog(Activity act, View.OnClickListener listener) {
        View layout = act.getLayoutInflater().inflate(R.layout.dialog_chatscreen_notice, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);
        layout.findViewById(R.id.dialog_tv_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog first, then opens UserInfoCenterActivity from the hosting
                // activity.
                dialog.dismiss();
                act.startActivity(new Intent(act, UserInfoCenterActivity.class));
            }
        });
        layout.findViewById(R.id.dialog_tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        applyWindowLayout(dialog, R.style.animation, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return dialog;
    }

    public static Dialog createNonCancelableDialog(Activity act, String notice, View.OnClickListener clickListener) {
        View layout = act.getLayoutInflater().inflate(R.layout.notice_dialog2, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        // Neither the back key nor an outside touch can close it. Yes is the only button wired
        // here, so clickListener must dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(layout);

        TextView replyUserNameTextView = (TextView) layout.findViewById(R.id.notice_content);
        replyUserNameTextView.setText(notice);
        TextView button = (TextView) layout.findViewById(R.id.yes);
        // The button text is overwritten with R.string.confirm, whatever the layout declares.
        button.setText(act.getResources().getString(R.string.confirm));
        button.setOnClickListener(clickListener);

        return dialog;
    }

    public static Dialog createWriteReasonDialog(Activity act, View.OnClickListener listener) {
        View layout = act.getLayoutInflater().inflate(R.layout.dialog_writereason, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);
        final EditText reason = (EditText) layout.findViewById(R.id.edt);
        reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Removes a trailing newline so Enter cannot add a line: typing "ok" then Enter
                // gives "ok\n", which is cut back to "ok". The replace fires this watcher again,
                // but that pass finds no trailing newline and stops. Only the final character is
                // checked, so pasted text keeps any inner newlines.
                if (editable.length() > 0) {
                    if (editable.subSequence(editable.length() - 1, editable.length()).toString().equals("\n")) {
                        editable.replace(editable.length() - 1, editable.length(), "");
                    }
                }
            }
        });
        layout.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    // Hides the soft keyboard for the reason field before the dialog closes.
                    CommonUtils2.hideSoftInputView(act, reason);
                    dialog.dismiss();
                }
            }
        });


        // Yes goes to the caller's listener and does not close the dialog here.
        layout.findViewById(R.id.yes).setOnClickListener(listener);

        return dialog;
    }

    public static Dialog createEmailDialog(Activity act, String notice, View.OnClickListener listener) {
        View layout = act.getLayoutInflater().inflate(R.layout.dialog_sendemail, null);
        Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setContentView(layout);
        TextView noticeTextView = (TextView) layout.findViewById(R.id.notice_content);
        noticeTextView.setText(notice);
        // Every button here uses cancel rather than dismiss, which also fires any cancel listener
        // before the dialog closes.
        layout.findViewById(R.id.no_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        layout.findViewById(R.id.yes_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // notice is copied to the clipboard after the dialog is cancelled.
                CommonUtils2.copyToClipboard(act, notice);
            }
        });
        layout.findViewById(R.id.yes_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent data = new Intent(Intent.ACTION_SENDTO);
                // notice is placed straight after the mailto: scheme, so it is expected to be an
                // email address; ACTION_SENDTO then targets apps that handle that scheme.
                data.setData(Uri.parse("mailto:" + notice));
                act.startActivity(data);
            }
        });
        applyWindowLayout(dialog, R.style.animation, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return dialog;
    }

    public static Dialog createAddUserNameDialog(Activity act, View.OnClickListener clickListener) {
        View layout = act.getLayoutInflater().inflate(R.layout.addusename_dialog, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        final TextView numView = (TextView) layout.findViewById(R.id.addusename_num);
        final EditText nameInput = (EditText) layout.findViewById(R.id.addusename_edt);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the current length over 12, so 5 characters give "5/12"; the watcher does
                // not block input past 12. When afterTextChanged strips a character, this runs
                // again, so the count matches the kept text.
                numView.setText(charSequence.toString().length() + "/12");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    // Strips a trailing newline or space, so "amy " becomes "amy". Each space
                    // typed at the end is removed at once, while spaces typed or pasted inside the
                    // text survive.
                    if (editable.subSequence(editable.length() - 1, editable.length()).toString().equals("\n")
                            || editable.subSequence(editable.length() - 1, editable.length()).toString().equals(" ")) {
                        editable.replace(editable.length() - 1, editable.length(), "");
                    }
                }
            }
        });
        // With setCancelable(false), only the no button or this listener can close the dialog.
        layout.findViewById(R.id.yes).setOnClickListener(clickListener);
        layout.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    CommonUtils2.hideSoftInputView(act, nameInput);
                    dialog.dismiss();
                }
            }
        });

        return dialog;
    }

    public static Dialog createAddUserUrlDialog(Activity act, View.OnClickListener clickListener) {
        View layout = act.getLayoutInflater().inflate(R.layout.adduseurl_dialog, null);
        final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        final EditText urlInput = (EditText) layout.findViewById(R.id.adduseurl_edt);
        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same trailing newline or space stripping as the name dialog, so the entered URL
                // never ends in either character.
                if (editable.length() > 0) {
                    if (editable.subSequence(editable.length() - 1, editable.length()).toString().equals("\n")
                            || editable.subSequence(editable.length() - 1, editable.length()).toString().equals(" ")) {
                        editable.replace(editable.length() - 1, editable.length(), "");
                    }
                }
            }
        });
        // The confirm button in this layout has the id yes_url, not yes.
        layout.findViewById(R.id.yes_url).setOnClickListener(clickListener);
        layout.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    CommonUtils2.hideSoftInputView(act, urlInput);
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    public static Dialog createCommentMenu(Context act, View swipeBackView, ReviewListItem commentInfo,
                                           View.OnClickListener listener) {
        // Alias that builds exactly the same dialog as createCommentActionDialog.
        return createCommentActionDialog(act, swipeBackView, commentInfo, listener);
    }
}
