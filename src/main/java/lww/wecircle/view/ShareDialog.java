/*
 * Bottom-anchored, full-width dialog offering four share targets and a cancel button. Each target
 * view carries an integer tag; a click passes it to share together with the circle id, title and
 * content, then closes the dialog. share maps the tag to a platform type and a page number, builds
 * a page URL from them and hands everything to a new ShareHelper, which getShareHelper exposes.
 * show and dismiss both check that the owning activity is still present and not finishing.
 */
package lww.wecircle.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.activity.SelSendNewsCirActivity;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ShareHelper;
import lww.wecircle.utils.ToastUtils;

public class ShareDialog extends Dialog {

    private Activity activity;
    private String title;
    private String content;
    private String circleId;
    private View contentView;
    private ShareHelper shareHelper;

    public ShareDialog(Activity activity, String circleId,String title, String content) {
        super(activity, R.style.Theme_Dialog);
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.circleId = circleId;
        // Inflated with a null parent, so the layout is attached only through setContentView.
        contentView = LayoutInflater.from(this.activity).inflate(R.layout.view_share, null);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(contentView);
        View wechat=contentView.findViewById(R.id.wechat);
        View wechat_friend=contentView.findViewById(R.id.wechat_friend);
        View qzone=contentView.findViewById(R.id.qzone);
        View sina=contentView.findViewById(R.id.sina);
        wechat.setOnClickListener(shareClickListener);
        wechat_friend.setOnClickListener(shareClickListener);
        qzone.setOnClickListener(shareClickListener);
        sina.setOnClickListener(shareClickListener);
        // These tags are the shareType values that share switches on. Changing one changes which
        // platform type and page a button uses.
        wechat.setTag(4);
        wechat_friend.setTag(2);
        qzone.setTag(1);
        sina.setTag(3);

        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
            }
        });
        // 设置宽度为屏宽, 靠近屏幕底部。
        CommonUtils2.setDialogLayout(this, R.style.animation, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    View.OnClickListener shareClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int shareTag= (int) v.getTag();
            // The thumbnail URL passed from this dialog is always empty.
            share( activity,circleId,title,content,"",shareTag);
            dismiss();
        }
    };

    /**
     * Opens the circle news sending screen in model 3 for the given circle. share reaches it only
     * when shareType is 0, which none of this dialog's buttons use.
     */
    private void openPublishActivity(Context context, String circleId) {
        Intent intent = new Intent(context,
                SelSendNewsCirActivity.class);
        intent.putExtra("model", 3);
        intent.putExtra("circle_id", circleId);
        context.startActivity(intent);
    }

    /**
     * @param shareType  0: 其他 1: qzone 2: 微信朋友圈， 3: 微博, 4: 微信好友
     */
    private void share(final Context context,String circleId,String title,String content,String thumbUrl,int shareType) {
        // type and page keep these defaults unless a case below overrides them, so tag 4 shares
        // with type 3 on page 1.
        int type = 3;
        int page = 1;
        if (shareType ==0) {
            openPublishActivity(context, circleId);
        } else {
            switch (shareType) {
                //微信好友
                case 4:
                    page = 1;
                    // The toast only warns; the method still goes on to build the URL and call the
                    // helper.
                    if(!ImageViewUtils.isWxInstalled(context)) {
                        ToastUtils.showTextToast(context, context.getResources().getString(R.string.not_wx), Toast.LENGTH_SHORT);
                    }
                    break;
                //微信朋友圈
                case 2:
                    type = 0;
                    page = 1;
                    if(!ImageViewUtils.isWxInstalled(context)) {
                        ToastUtils.showTextToast(context,context.getResources().getString(R.string.not_wx), Toast.LENGTH_SHORT);
                        break;
                    }
                    break;
                case 1:
                    type = 1;
                    page = 2;
                    break;
                case 3:
                    type = 2;
                    page = 3;
                    break;
                // Not reached from the four buttons, whose tags are 1 to 4.
                default:
                    type = -1;
                    page = 1;
                    break;
            }

            // p carries the page chosen above and r the current time in milliseconds, so each
            // share builds a different URL.
            String url = App.BASE_URL + "/www/wap/index.html#/?gid=" + circleId + "&p=" + page + "&r=" + System.currentTimeMillis();
            shareHelper = new ShareHelper(context);
            // Page 2, which only tag 1 selects, passes title then content; every other page passes
            // content then title. A new helper replaces the previous one on each share.
            shareHelper.shareToPlatform(type, page == 2 ? title : content, page == 2 ? content : title, url, thumbUrl);
        }
    }

    public ShareHelper getShareHelper() {
        return shareHelper;
    }


    public View getContentView() {
        return contentView;
    }

    @Override
    public void dismiss() {
        // Skips dismissing when the dialog is not showing, or when its activity is absent or
        // finishing.
        if(isShowing() && activity != null&&!activity.isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        // Calling show while the dialog is visible closes it instead, so show acts as a toggle.
        if(activity == null || activity.isFinishing()) {
            return;
        }
        if(isShowing()) {
            dismiss();
        } else {
            super.show();
        }
    }
}
