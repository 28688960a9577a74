package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torvenex.nearby.R;

/**
 * 描述：编辑一段文字（model 1：问卷标题）。收到 "content"，保存时以 RESULT_OK 返回 "content"。
 */
public class EditTextActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 输入框
     */
    EditText textEt;
    /**
     * 字数统计
     */
    TextView num;

    private static final int MAX_LENGTH = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        ButterKnife.bind(this);
        int model = getIntent().getIntExtra("model", 1);
        String content = getIntent().getStringExtra("content");
        if (model == 1) {
            setTitleTextFromRes(R.string.question_title);
        }
        setTitleLeftIcon(R.drawable.title_back, true, this);
        setTitleRightTextVisible(getString(R.string.save), true, this);
        num.setText("0/" + MAX_LENGTH);
        textEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                num.setText(s.length() + "/" + MAX_LENGTH);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (content != null) {
            textEt.setText(content);
            textEt.setSelection(content.length());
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
                intent.putExtra("content", textEt.getText().toString());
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
