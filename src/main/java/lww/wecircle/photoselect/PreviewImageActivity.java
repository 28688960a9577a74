/*
 * Previews images full screen in a pager, either the current selection or all loaded images,
 * starting at the "position" extra. The select control adds or removes the shown image in the
 * manager's selected list and renumbers selectPosition. Back and the left title button notify
 * manager observers so the grid refreshes. The right title button returns RESULT_OK, which the
 * grid treats as final.
 */
package lww.wecircle.photoselect;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torvenex.nearby.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.BaseActivity;
import lww.wecircle.view.ViewPagerFixed;
import uk.co.senab.photoview.PhotoView;

/**
 * 类名:lww.wecircle.photoselect.PreviewImageActivity
 */
public class PreviewImageActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.viewpager)
    ViewPagerFixed viewpager;
    @BindView(R.id.ll_select)
    LinearLayout llSelect;
    @BindView(R.id.tv_select)
    TextView tvSelect;

    /**
     * Obtained from the manager. Selection edits on this screen are made on this list.
     */
    private List<ImageFolderBean> selectedImages;
    /**
     * Filled once by addAll, so the pages stay fixed for the screen's lifetime even when images
     * are deselected.
     */
    private ArrayList<ImageFolderBean> previewImages;
    private boolean isArtwork = false;
    private int model = 0;


    class PreviewPagerAdapter extends PagerAdapter {

        private List<ImageFolderBean> images = null;

        public PreviewPagerAdapter(List<ImageFolderBean> images) {
            this.images = images;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(PreviewImageActivity.this)
                    .inflate(R.layout.item_preview, container, false);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_pager);
            // Loads from previewImages, the same list setupViewPager passes in. On failure Glide
            // shows the default picture, and dontAnimate skips the fade-in.
            Glide.with(App.getContext()).load(previewImages.get(position).path).error(R.drawable.defaultpic).dontAnimate().into(photoView);

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // Each page's key object is its inflated view, as instantiateItem returns it.
            return arg0 == arg1;
        }

    }

    private void loadData() {
        previewImages = new ArrayList<>();
        selectedImages = SelectedImageManager.getInstance().getSelectedImages();
        isArtwork = getIntent().getBooleanExtra("is_artwork",false);
        // The "preview" extra chooses whether to page through the selection or every loaded image.
        if (getIntent().getBooleanExtra("preview", false)) {
            previewImages.addAll(SelectedImageManager.getInstance().getSelectedImages());
        } else {
            previewImages.addAll(SelectedImageManager.getInstance().getImages());
        }
    }

    private void initViews() {
        llSelect.setOnClickListener(this);
        setTitleLeftText(getString(R.string.goback), R.drawable.title_back, true, PreviewImageActivity.this);
        // The title is 1-based, e.g. position 2 of 5 shows "(3/5)".
        setTitleText(getString(R.string.preview) + "(" + (getIntent().getIntExtra("position", 0) + 1) + "/" + previewImages.size() + ")",
                Color.parseColor("#8092a0"));
        // An enabled indicator means the image on screen is currently selected.
        tvSelect.setEnabled(selectedImages.contains(previewImages.get(getIntent().getIntExtra("position", 0))));
        onRefresh2();
    }

    private void setupViewPager() {
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(previewImages);
        viewpager.setAdapter(adapter);
        // Called after setAdapter so the requested page exists.
        viewpager.setCurrentItem(getIntent().getIntExtra("position", 0));
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String str = getString(R.string.preview) + "(" + (position + 1) + "/" + previewImages.size() + ")";
                setTitleText(str, Color.parseColor("#8092a0"));
                tvSelect.setEnabled(selectedImages.contains(previewImages.get(position)));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void toggleSelection() {
        // Acts on the page currently shown.
        ImageFolderBean imageFolderBean = previewImages.get(viewpager.getCurrentItem());

        if(selectedImages.contains(imageFolderBean)) {
            selectedImages.remove(imageFolderBean);
            // Renumbers the remaining picks 1..n, e.g. removing #2 of 3 turns #3 into #2.
            refreshSelectPositions();
            tvSelect.setEnabled(false);
        } else {
            // The cap comes from SelectConfig.maxCount.
            if(selectedImages.size() >= SelectConfig.maxCount) {
                Toast.makeText(PreviewImageActivity.this, getString(R.string.publish_select_photo_max,SelectConfig.maxCount), Toast.LENGTH_SHORT).show();
                return;
            }
            // In original-image mode, an existing file over 10 MiB is rejected with a toast.
            if (isArtwork) {
                File file = new File(imageFolderBean.path);
                if (file.exists() && file.isFile()) {
                    if(file.length()>1024 * 1024 * 10) {
                        Toast.makeText(this, R.string.The_file_is_not_greater_than_10_m, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            selectedImages.add(imageFolderBean);
            // A new pick is numbered last, e.g. the third selection gets 3.
            imageFolderBean.selectPosition = selectedImages.size();
            tvSelect.setEnabled(true);
        }
        onRefresh2();
    }

    private void refreshSelectPositions() {
        int count = selectedImages.size();
        for(int i = 0; i < count; i++) {
            selectedImages.get(i).selectPosition = i + 1;
        }
    }


    @Override
    protected void releaseResources() {
    }

    /**
     * The right title button is blue and clickable only while something is selected.
     */
    public void onRefresh2() {
        if (selectedImages.size() > 0) {
            setTitleRight(model == 0 ? getString(R.string.send) : getString(R.string.confirm),
                    Color.parseColor("#34a0fb"), true,
                    PreviewImageActivity.this);
        } else {
            setTitleRight(model == 0 ? getString(R.string.send) : getString(R.string.confirm),
                    Color.parseColor("#bed9f7"), true,
                    null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Lets observers redraw from the selection edits made here.
        SelectedImageManager.getInstance().notifyChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:
                SelectedImageManager.getInstance().notifyChanged();
                finish();
                break;
            case R.id.titleright:
                // No data Intent is attached, so the caller reads the selection from the manager.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ll_select:
                toggleSelection();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        // Read before initViews, because onRefresh2 uses it to choose the button text.
        if (getIntent().hasExtra("model")) {
            model = getIntent().getExtras().getInt("model", 0);
        }
        // Views are bound before loadData and initViews because initViews uses them.
        ButterKnife.bind(this);
        loadData();
        initViews();
        setupViewPager();
    }

}
