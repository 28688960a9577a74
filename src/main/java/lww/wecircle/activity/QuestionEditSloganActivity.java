package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvenex.nearby.R;

/**
 * 描述：编辑问卷文案。收到问卷标题 "title" 和原文案 "content"，保存时以 RESULT_OK 返回 "slogan"。
 */
public class QuestionEditSloganActivity extends BaseActivity implements View.OnClickListener {

    private EditText sloganEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_edit_slogan);
        setTitleTextFromRes(R.string.edit_slogan);
        setTitleLeftIcon(R.drawable.title_back, true, this);
        setTitleRightTextVisible(getString(R.string.save), true, this);
        ((TextView) findViewById(R.id.slogan_title)).setText(getIntent().getStringExtra("title"));
        sloganEt = (EditText) findViewById(R.id.slogan_et);
        String content = getIntent().getStringExtra("content");
        // The default slogan is not copied into the box, so it starts empty rather than holding
        // the placeholder.
        if (content != null && !content.equals(getString(R.string.edit_slogan))) {
            sloganEt.setText(content);
            sloganEt.setSelection(content.length());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleleft:
                finish();
                break;
            case R.id.titleright:
                Intent intent = new Intent();
                intent.putExtra("slogan", sloganEt.getText().toString().trim());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void releaseResources() {
    }
}
