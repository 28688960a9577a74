/*
 * Lets the user edit a vote title and hands it back to the caller. onCreate binds the views, sizes
 * the background image, keeps a live character count under the input and shows the incoming title
 * unless it equals the default vote_catchword_nor text. The save button in the title bar returns
 * the text, or the default when it is blank, under catchword and finishes. The back button
 * finishes without setting a result.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.utils.CommonUtils2;

/**
 * 描述：编辑投票标题
 */
public class EditVoteCWActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 投票背景图
     */
    @BindView(R.id.vote_bg)
    ImageView voteBg;
    /**
     * 投票标题，输入框
     */
    @BindView(R.id.vote_edt_catchword)
    EditText voteEdtCatchword;
    /**
     * 输入框字数统计
     */
    @BindView(R.id.vote_tv_count)
    TextView voteTvCount;

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleleft:
                //返回按钮
                finish();
                break;
            case R.id.titleright:
                //右上角完成按钮
                String text = voteEdtCatchword.getText().toString();
                Intent intent = new Intent();
                // Blank or whitespace-only input falls back to the default title, so the caller
                // always gets a non-empty catchword; non-blank text is returned untrimmed.
                if (text.trim().length() > 0) {
                    intent.putExtra("catchword", voteEdtCatchword.getText().toString());
                } else {
                    intent.putExtra("catchword", getString(R.string.vote_catchword_nor));
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_catchword);
        ButterKnife.bind(this);
        //获取上一个页面的标题
        Bundle bundle = this.getIntent().getExtras();
        String str = bundle.getString("vote_catchword");

        setTitleTextRes(R.string.edit_vote_catchword, getResources().getColor(R.color.color_8092a0));
        setTitleRightTextVisible(getString(R.string.save), true, this);
        setTitleLeftIcon(R.drawable.title_back, true, this);
        //设置背景图的大小
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) voteBg.getLayoutParams();
        // Width is the shorter screen side minus 50 dp, and height is width divided by 2.3: 1080
        // px minus 150 px (50 dp at density 3) gives 930 by 404.
        layoutParams.width = App.getInstance().getMinScreenSide() - CommonUtils2.dpToPx(this,50.0);
        layoutParams.height = (int) (layoutParams.width / 2.3);
        voteTvCount.setText("0/15");
        voteEdtCatchword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over 15, so five characters give 5/15; this listener
                // only displays the count.
                voteTvCount.setText(s.length() + "/15");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // The default title is never copied into the field, so the user starts from an empty input
        // rather than placeholder text; a restored title gets the cursor placed after it.
        if (!getString(R.string.vote_catchword_nor).equals(str)) {
            voteEdtCatchword.setText(str);
            voteEdtCatchword.setSelection(str.length());
        }
    }
}
