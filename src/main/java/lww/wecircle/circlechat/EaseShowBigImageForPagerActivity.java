package lww.wecircle.circlechat;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.torvenex.nearby.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lww.wecircle.activity.BaseActivity;
import lww.wecircle.datamodel.EMImageInfo;
import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen pager over the images of a circle chat ("eMImage", opened at the 1-based "index").
 * An image not on disk yet is downloaded to its local path first; a tap closes the screen.
 */
public class EaseShowBigImageForPagerActivity extends BaseActivity {

    private ArrayList<EMImageInfo> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_show_big_image_pager);
        images = getIntent().getParcelableArrayListExtra("eMImage");
        if (images == null) {
            images = new ArrayList<EMImageInfo>();
        }
        ViewPager pager = (ViewPager) findViewById(R.id.big_image_pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.setCurrentItem(Math.max(0, getIntent().getIntExtra("index", 1) - 1));
    }

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }

    private void show(final EMImageInfo info, final PhotoView view) {
        if (info.uri != null) {
            view.setImageURI(info.uri);
            return;
        }
        view.setImageResource(R.drawable.ease_default_image);
        if (TextUtils.isEmpty(info.remotepath) || TextUtils.isEmpty(info.localUrl)) {
            return;
        }
        Map<String, String> headers = new HashMap<String, String>();
        if (!TextUtils.isEmpty(info.secret)) {
            headers.put("share-secret", info.secret);
        }
        EMClient.getInstance().chatManager().downloadFile(info.remotepath, info.localUrl, headers, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        info.uri = Uri.fromFile(new File(info.localUrl));
                        view.setImageURI(info.uri);
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView view = new PhotoView(container.getContext());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            show(images.get(position), view);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
