/*
 * A full-screen dialog that previews a web page. The constructor inflates webpreview_lay, binds
 * the close button, container and progress bar through ButterKnife, and adds a CustomWebView built
 * on the application context. Call setUrl before show, because show configures the WebView and
 * loads the stored URL each time it opens the dialog. Calling show while the dialog is showing
 * closes it instead. Neither show nor dismiss does anything once the activity is finishing.
 */
package lww.wecircle.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import lww.wecircle.utils.CommonUtils2;

public class WebPreViewDialog extends Dialog {
    private Activity activity;
    private View contentView;
    private CustomWebView webView;
    private String url;
    @BindView(R.id.close)
    TextView close;
    @BindView(R.id.web_rl)
    RelativeLayout webRl;
    @BindView(R.id.pb)
    ProgressBar pb;

    public WebPreViewDialog(Activity activity) {
        super(activity, R.style.Theme_Dialog);
        this.activity = activity;
        contentView = LayoutInflater.from(this.activity).inflate(
                R.layout.webpreview_lay, null);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(contentView);
        // Binding must follow setContentView, because the views are looked up in the dialog's
        // content.
        ButterKnife.bind(this);
        webView = new CustomWebView(this.activity.getApplicationContext());
        webRl.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The web view was added after the progress bar, so the bar is raised to stay drawn above
        // it.
        pb.bringToFront();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
        CommonUtils2.setDialogLayout(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    }

    /**
     * Runs on every show, so the settings are applied again and the page reloads each time.
     */
    private void setupWebView() {
        // 设置webview可以执行JavaScipt
        webView.getSettings().setJavaScriptEnabled(true);
        // 允许加载网络图片
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //缓存设置
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // With a WebViewClient set, links load inside this WebView instead of being handed to
        // other apps.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ChromeClient());
        // 加载url
        webView.loadUrl(url);
    }

    public View getContentView() {

        return contentView;
    }

    /**
     * Returns this so the call can be chained with show().
     */
    public WebPreViewDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public void dismiss() {
        if (isShowing() && activity != null && !activity.isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        if (activity != null && !activity.isFinishing()) {
            // A second show acts as a toggle and closes the dialog.
            if (isShowing()) {
                dismiss();
            } else {
                super.show();
                setupWebView();
            }
        }
    }
}
