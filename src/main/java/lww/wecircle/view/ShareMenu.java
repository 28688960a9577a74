/*
 * A share chooser that offers five targets either as a single-choice dialog (style 1) or as a
 * popup window (any other style) and turns the chosen index into a share action. Both paths end in
 * share, where index 0 opens a circle-selection activity and indices 1 to 4 pick a platform code
 * and a page flag, build a share page URL and pass them to a new ShareHelper. The news id, circle
 * id, title, description and share type are fixed at construction and used on every selection.
 * show displays the dialog, or toggles the popup below the anchor view.
 */
package lww.wecircle.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.activity.SelSendNewsCirActivity;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ShareHelper;
import lww.wecircle.utils.ToastUtils;

public class ShareMenu {
    private Activity activity;
    private View anchorView;
    /**
     * 1 selects the dialog; any other value selects the popup, though getContentView returns the
     * popup content only for 2.
     */
    private int style;

    private PopupWindow popupWindow;

    private String newsId, circleId, title, description;
    private String shareType;
    private Handler handler = new Handler();

    private AlertDialog.Builder dialogBuilder;

    @SuppressLint("NewApi")
    public ShareMenu(final Context context, String newsId, String circleId, String title, String description, View anchorView, int style, String shareType) {
        super();
        this.style = style;
        // The context must be an Activity, since it is cast here.
        activity = (Activity) context;
        this.newsId = newsId;
        this.circleId = circleId;
        this.title = title;
        this.description = description;
        this.anchorView = anchorView;
        this.shareType = shareType;
        if (style == 1) {
            dialogBuilder = new AlertDialog.Builder(context, R.style.MyDialogStyle);
            // Item order fixes the type numbers share expects: 0 share_to_circle, 1
            // share_to_qzone, 2 share_to_wechat, 3 share_to_weibo, 4 share_to_wechat_session.
            dialogBuilder.setSingleChoiceItems(
                new String[]{context.getString(R.string.share_to_circle), context.getString(R.string.share_to_qzone), context.getString(R.string.share_to_wechat), context.getString(R.string.share_to_weibo), context.getString(R.string.share_to_wechat_session)}, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface di, int i) {
                        // The dialog closes 100 ms later, while share runs at once with the
                        // clicked index.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                di.dismiss();
                            }
                        }, 100);
                        share(context, ShareMenu.this.newsId, ShareMenu.this.circleId, ShareMenu.this.title, ShareMenu.this.description, i, ShareMenu.this.shareType);
                    }
                });
        } else {
            // The popup's item views must carry an Integer tag holding the same type number the
            // dialog uses.
            popupWindow = CommonUtils2.showShareWindow(this.activity, itemClickListener);
        }
    }

    /**
     * Shares with the tapped item's type, then closes the popup if it is showing.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int type = (Integer) v.getTag();
            share(activity, newsId, circleId, title, description, type, shareType);
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

        }
    };

    /**
     * Opens SelSendNewsCirActivity with model 3 plus the news and circle ids.
     */
    private void startSelectCircle(Context mContext, String id, String cirId) {
        Intent intent = new Intent(mContext, SelSendNewsCirActivity.class);
        intent.putExtra("model", 3);
        intent.putExtra("new_id", id);
        intent.putExtra("circle_id", cirId);
        mContext.startActivity(intent);
    }

    private ShareHelper shareSender;

    /**
     * Type 0 only opens circle selection; otherwise it sets page flag p and platform code: 1 gives
     * p 2, platform 1; 2 gives p 1, platform 0; 3 gives p 3, platform 2; 4 gives p 1, platform 3;
     * any other value gives p 1, platform −1. Types 2 and 4 also replace the default message with
     * the sharetowecircle description.
     */
    private void share(Context mContext, String id, String cirId, String title, String content, int type, String shareType) {
        int platform = 1;// 分享意图
        if (type == 0) {
            startSelectCircle(mContext, id, cirId);
        } else {
            int p = 1;
            String theMessage = activity.getString(R.string.qqshare_title_content);
            switch (type) {
                case 1:
                    p = 2;
                    break;
                case 2:
                    p = 1;
                    platform = 0;
                    theMessage = mContext.getString(R.string.sharetowecircle_description);
                    // When the check fails a toast is shown, but the share still goes ahead.
                    if (!ImageViewUtils.isWechatInstalled(mContext)) {
                        ToastUtils.showTextToast(mContext, mContext.getResources().getString(R.string.not_wx), Toast.LENGTH_SHORT);

                    }
                    break;
                case 3:
                    p = 3;
                    platform = 2;
                    break;
                case 4:
                    p = 1;
                    platform = 3;
                    theMessage = mContext.getString(R.string.sharetowecircle_description);

                    if (!ImageViewUtils.isWechatInstalled(mContext)) {
                        ToastUtils.showTextToast(mContext, mContext.getResources().getString(R.string.not_wx), Toast.LENGTH_SHORT);
                    }
                    break;
                default:
                    p = 1;
                    platform = -1;
                    break;
            }

            // Share type "5" picks the vote page with vid, "6" the questionnaire page with qid,
            // and any other value the news page with nid; e.g. type "5", id "42" and type 3 give
            // BASE_URL + "/www/share/sharevote.html#/?vid=42&p=3".
            String url = "5".equals(shareType) ?
                App.BASE_URL + "/www/share/sharevote.html#/?vid=" + id + "&p=" + p
                : ("6".equals(shareType) ?
                App.BASE_URL + "/www/share/sharequestionnaire.html#/?qid=" + id + "&p=" + p
                : App.BASE_URL + "/www/share/sharenews.html#/?nid=" + id + "&p=" + p);

            shareSender = new ShareHelper(mContext);
            // Only when p is 2 (type 1) does the title go in the second argument and the message
            // in the third; every other type passes the message second and the title third.
            shareSender.share(
                platform,
                p == 2 ? title : theMessage,
                p != 2 ? title : theMessage,
                url,
                content);
        }
    }

    /**
     * Returns the helper from the latest share other than circle selection, or null before one.
     */
    public ShareHelper getShareSender() {
        return shareSender;
    }

    public void setAnimationStyle(int animationStyle) {
        if (popupWindow != null) {
            popupWindow.setAnimationStyle(animationStyle);
        }
    }

    /**
     * Uses the popup directly, so it applies only when style is not 1.
     */
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * Skipped when the activity is finishing; for the popup, a call while it is showing closes it
     * instead.
     */
    public void show() {
        if (style == 1) {
            if (dialogBuilder != null) {
                if (activity != null && !activity.isFinishing()) {
                    dialogBuilder.create().show();
                }
            }
        } else {
            if (popupWindow != null) {

                if (activity != null && !activity.isFinishing()) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        BitmapUtil.getResourceSize(activity, R.drawable.retransmission);
                        popupWindow.showAsDropDown(anchorView, 0, 0);
                    }

                }
            }
        }

    }

    public void setContentBackground(int resid) {
        if (getContentView() != null) {
            getContentView().setBackgroundResource(resid);
        }
    }

    /**
     * Null for style 1 and for any style other than 2.
     */
    public View getContentView() {
        return style == 2 ? popupWindow.getContentView() : null;
    }

}
