/*
 * Hosts a CustomWebView that is built in code and placed in the layout's web container below the
 * title. The "url" and "model" extras set the mode. The mode picks the title, whether the
 * more-actions button shows, and whether the page is loaded by GET or POSTed with the user's local
 * token, plus an id or order number for two modes. MyWebViewClient keeps navigation inside the
 * view, records currentUrl for the copy menu, and on each finished page sets paymentPage, which
 * decides whether the Back key is handled. MyWebChromeClient drives the progress bar and titles
 * and stores file-chooser callbacks, which onActivityResult answers with a camera or album image.
 * onDestroy detaches and destroys the view and deletes its cache files.
 */
package lww.wecircle.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.io.File;
import java.util.List;

import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.FileHelper;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.view.CustomWebView;

import org.apache.http.util.EncodingUtils;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class mWebview extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "mWebview";


    // Modes 1, 2 and 3 all POST the token in onCreate.
    public static final int MODE_DEFAULT = 1;

    // Any finished page whose URL contains this substring hides the title bar and sets paymentPage
    // to 1.
    private static final String ALIPAY_DOMAIN = "alipay.com";

    // These request codes let onActivityResult tell a camera capture from an album pick.
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_ALBUM = 3;


    private CustomWebView webView;

    // url holds the starting address from the "url" extra. currentUrl starts there and is updated
    // on each navigation routed through shouldOverrideUrlLoading; the copy-URL menu item uses it.
    String url;
    String currentUrl;


    // Created in onCreate and toggled by the title's right button.
    private PopupWindow menuPopup;


    // Taken from the "model" extra. Bundle.getInt yields 0 when the key is absent, which loads the
    // URL by GET.
    private int mode = 0;


    // Loaded by GET like mode 0, and like mode 1 it lets page titles replace the bar title.
    private final static int MODE_PLAIN_URL = 4;


    RelativeLayout webContainer;

    private ProgressBar progressBar;


    // Pending upload callback from the page. Non-null means a pick is in progress: openFileChooser
    // ignores new requests until onActivityResult delivers a value and clears it.
    ValueCallback<Uri> filePathCallback;

    @Override
    protected void releaseResources() {
    }

    // Deletes depth-first: children first, then the directory itself. The final delete also runs
    // for a plain file, where it has nothing left to remove. A missing path is only logged.
    public void deleteRecursively(File file) {
        AppLog.info(TAG, "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
            file.delete();
        } else {
            AppLog.error(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    // Deletes the two WebView databases by name, printing any exception. It then removes the app
    // cache directory under the files dir and "webviewCache" under the cache dir.
    public void clearWebViewCache() {

        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is the path that setupWebView gives to setDatabasePath and setAppCachePath, so the
        // storage written by this view is removed.
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + MediaHelper.WEBVIEW_CACHE_DIR);
        AppLog.error(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/" + "webviewCache");
        AppLog.error(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        if (webviewCacheDir.exists()) {
            deleteRecursively(webviewCacheDir);
        }

        if (appCacheDir.exists()) {
            deleteRecursively(appCacheDir);
        }

    }

    // True only when the external storage state equals MEDIA_MOUNTED; any other state shows a
    // toast and returns false.
    public final boolean isSdCardMounted() {
        boolean result = false;
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            result = true;
        } else {
            Toast.makeText(mWebview.this, getString(R.string.please_insert_memory_card), Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    // Acts only while an upload callback is pending. A camera result registers and copies the
    // photo, then returns cameraImageUri. An album result returns the copied file's uri, and any
    // other request code gives null. The value is delivered without checking resultCode.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (filePathCallback != null) {
            Uri uri = null;
            if (requestCode == REQUEST_CAMERA) {
                onPhotoCaptured();
                uri = cameraImageUri;

            } else if (requestCode == REQUEST_ALBUM) {

                uri = getPickedImageUri(data);
            }

            filePathCallback.onReceiveValue(uri);
            // Clearing here lets openFileChooser accept the next upload request.
            filePathCallback = null;

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Resolves the picked content uri to a file path through the DATA column. It accepts only
    // paths ending in .png, .PNG, .jpg or .JPG, copies the file into IMAGE_DIR as "<millis>.jpg"
    // and returns its file uri. For example, "a.PNG" is accepted and stored under a .jpg name. It
    // returns null for null data, a null cursor, another extension or any exception.
    private Uri getPickedImageUri(Intent data) {
        Uri uri = null;
        try {

            if (data != null) {

                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = managedQuery(data.getData(), filePathColumn, null, null, null);

                if (cursor == null) {
                    Toast.makeText(mWebview.this, getString(R.string.only_support_png_jpg), Toast.LENGTH_SHORT).show();
                    return uri;
                }

                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();

                String imgPath = cursor.getString(columnIndex);

                String destDir = MediaHelper.IMAGE_DIR;

                File destdirPath = new File(destDir);
                // The copy target directory must exist before FileHelper.copyFile writes into it.
                destdirPath.mkdirs();

                String fileName = System.currentTimeMillis() + ".jpg";
                if ((imgPath == null) || (!(imgPath.endsWith(".png") || imgPath.endsWith(".PNG") || imgPath.endsWith(".jpg") || imgPath.endsWith(".JPG")))) {
                    Toast.makeText(mWebview.this, getString(R.string.only_support_png_jpg), Toast.LENGTH_SHORT).show();
                    return uri;
                }

                File oriFile = FileHelper.copyFile(imgPath, destDir + fileName);
                uri = Uri.fromFile(oriFile);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    // Set by takePhoto and read by onPhotoCaptured after the camera returns.
    String cameraImagePath;

    // Adds a MediaStore row with the file path and MIME type image/jpeg so the photo appears in
    // the gallery.
    private void insertImageIntoGallery(File oriFile) {
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATA, oriFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    // Used by the JavaScript bridge: returns an empty result Intent with the given code to the
    // caller, then closes.
    private void finishWithResult(int resultCode) {
        Intent data = new Intent();
        setResult(resultCode, data);
        finish();
    }

    // The "JS" bridge is registered only on API 17 and later, where JavaScript can reach only
    // methods marked @JavascriptInterface. Zoom works by gesture, and the on-screen controls are
    // hidden from API 11. DOM storage and the database are on, with the database and app cache
    // kept under the files dir.
    private void setupWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new WebAppInterface(), "JS");
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        String cacheDirPath = getFilesDir().getAbsolutePath() + MediaHelper.WEBVIEW_CACHE_DIR;
        AppLog.info(TAG, "cacheDirPath=" + cacheDirPath);
        webView.getSettings().setDatabasePath(cacheDirPath);
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient(this));


        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    // File uri passed as EXTRA_OUTPUT so the camera writes the photo there; it is later handed
    // back to the page.
    Uri cameraImageUri;

    // Does nothing unless an upload is pending. It builds IMAGE_DIR + millis + ".jpg", creating
    // the parent directories when the file is absent and deleting a same-named file otherwise, so
    // the camera writes a fresh file.
    private void takePhoto() {
        if (filePathCallback != null) {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraImagePath = MediaHelper.IMAGE_DIR + System.currentTimeMillis() + ".jpg";

            File tempFile = new File(cameraImagePath);
            if (!tempFile.exists()) {
                tempFile.getParentFile().mkdirs();
            } else {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
            cameraImageUri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

            startActivityForResult(intent, REQUEST_CAMERA);

            // warn if the camera did not come to the front within a second
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
                    if (rti != null && !rti.get(0).topActivity.toString().contains("camera")) {
                        Toast.makeText(mWebview.this, "启动相机失败,可能权限被拒绝,请在系统设置修改", Toast.LENGTH_SHORT).show();
                    }
                }
            }, 1000);

        }
    }

    // Called from onActivityResult before the uri is delivered. It registers the captured file in
    // the gallery and copies it to CAMERA_PHOTO_PATH.
    private void onPhotoCaptured() {
        if (filePathCallback != null) {
            File oriFile = new File(cameraImagePath);
            insertImageIntoGallery(oriFile);
            FileHelper.copyFile(oriFile.getPath(), MediaHelper.CAMERA_PHOTO_PATH);
        }
    }

    private void pickImageFromAlbum() {
        if (filePathCallback != null) {
            FileHelper.deletePath(imageDir);
            Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.setType("image/*");
            startActivityForResult(Intent.createChooser(photoPickerIntent, null), REQUEST_ALBUM);
        }
    }

    String imageDir = "";


    // The left title button closes the activity. The right one toggles the menu popup centred on
    // the web container. Each menu item dismisses the popup after acting, and the report item only
    // shows a toast.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:

                finish();
                break;
            case R.id.titleright:
                if (menuPopup.isShowing()) {
                    menuPopup.dismiss();
                } else {
                    menuPopup.showAtLocation((View) findViewById(R.id.web), Gravity.CENTER, 0,
                            0);
                }
                break;
            case R.id.copyurl:
                CommonUtils2.copyToClipboard(this, currentUrl);
                if (menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                break;
            case R.id.report:

                Toast.makeText(this, getString(R.string.report_suss), Toast.LENGTH_SHORT).show();

                if (menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before the content view is set, so it comes first.
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);


        setTitleLeftIcon(R.drawable.title_back, true, this);

        menuPopup = CommonUtils2.createMoreMenuPopup(this, this);


        hideActionButton();


        // The view is built with the application context and added below the title inside the
        // layout's container.
        webView = new CustomWebView(getApplicationContext());

        webContainer = (RelativeLayout) findViewById(R.id.web);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.BELOW, R.id.title);

        webContainer.addView(webView, params);

        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.bringToFront();


        // Callers must pass an extras bundle; a missing one throws here.
        url = this.getIntent().getExtras().getString("url");
        initialUrl = url;

        currentUrl = url;


        mode = this.getIntent().getExtras().getInt("model");

        if (mode == 3) {
            hideTitleBar();
        }

        // Defaults to the details title; modes 2, 6 and 8 to 12 pick their own string.
        int titleRid = R.string.details;
        if (mode == 2) {
            titleRid = R.string.a_member_mall;
        } else if (mode == 6) {
            titleRid = R.string.wallet_put;
        } else if (mode == 8) {
            titleRid = R.string.set_starting;
        } else if (mode == 9) {
            titleRid = R.string.use_help;
        } else if (mode == 10) {
            titleRid = R.string.version_info;
        } else if (mode == 11) {
            titleRid = R.string.about_us;
        } else if (mode == 12) {
            titleRid = R.string.new_user_dir;
        }
        setTitleTextNoColor(getResources().getString(titleRid), 9);
        // The more-actions button is disabled for modes 2, 6, 7, 8, 9 and 12.
        setTitleRightDrawableLeft(R.drawable.title_more_down_s, R.string.more_actions, mode == 2 || mode == 6 || mode == 7 || mode == 8 || mode == 9 || mode == 12 ? false : true, this);

        setupWebView();

        // Modes 0 and 4, and any mode not listed below, load by GET. Modes 1 to 3 POST
        // "token=<token>". Mode 6 adds "&id=" and mode 7 adds "&orderno=" from the extras; for
        // example, mode 7 with order A1 posts "token=<token>&orderno=A1".
        if ((mode == 0 || mode == MODE_PLAIN_URL)) {

            AppLog.info(TAG, "get url=" + url);

            webView.loadUrl(url);
        } else if (mode == MODE_DEFAULT || mode == 2 || mode == 3) {
            AppLog.info(TAG, "post url=" + url);
            StringBuffer buffer = new StringBuffer();

            String result = buffer
                    .append("token=" + UserInfo.getInstance().local_token).toString();
            webView.postUrl(url, EncodingUtils.getBytes(result, "BASE64"));
        } else if (mode == 6) {
            String id = this.getIntent().getStringExtra("id");

            StringBuffer buffer = new StringBuffer();

            String result = buffer
                    .append("token=" + UserInfo.getInstance().local_token + "&id=" + id).toString();
            webView.postUrl(url, EncodingUtils.getBytes(result, "BASE64"));
        } else if (mode == 7) {
            String orderno = this.getIntent().getStringExtra("orderno");

            StringBuffer buffer = new StringBuffer();

            String result = buffer
                    .append("token=" + UserInfo.getInstance().local_token + "&orderno=" + orderno).toString();
            webView.postUrl(url, EncodingUtils.getBytes(result, "BASE64"));
            AppLog.info(TAG, "post url=" + result);
        } else {
            webView.loadUrl(url);
        }

    }

    // The view is removed from its parent before destroy(), and the cache files are deleted in
    // between. Afterwards every view is cleared from the decor view.
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webContainer.removeView(webView);
            webView.removeAllViews();
            clearWebViewCache();
            webView.destroy();

            ((ViewGroup) getWindow().getDecorView()).removeAllViews();

        }
        super.onDestroy();

    }

    // 0 lets onKeyDown handle Back; 1, set on payment-related pages by onPageFinished, makes
    // onKeyDown return false without acting.
    private int paymentPage = 0;
    // Used only to delay the camera launch check in takePhoto.
    private final Handler handler = new Handler();
    String initialUrl;

    // With paymentPage 0, Back steps through the web history, or finishes when there is none, and
    // the event is consumed. Other keys, or Back with paymentPage 1, return false without calling
    // super.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;


        if (paymentPage == 0 && (keyCode == KeyEvent.KEYCODE_BACK)) {

            if (webView.canGoBack()) {
                webView.goBack();

            } else {
                finish();
            }
            ret = true;
        } else
            ret = false;

        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    private class MyWebViewClient extends WebViewClient {

        private Context mContext;

        public MyWebViewClient(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * A URL containing ALIPAY_DOMAIN hides the title and sets paymentPage to 1, and nothing
         * else. Outside mode 3 the title is shown and two checks run in turn, the second
         * overriding the first's paymentPage. "back_url" alone gives 0 then 1 with the
         * "open.link.advertising" broadcast, and "asyn_payment_result" gives 1 in both. In mode 3,
         * other pages leave paymentPage unchanged.
         */
        @Override
        public void onPageFinished(WebView view, String url2) {

            AppLog.info(TAG, "url3=" + url2);

            if (url2.indexOf(ALIPAY_DOMAIN) != -1) {
                paymentPage = 1;
                hideTitleBar();

            } else if (mode != 3) {
                showTitleBar();

                if (view.getContentHeight() != 0) {

                }
                if (url2.contains("set_gifts")) {
                    AppLog.info(TAG, "SDK版本号：" + Build.VERSION.SDK_INT);
                    AppLog.info(TAG, "硬件制造商：" + Build.MANUFACTURER);
                    AppLog.info(TAG, "手机制造商：" + Build.PRODUCT);
                    // JELLY_BEAN_MR2 is API 18, so the script runs on API 19 and later, except
                    // when the manufacturer string contains the excluded name.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && !Build.MANUFACTURER.toLowerCase().contains("meizu")) {
                        webView.loadUrl("javascript:hideUpload()");
                    }

                }

                if (url2.contains("asyn_payment_result")) {
                    paymentPage = 1;

                    setTitleLeftIcon(R.drawable.title_back, false, mWebview.this);

                    setTitleRightDrawableLeft(R.drawable.title_more_down_s, R.string.more_actions, mode == 2 || mode == 6 || mode == 7 || mode == 8 || mode == 9 || mode == 12 ? false : true, mWebview.this);
                } else {
                    setTitleLeftIcon(R.drawable.title_back, true, mWebview.this);
                    setTitleRightDrawableLeft(R.drawable.title_more_down_s, R.string.more_actions, mode == 2 || mode == 6 || mode == 7 || mode == 8 || mode == 9 || mode == 12 ? false : true, mWebview.this);
                    paymentPage = 0;
                }


                if (url2.contains("back_url") || url2.contains("asyn_payment_result")) {

                    paymentPage = 1;

                    setTitleLeftIcon(R.drawable.title_back, false, mWebview.this);

                    Intent intent = new Intent();
                    intent.setAction("open.link.advertising");
                    sendBroadcast(intent);

                } else {
                    setTitleLeftIcon(R.drawable.title_back, true, mWebview.this);

                    paymentPage = 0;
                }

            }
            super.onPageFinished(view, url2);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);


        }

        /**
         * tel: links go to the system handler through ACTION_VIEW. Other links load in this same
         * view and become currentUrl. Returning true means WebView itself never follows the link.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            AppLog.info(TAG, "url2=" + url);
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                view.loadUrl(url);
                currentUrl = url;
            }
            return true;
        }
    }

    // Shown only when external storage is mounted. Item 0 takes a photo and item 1 picks from the
    // album; both do nothing unless an upload callback is pending.
    protected final void showImageSourceDialog() {
        if (isSdCardMounted()) {

            String[] items = new String[]{getString(R.string.take_photo), getString(R.string.select_from_the_album)};
            new AlertDialog.Builder(this).setItems(items,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    takePhoto();
                                    break;
                                case 1:
                                    pickImageFromAlbum();
                                default:
                                    break;
                            }
                        }
                    }).show();
        }
    }


    // Exposed to page script as "JS"; WebView calls these methods on a background thread.
    // finishAndRefresh returns RESULT_CANCELED in mode 7 and RESULT_OK otherwise; payfinish always
    // returns RESULT_OK.
    class WebAppInterface {
        @JavascriptInterface
        public void finish() {
            mWebview.this.finish();
        }

        @JavascriptInterface
        public void finishAndRefresh() {
            if (mode == 7) {
                finishWithResult(RESULT_CANCELED);
            } else {
                finishWithResult(RESULT_OK);
            }
        }

        @JavascriptInterface
        public void payfinish() {
            finishWithResult(RESULT_OK);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setVisibility(View.VISIBLE);

            progressBar.setProgress(newProgress);
            progressBar.postInvalidate();
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mode == MODE_DEFAULT || mode == MODE_PLAIN_URL || mode == 7 || mode == -1)
                setTitleTextNoColor(title, 9);

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            openFileChooser(uploadMsg, "");

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // A request made while another is pending is ignored, and its callback never receives
            // a value.
            if (filePathCallback == null) {
                filePathCallback = uploadMsg;

                pickImageFromAlbum();
            }

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }
    }
}
