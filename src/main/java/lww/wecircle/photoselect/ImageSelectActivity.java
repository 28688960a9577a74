/*
 * Shows a three-column grid of images that the user picks from. It keeps both the loaded images
 * and the current selection in the shared SelectedImageManager. A scan posts its result to
 * messageHandler, which stores the images in the manager and redraws the grid. The activity also
 * observes the manager, so any selection change redraws the grid and the title counter. A tap
 * opens PreviewImageActivity, whose RESULT_OK returns the selection to the caller. An album pick
 * reloads images from the chosen folder, and onDestroy detaches the observer and empties both
 * lists.
 */
package lww.wecircle.photoselect;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import lww.wecircle.activity.BaseActivity;
import lww.wecircle.activity.PhotoAlbumActivity;
import lww.wecircle.utils.ClickThrottle;

/**
 * 类名:lww.wecircle.photoselect.ImageSelectActivity
 */
public class ImageSelectActivity extends BaseActivity implements
        View.OnClickListener, Observer, BaseSelectAdapter.OnItemActionListener {

    final private int previewRequestCode = 10;
    final private int imageLoadCode = 11;
    final private int albumRequestCode = 12;
    /**
     * Upper bound on selectable images. In model 1 it is reduced by the caller's imageMany.
     */
    final private int defaultMaxCount = 12;

    /**
     * Model 0 shows the original-image toggle and a "send" title button. Model 1 hides the toggle,
     * shows "confirm" and lowers the selection limit.
     */
    private int model = 0;
    private StaggeredGridLayoutManager layoutManager;

    @BindView(R.id.lv_photo_folder)
    RecyclerView lvPhotoFolder;
    @BindView(R.id.tv_photo_album)
    TextView tvPhotoAlbum;
    @BindView(R.id.tv_photo_artwork)
    public TextView tvPhotoArtwork;
    @BindView(R.id.tv_photo_preview)
    TextView tvPhotoPreview;
    @BindView(R.id.rl_photo_operation)
    RelativeLayout rlPhotoOperation;
    @BindView(R.id.view_photo_artwork)
    View viewPhotoArtwork;

    private ImageGridAdapter adapter;
    private int maxCount = defaultMaxCount;


    /**
     * Receives scan results posted with imageLoadCode, with msg.obj holding the image collection.
     * Returning false lets Handler's own handleMessage run as well, and that method does nothing
     * by default.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case imageLoadCode:
                    // The loaded list replaces the shared manager's images. The adapter reads from
                    // the manager, so this must happen before the adapter is notified.
                    SelectedImageManager.getInstance().setImages((Collection) msg.obj);
                    adapter.notifyDataSetChanged();
                    // Scrolls back to the top only when something loaded, so a new folder starts
                    // at its first image.
                    if (adapter.getItemCount() > 0) {
                        layoutManager.scrollToPositionWithOffset(0, 0);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * An album result carries the chosen folder path in the "data" extra. The folder load reports
     * through the same handler and code as the initial scan.
     */
    private void loadImagesFromIntent(Intent intent) {
        String path = intent.getStringExtra("data");
        GalleryQueryHelper.loadImagesInPath(this, path, messageHandler, imageLoadCode);
    }

    private void initViews() {
        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        lvPhotoFolder.setLayoutManager(layoutManager);
        lvPhotoFolder.setItemAnimator(new DefaultItemAnimator());
        lvPhotoFolder.setHasFixedSize(true);

        // The adapter is given the manager's image list at creation. Later loads reach it through
        // the manager and notifyDataSetChanged.
        adapter = new ImageGridAdapter(this, SelectedImageManager.getInstance().getImages());
        adapter.setItemClickListener(this);
        lvPhotoFolder.setAdapter(adapter);

        viewPhotoArtwork.setOnClickListener(ImageSelectActivity.this);
        tvPhotoAlbum.setOnClickListener(ImageSelectActivity.this);
        tvPhotoPreview.setOnClickListener(ImageSelectActivity.this);
        setTitleLeftText(getString(R.string.goback), R.drawable.title_back, true, ImageSelectActivity.this);

        // Number of images the caller already holds. It only affects the limit in model 1.
        int imageMany = 0;
        if (getIntent().hasExtra("imageMany")) {
            imageMany = getIntent().getExtras().getInt("imageMany", 0);
        }

        if (getIntent().hasExtra("model")) {
            model = getIntent().getExtras().getInt("model", 0);
        }
        if (model == 1) {
            // Example: a caller that already has 5 images gets 12 - 5 = 7 further picks.
            maxCount = defaultMaxCount - imageMany;
            adapter.setMaxSelectCount(maxCount);
        }



        tvPhotoArtwork.setVisibility(model == 0 ? View.VISIBLE : View.GONE);
        viewPhotoArtwork.setVisibility(model == 0 ? View.VISIBLE : View.GONE);
        // The right title button starts grey with a null listener, so tapping it does nothing
        // until onRefresh2 sees a selection.
        setTitleRight(model == 0 ? getString(R.string.send) : getString(R.string.confirm),
                Color.parseColor("#bed9f7"), true,
                null);
        // Starts the counter at zero, e.g. "(0/12)" in model 0.
        String count = "(" + 0 + "/" + String
                .valueOf(maxCount) + ")";
        setTitleText(String.format(getString(R.string.select_photo_count), count), Color.parseColor("#8092a0"));
    }


    private void scanImages() {
        GalleryQueryHelper.loadRecentImages(this, messageHandler, imageLoadCode);
    }

    /**
     * Copies the selection into an ArrayList so it can travel as a Serializable extra.
     * "is_artwork" reports whether the original-image toggle is enabled.
     */
    private void returnSelectedImages() {
        Intent intent = new Intent();
        ArrayList<ImageFolderBean> mFileArray = new ArrayList<>();
        mFileArray.addAll(SelectedImageManager.getInstance().getSelectedImages());
        //传递参数
        intent.putExtra("list", mFileArray);
        intent.putExtra("is_artwork",tvPhotoArtwork.isEnabled());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores rapid repeat taps and negative positions.
        if (ClickThrottle.isRapidClick() || position < 0) {
            return;
        }
        // With no "preview" extra, the preview pages through every loaded image and starts at the
        // tapped one.
        Intent intent = new Intent(this, PreviewImageActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("position", position);
        intent.putExtra("is_artwork", tvPhotoArtwork.isEnabled());
        startActivityForResult(intent, previewRequestCode);
    }

    @Override
    public void onItemSelect(View view, int position) {

    }

    /**
     * Refreshes the title counter from the adapter, e.g. 3 of 12 shows "(3/12)". With a selection
     * the right button turns blue, gets this listener and the preview label shows the count. With
     * none, both reset.
     */
    public void onRefresh2() {
        String count = "(" + adapter.getSelectedList().size() + "/" + String
                .valueOf(adapter.getMaxSelectCount()) + ")";
        setTitleText(String.format(getString(R.string.select_photo_count), count), Color.parseColor("#8092a0"));

        if (adapter.getSelectedList().size() > 0) {
            setTitleRight(model == 0 ? getString(R.string.send) : getString(R.string.confirm),
                    Color.parseColor("#34a0fb"), true,
                    this);
            tvPhotoPreview.setText(String.format(getString(R.string.preview2),
                    adapter.getSelectedList().size()));
        } else {
            setTitleRight(model == 0 ? getString(R.string.send) : getString(R.string.confirm),
                    Color.parseColor("#bed9f7"), true,
                    null);
            tvPhotoPreview.setText(getString(R.string.preview));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Preview returns RESULT_OK only from its send/confirm button, so the selection goes
            // straight back to the caller.
            if (requestCode == previewRequestCode) {
                returnSelectedImages();
            }

            else if (requestCode == albumRequestCode) {
                loadImagesFromIntent(data);
            }
        }
        else if (resultCode == RESULT_CANCELED) {
            // A cancelled album pick restores the recent-images view.
            if (requestCode == albumRequestCode) {
                scanImages();//返回后重新加载数据
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The titleleft and titleright ids belong to title-bar views that received this listener
        // through setTitleLeftText and setTitleRight.
        switch (v.getId()) {
            case R.id.titleleft:
                finish();
                break;
            case R.id.titleright:
                returnSelectedImages();
                break;
            case R.id.tv_photo_album:
                if (!ClickThrottle.isRapidClick()) {
                    Intent intent = new Intent(this, PhotoAlbumActivity.class);
                    intent.putExtra("is_chat",true);
                    startActivityForResult(intent, albumRequestCode);
                }

                break;
            case R.id.view_photo_artwork:
                // An enabled toggle means originals are wanted. Tapping turns it off
                // unconditionally.
                if (tvPhotoArtwork.isEnabled()) {
                    tvPhotoArtwork.setEnabled(false);
                } else {
                    List<ImageFolderBean> list = SelectedImageManager.getInstance().getSelectedImages();
                    // Before turning the toggle on, checks each selected existing file. Any file
                    // over 10 × 1024 × 1024 = 10,485,760 bytes shows a toast and leaves the toggle
                    // off. Missing paths and non-files are skipped.
                    for (int index=0;index<list.size();index++) {
                        File file = new File(list.get(index).path);
                        if (file.exists() && file.isFile()) {
                            if(file.length()>1024 * 1024 * 10){
                                Toast.makeText(this, R.string.The_file_is_not_greater_than_10_m, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    tvPhotoArtwork.setEnabled(true);
                }
                break;
            case R.id.tv_photo_preview:
                if (!ClickThrottle.isRapidClick()) {
                    // An empty selection shows a toast instead of opening the preview.
                    if (adapter.getSelectedList().size() <= 0) {
                        Toast.makeText(this, R.string.photo_no_select, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Intent previewIntent = new Intent(this, PreviewImageActivity.class);
                    previewIntent.putExtra("model", model);
                    // The "preview" flag makes the pager show only the selected images.
                    previewIntent.putExtra("preview", true);
                    previewIntent.putExtra("is_artwork", tvPhotoArtwork.isEnabled());
                    startActivityForResult(previewIntent, previewRequestCode);

                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gridview_main);
        ButterKnife.bind(this);
        // Registers the observer so selection changes made in the preview screen redraw this grid
        // once it notifies the manager.
        SelectedImageManager.getInstance().addObserver(this);
        initViews();
        scanImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelectedImageManager.getInstance().deleteObserver(this);
        // The manager is shared, so both lists are emptied here to stop the next session from
        // inheriting this one's images or picks.
        SelectedImageManager.getInstance().clearSelectedImages();
        SelectedImageManager.getInstance().clearImages();
    }

    @Override
    public void update(Observable o, Object arg) {
        adapter.notifyDataSetChanged();
        onRefresh2();
    }
}
