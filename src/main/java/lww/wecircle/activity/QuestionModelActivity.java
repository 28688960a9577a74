/*
 * Shows either a read-only text preview of a file or a template image, depending on whether the
 * starting intent carries a "path" extra. Preview mode reads the file on a background task and
 * puts its text into preview. Template mode sizes modelIv to the screen's shorter side.
 */
package lww.wecircle.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.utils.FileUtils2;

public class QuestionModelActivity extends BaseActivity {


    @BindView(R.id.model_iv)
    ImageView modelIv;
    @BindView(R.id.preview)
    TextView preview;


    private void initViews() {
        setTitleLeftIcon(R.drawable.title_back, true, backListener);
        if (getIntent().hasExtra("path")) {//预览模式
            setTitleTextFromRes(R.string.question_file_content);
            preview.setVisibility(View.VISIBLE);
            modelIv.setVisibility(View.GONE);
            String path = getIntent().getExtras().getString("path");
            loadPreview(path);
        } else {//显示模版
            setTitleTextFromRes(R.string.question_file_model);
            preview.setVisibility(View.GONE);
            modelIv.setVisibility(View.VISIBLE);
            int[] bsize = BitmapUtil.getResourceSize(this, R.drawable.question_model_logo);
            //set height & width
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) modelIv.getLayoutParams();
            params.width = App.getInstance().getMinScreenSide();
            // Keeps the image's aspect ratio at the new width, taking bsize[0] as width and
            // bsize[1] as height. Multiplying before the integer division limits rounding; e.g.
            // 800x1200 at width 400 gives height 600.
            params.height = bsize[1] * params.width / bsize[0];
        }
    }

    /**
     * The file is read off the main thread; the text reaches preview only in onPostExecute, which
     * also hides the loading indicator.
     */
    private void loadPreview(String path) {
        showLoading(true, -1);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return FileUtils2.readFileAsText(strings[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                showLoading(false, -1);
                preview.setText(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute(path);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Only the title bar's back button is handled, and it closes the screen.
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.titleleft:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_model_lay);
        ButterKnife.bind(this);
        initViews();
    }
}
