package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lww.wecircle.datamodel.PayTypeForUse.PayTypeForName;
import lww.wecircle.datamodel.QuestionBean;
import lww.wecircle.datamodel.QuestionOptionBean;
import lww.wecircle.datamodel.QuestionParamItem;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.HeadImageView;

/**
 * 描述：问卷预览。显示 WriteNewsActivity 传来的问卷（单选题、多选题、标题、文案、截止时间、圈名片），
 * 右上角发布：发布成功后以 RESULT_OK 返回；推荐到发现（to_discover 为 "1"）时先去支付。
 */
public class QuestionPreviewActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<QuestionBean> questions = new ArrayList<QuestionBean>();
    private String title, slogan, circleId, toDiscover;
    private long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_preview);
        Intent intent = getIntent();
        ArrayList<QuestionBean> single = intent.getParcelableArrayListExtra("question_singlelist");
        ArrayList<QuestionBean> multi = intent.getParcelableArrayListExtra("question_mutilist");
        if (single != null) {
            questions.addAll(single);
        }
        if (multi != null) {
            questions.addAll(multi);
        }
        title = intent.getStringExtra("qtitle");
        slogan = intent.getStringExtra("slogan");
        circleId = intent.getStringExtra("circle_id");
        toDiscover = intent.getStringExtra("to_discover");
        endTime = intent.getLongExtra("endtime_L", 0);

        setTitleTextFromRes(R.string.preview);
        setTitleLeftIcon(R.drawable.title_back, true, this);
        setTitleRightTextVisible(getString(R.string.send), true, this);
        WquanImageLoader.getInstance().loadGlideImage((HeadImageView) findViewById(R.id.ques_head),
                intent.getStringExtra("circle_card_avatar"), R.drawable.user60_60, true);
        ((TextView) findViewById(R.id.ques_name)).setText(intent.getStringExtra("circle_card_name"));
        ((TextView) findViewById(R.id.qtitle)).setText(title);
        ((TextView) findViewById(R.id.ques_slogan)).setText(slogan);
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.dateformat3));
        ((TextView) findViewById(R.id.ques_aborttime)).setText(dateFormat.format(new Date(endTime * 1000L)));
        LinearLayout questionsLL = (LinearLayout) findViewById(R.id.questionsLL);
        for (int i = 0; i < questions.size(); i++) {
            QuestionBean bean = questions.get(i);
            TextView tv = new TextView(this);
            StringBuilder sb = new StringBuilder().append(i + 1).append(". ").append(bean.getQues_item_title());
            for (QuestionOptionBean option : bean.getQues_item_options()) {
                sb.append("\n    ").append(option.getQues_item_option());
            }
            tv.setText(sb.toString());
            questionsLL.addView(tv);
        }
    }

    private void sendQuestion() {
        List<QuestionParamItem> items = new ArrayList<QuestionParamItem>();
        for (QuestionBean bean : questions) {
            QuestionParamItem item = new QuestionParamItem();
            item.setTitle(bean.getQues_item_title());
            item.setType(bean.getQues_item_type());
            item.setOptions(new ArrayList<>());
            for (QuestionOptionBean option : bean.getQues_item_options()) {
                item.getOptions().add(option.getQues_item_option());
            }
            items.add(item);
        }
        String sloganText = slogan == null || slogan.length() == 0 ? getString(R.string.edit_slogan) : slogan;
        showLoading(true, -1);
        new HttpRequester(this, true, ApiParams.publishQuestionnaireParams(circleId, title, String.valueOf(endTime),
                sloganText, toDiscover, JSON.toJSONString(items)),
                new ResponseParser(new TypeReference<String>() {
                }.getType()), new ResponseCallback() {
            @Override
            public void onResult(SparseArray<Object> object, int requestCode) {
                showLoading(false, -1);
                if (object == null) {
                    return;
                }
                int messageCode = object.keyAt(0);
                Object message = object.get(messageCode);
                if (messageCode == 0) {
                    if ("1".equals(toDiscover)) {
                        Intent intent = new Intent(QuestionPreviewActivity.this, PayWayActivity.class);
                        intent.putExtra("order_number", (String) object.get(messageCode + 1));
                        intent.putExtra("hbaoType", PayTypeForName.QUESTION_Type);
                        intent.putExtra("sum", "10.00");
                        startActivityForResult(intent, 1002);
                    } else {
                        ToastUtils.showTextToast(QuestionPreviewActivity.this, (String) message, Toast.LENGTH_SHORT);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else {
                    ToastUtils.showTextToast(QuestionPreviewActivity.this, (String) message, Toast.LENGTH_SHORT);
                }
            }
        }, this).request(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleleft:
                finish();
                break;
            case R.id.titleright:
                sendQuestion();
                break;
            default:
                break;
        }
    }

    @Override
    protected void releaseResources() {
    }
}
