/*
 * Shows a list of images in a swipeable pager with a title bar that fades out after three seconds
 * and fades back in on a long press. onCreate builds the URL list from the "imagepath" extra, and
 * the "model" extra decides whether the title's right button deletes, saves or is hidden. A long
 * press opens a list dialog and scans the image for a code; picking the dialog's item opens the
 * shared YesNoDialog, whose onConfirm either returns the current URL as a delete result or
 * downloads it in the background. The Handler, Timer and fade animations share the titleBar field,
 * so onCreate must assign titleBar and both animations before scheduleHide runs.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.lorlalia.circe.net.AttachUtils;
import com.torvenex.nearby.R;
import com.zxing.view.CodeScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import lww.wecircle.App.App;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.HackyViewPager;
import lww.wecircle.view.ImageDetailFragment;
import lww.wecircle.view.YesNoDialog;

/**
 * 查看大图
 */
public class LookLargeImageActivity extends FragmentActivity implements View.OnClickListener, YesNoDialog.OnInputConfirmListener
{
    /**
     * Bundle key under which onSaveInstanceState stores the current page and onCreate reads it
     * back.
     */
    private static final String       positionStateKey = "STATE_POSITION";

    /**
     * Overwritten in onCreate by the "model" extra, which gives 0 when missing; onConfirm acts
     * only on 1 and 2, so any other value just closes the menu dialog.
     */
    private int                       mode             = 1;                               /* 1:删除 2:保存 3:不显示右侧按钮 */

    /**
     * Both animations are created in onCreate; their listeners set the title bar's final
     * visibility, since an AlphaAnimation alone does not change it.
     */
    Animation                         fadeOutAnimation;
    Animation                         fadeInAnimation;
    RelativeLayout                    titleBar;
    private HackyViewPager            imagePager;
    // URL集合
    private String[]                  imageUrls;
    private int                       currentPosition;
    /**
     * Raw paths from the intent, kept only so onDestroy can clear them; the pager works from
     * imageUrls.
     */
    private ArrayList<String>         imagePaths;
    private TextView                  titleText;
    /**
     * One confirm dialog is reused for every delete or save request, and its text is fixed in
     * onCreate from the mode.
     */
    private YesNoDialog               menuDialog;

    /**
     * Created lazily on the first long press and then reused, so codeLayout is always set whenever
     * this is non-null.
     */
    private Dialog                    longPressDialog;
    /**
     * At most one timer and task are live at a time, because scheduleHide cancels the old pair
     * first.
     */
    private Timer                     hideTimer;
    private TimerTask                 hideTask;
    /** 二维码布局 */
    private View                      codeLayout;
    /** 二维码扫描出来的结果 */
    private Result                    scanResult;

    private View                      dialogAll;

    /**
     * The timer fires on its own thread, so the hide request is posted here to run setTitleVisible
     * on the thread that built this Handler.
     */
    private Handler                   handler          = new Handler()
                                                       {
                                                           @Override
                                                           public void handleMessage(Message msg)
                                                           {
                                                               // Only what == 0 is handled, with a Boolean in obj:
                                                               // true fades the title in and false fades it out.
                                                               switch (msg.what)
                                                               {
                                                                   case 0:
                                                                   {
                                                                       setTitleVisible((Boolean) msg.obj);
                                                                       break;
                                                                   }
                                                               }
                                                           }
                                                       };

    /**
     * Restarts the countdown, so each fade-in or long press gives the title a full 3000 ms before
     * it fades out again.
     */
    private void scheduleHide()
    {
        cancelHide();
        hideTimer = new Timer();
        hideTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // Message.obtain binds the message to handler, so sendMessage delivers it to
                // handleMessage above.
                Message msg = Message.obtain(handler, 0);
                msg.obj = false;

                handler.sendMessage(msg);
            }
        };
        hideTimer.schedule(hideTask, 3000);
    }

    /**
     * Only starts an animation; the listeners set in onCreate switch the bar to VISIBLE or
     * INVISIBLE when the animation ends.
     */
    private void setTitleVisible(boolean b)
    {
        if (b)
        {
            titleBar.startAnimation(fadeInAnimation);
        }
        else
        {
            titleBar.startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Cancels and clears both the Timer and its task, so a pending hide never fires after a new
     * schedule or after onDestroy.
     */
    private void cancelHide()
    {
        if (hideTimer != null)
        {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (hideTask != null)
        {
            hideTask.cancel();
            hideTask = null;
        }
    }

    /**
     * Shared by every page fragment through ImagePagerAdapter, so a long press on any image shows
     * the title and toggles the same dialog.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener()
                                               {
                                                   @Override
                                                   public boolean onLongClick(View v)
                                                   {
                                                       setTitleVisible(true);
                                                       if (longPressDialog == null)
                                                       {
                                                           longPressDialog = DialogUtils.createListBoxDialog(LookLargeImageActivity.this, LookLargeImageActivity.this);
                                                       }
                                                       /** 监听手机返回建 */
                                                       longPressDialog.setOnKeyListener(new Dialog.OnKeyListener()
                                                       {
                                                           @Override
                                                           public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                                                           {
                                                               if (keyCode == KeyEvent.KEYCODE_BACK)
                                                               {
                                                                   dismissLongPressDialog();
                                                               }
                                                               // Returning false lets the dialog still handle the
                                                               // back key itself after the code row has been
                                                               // hidden.
                                                               return false;
                                                           }
                                                       });
                                                       codeLayout = longPressDialog.findViewById(R.id.dialog_ll_code);
                                                       dialogAll = longPressDialog.findViewById(R.id.dialog_all);
                                                       TextView downloadImage = (TextView) longPressDialog.findViewById(R.id.dialog_tv_downloadpic);
                                                       // In delete mode the dialog item reads as delete; in
                                                       // any other mode it reads as download.
                                                       downloadImage.setText(mode == 1 ? R.string.delete_image : R.string.dialog_downloadpic);

                                                       // A second long press while the dialog is open
                                                       // closes it instead of opening it again.
                                                       if (longPressDialog.isShowing())
                                                       {
                                                           longPressDialog.dismiss();
                                                       }
                                                       else
                                                       {
                                                           longPressDialog.show();
                                                           // The code row starts hidden and appears only if the
                                                           // scan callback below gets a result.
                                                           codeLayout.setVisibility(View.GONE);
                                                       }
                                                       // The scan starts on every long press, including one
                                                       // that closes the dialog; a non-null result is kept
                                                       // in scanResult for the dialog_ll_code click.
                                                       CodeScanner.scan(LookLargeImageActivity.this, new CodeScanner.ScanCallback()
                                                       {

                                                           @Override
                                                           public void onScanResult(Result result)
                                                           {
                                                               if (result != null)
                                                               {
                                                                   scanResult = result;
                                                                   codeLayout.setVisibility(View.VISIBLE);
                                                               }

                                                           }
                                                       });
                                                       // Returning true consumes the long press, so no
                                                       // normal click follows it.
                                                       return true;
                                                   }
                                               };

    @Override
    public void onConfirm(YesNoDialog dialog, String var)
    {
        // Mode 1 hands the deletion back to the caller instead of deleting anything here.
        if (mode == 1)
        {
            if (menuDialog.isShowing())
            {
                menuDialog.dismiss();
            }
            // Sends the URL with "mid_" already removed by onCreate, not the raw path from the
            // intent.
            String deletePath = imageUrls[imagePager.getCurrentItem()];
            Intent intent = new Intent();
            intent.putExtra("delete_image_path", deletePath);
            // The caller gets R.id.yes as the result code with the URL under "delete_image_path".
            LookLargeImageActivity.this.setResult(R.id.yes, intent);
            finish();
        }
        else if (mode == 2)
        {
            // Runs on the thread pool so the download does not block the UI thread; the page is
            // read from the pager when the task runs, not when confirm was pressed.
            new AsyncTask<String, Integer, Integer>()
            {
                protected Integer doInBackground(String... params)
                {
                    String url = imageUrls[imagePager.getCurrentItem()];
                    int pos = url.lastIndexOf("/");
                    // If the url has no '/', lastIndexOf returns -1, so pos + 1 is 0 and fileName is the
                    // whole url.
                    String fileName = url.substring(pos + 1);
                    String dir = MediaHelper.elvotoDir;
                    BitmapUtil.ensureDirectory(dir);

                    {
                        int index = fileName.indexOf("-");
                        if (index > -1)
                        {
                            fileName = fileName.substring(0, index);
                        }
                    }

                    // This plain concatenation adds no separator, so MediaHelper.elvotoDir must
                    // already end with one.
                    File file = new File(dir + fileName);

                    {
                        // The key is the full url cut at its last '-'. The file name is cut
                        // at its first '-' instead. For example, "x/abc-1-2" gives key "x/abc-1"
                        // and file name "abc".
                        int index = url.lastIndexOf("-");
                        if (index > -1)
                        {
                            url = url.substring(0, index);
                        }
                    }

                    AppLog.info("LookLargeImageActivity", "key=" + url + "  path + filename=" + dir + fileName);
                    // A null return is taken as failure, and the task returns 1 in that case and 0
                    // on success.
                    File cache = AttachUtils.download(url, file);
                    int result = 0;

                    if (cache != null)
                    {
                        // Broadcasts a media scan for the saved file so other apps can find it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(cache));
                        sendBroadcast(intent);
                    }
                    else
                    {
                        result = 1;
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Integer o)
                {
                    // Runs on the UI thread with the code from doInBackground and shows a saved or
                    // failed toast.
                    if (o.intValue() == 0)
                    {
                        ToastUtils.showToast(LookLargeImageActivity.this, R.string.hassave, Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        ToastUtils.showToast(LookLargeImageActivity.this, R.string.savefaile, Toast.LENGTH_SHORT);

                    }
                    super.onPostExecute(o);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Every mode ends here; in mode 1 this second dismiss follows the one above.
        menuDialog.dismiss();
    }

    /**
     * Every close through finish() plays the left-to-right slide pair instead of the default
     * transition.
     */
    public void finish()
    {
        super.finish();
        overridePendingTransition(R.anim.fling_in_left2right, R.anim.fling_out_left2right);

    }

    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
        finish();
        // Closes an open long-press dialog and hides its code row, the same steps as
        // dismissLongPressDialog.
        if (longPressDialog != null && longPressDialog.isShowing())
        {
            longPressDialog.dismiss();
            codeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titleleft:
                finish();
                break;

            // The right title button toggles the confirm dialog: it closes it when open and opens
            // it otherwise.
            case R.id.titleright:

                if (menuDialog.isShowing())
                {
                    menuDialog.dismiss();
                    break;
                }
                if (!menuDialog.isShowing())
                {
                    menuDialog.show();
                }
                break;
            case R.id.pop_parent:
                if (menuDialog.isShowing())
                {
                    menuDialog.dismiss();
                }
                break;
            // Passes the scanned text on only when the last scan gave a result, then always closes
            // the long-press dialog.
            case R.id.dialog_ll_code:
                if (scanResult != null)
                {
                    String result = scanResult.toString();
                    CommonUtils2.isServiceRunning(this, result);
                }
                dismissLongPressDialog();
                break;
            // The download-or-delete item closes the long-press dialog first, then toggles the
            // confirm dialog just as the title button does.
            case R.id.dialog_tv_downloadpic:
                dismissLongPressDialog();
                if (menuDialog.isShowing())
                {
                    menuDialog.dismiss();
                    break;
                }
                if (!menuDialog.isShowing())
                {
                    menuDialog.show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
         // Removes that entry from the saved bundle before super.onCreate reads it.
         if (savedInstanceState != null) {
        savedInstanceState.remove("Android:support:fragments");
         }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_pager);
        BaseActivity.registerActivity(this);
        Bundle bundle = getIntent().getExtras();
        // Assumes the extra is present and not null; a missing list throws before the pager is
        // built.
        imagePaths = (ArrayList<String>) getIntent().getExtras().getStringArrayList("imagepath");
        mode = getIntent().getExtras().getInt("model");
        imageUrls = new String[imagePaths.size()];
        for (int i = 0; i < imagePaths.size(); i++)
        {
            String path = imagePaths.get(i);
            // Removes every "mid_" occurrence, for example "a/mid_x.jpg" becomes "a/x.jpg", and
            // the result is what the pager shows and what delete or save use.
            if (path.contains("mid_"))
                path = path.replace("mid_", "");
            imageUrls[i] = path;
        }
        // Starting page from the intent, default 0; a saved state read below overrides it.
        currentPosition = bundle.getInt("begin_show_id", 0);
        titleText = (TextView) findViewById(R.id.titletext);
        imagePager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        imagePager.setAdapter(pagerAdapter);
        imagePager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.image_item_margin));
        // The indicator first shows page 1 of the count; the listener below keeps it in step with
        // later selections as position + 1.
        CharSequence text = getString(R.string.viewpager_indicator, 1, imagePager.getAdapter().getCount());
        titleText.setText(text);
        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, imagePager.getAdapter().getCount());
                titleText.setText(text);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
        });

        if (savedInstanceState != null)
        {
            currentPosition = savedInstanceState.getInt(positionStateKey);
        }
        imagePager.setCurrentItem(currentPosition);
        TextView tv = (TextView) findViewById(R.id.titleright);
        // Mode 3 leaves the right title button untouched, so it gets no text, icon or click
        // listener here.
        if (mode != 3)
        {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, mode == 1 ? R.drawable.delete_s : R.drawable.save_s, 0);
            tv.setText(mode == 1 ? R.string.delete : R.string.save);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(this);
        }

        // The bar is made transparent with its divider hidden so that it overlays the image.
        titleBar = (RelativeLayout) findViewById(R.id.title);
        findViewById(R.id.title_viewline).setVisibility(View.GONE);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);

        fadeOutAnimation.setDuration(500);
        fadeInAnimation.setDuration(500);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                titleBar.setVisibility(View.INVISIBLE);
            }
        });
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                titleBar.setVisibility(View.VISIBLE);
                // Once the title is fully shown, the hide countdown starts again.
                scheduleHide();
            }
        });
        // The first hide is scheduled here, so the title fades out 3000 ms after the screen opens
        // unless a long press comes first.
        scheduleHide();
        // Created last because onConfirm and onClick read menuDialog, and its text depends on the
        // mode already read above.
        menuDialog = new YesNoDialog(LookLargeImageActivity.this, getString(mode == 1 ? R.string.delete_image : R.string.savepath), null, LookLargeImageActivity.this);

    }

    /**
     * Cancels the hide timer first so no message reaches the handler after the views are released.
     */
    @Override
    protected void onDestroy()
    {
        cancelHide();
        for (String key : imageUrls)
        {
            if (key.contains("head.jpg"))
            {
                // For example, with a minimum side of 720 and a maximum of 1280 the memory key is
                // the URL followed by "_720x1280".
                String sizedKey = key + "_" + ((App) getApplication()).getMinScreenSide() + "x" + ((App) getApplication()).getMaxScreenSide();

                // Only keys containing "head.jpg" reach this step; the sized key is built in the
                // line above.
                com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(key, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().remove(sizedKey);
            }
        }

        // Releases the views under the root layout before the dialogs are closed and the lists
        // dropped.
        CommonUtils2.recycleView((RelativeLayout) findViewById(R.id.large_image_ll));
        if (menuDialog.isShowing())
        {
            menuDialog.dismiss();

        }
        dismissLongPressDialog();

        imagePaths.clear();
        imagePaths = null;
        BaseActivity.unregisterActivity(this);
        System.gc();
        super.onDestroy();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Saves only the current page index; onCreate restores it with priority over the intent's
     * start page.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putInt(positionStateKey, imagePager.getCurrentItem());
    }

    /**
     * Safe to call before any long press, since it does nothing while longPressDialog is null.
     */
    private void dismissLongPressDialog()
    {
        if (longPressDialog != null && longPressDialog.isShowing())
        {
            longPressDialog.dismiss();
            codeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one ImageDetailFragment per URL; the state adapter may destroy pages off screen and
     * create them again through getItem.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter
    {

        private String[] urls;

        public ImagePagerAdapter(FragmentManager fm, String[] imageUrls)
        {
            super(fm);
            this.urls = imageUrls;
        }

        @Override
        public int getCount()
        {
            // A null array gives an empty pager instead of a NullPointerException.
            return urls == null ? 0 : urls.length;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Each page gets its URL and the activity's shared long-press listener.
            return ImageDetailFragment.newInstance(urls[position], longClickListener);
        }

    }

}
