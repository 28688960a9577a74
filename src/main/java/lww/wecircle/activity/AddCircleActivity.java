/*
 * Collects an application message for joining a circle and submits it through CircleJoinHelper.
 * onCreate reads the circle id and name, the permission level, the tip mode and the source user
 * from intent extras, and fills the editor and tag text to match. Tapping the add button either
 * shows a formatted confirmation notice before joining (tip mode 1) or sends the request directly.
 * The helper reports back through requestCallback. Codes 0 and 2427 finish the activity with
 * result 66 or 0 after a toast. Any other code only shows the returned message.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import lww.wecircle.circle.CircleJoinHelper;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.utils.ToastUtils;

public class AddCircleActivity extends BaseActivity implements View.OnClickListener {
    private EditText etMessage;
    private TextView rqTagView;
    private boolean isDetail;
    private String circleId, circleName;
    /**
     * Replaced in onCreate by the show_joinroot_tips extra, which also defaults to 2; onClick
     * sends to the confirmation path only when this is exactly 1.
     */
    private int showJoinRootTips = 2 /* 1: needconfirm */;
    private String rootCircleName;
    /**
     * Taken from the permission extra (default 2). It picks the editor text in onCreate, is passed
     * to every join call, and decides after success whether the activity waits and returns 66 (2
     * or 3) or returns 0 at once.
     */
    private int permission;
    /**
     * Stays empty unless the fromUserId extra is present; it is passed unchanged to both join
     * paths.
     */
    private String fromUserId = "";

    /**
     * Expects a SparseArray and reads only its first key. Example: {0 -> "sent"} with permission 3
     * and isDetail false shows "sent", opens circle news for request 10004, and finishes with 66
     * after 600 ms. The same reply with permission 1 finishes with 0 immediately. A null object
     * does nothing.
     */
    private CircleJoinHelper.JoinResultListener requestCallback = new CircleJoinHelper.JoinResultListener() {
        @Override
        public void onResult(Object object, int reqCode) {
            if (object != null) {
                SparseArray<Object> map = (SparseArray<Object>) object;
                int key = map.keyAt(0);
                Object value = map.get(key);
                switch (key) {
                    case 0://申请发出成功
                    case 2427:
                        ToastUtils.showTextToast(AddCircleActivity.this, (String) value, Toast.LENGTH_SHORT);
                        if (permission == 2 || permission == 3) {
                            if (permission == 3 && !isDetail) {//私密圈申请成功后（非圈子详情）
                                new IntentRouter(AddCircleActivity.this)
                                        .toCircleNews(circleId, circleName, "0", 2)
                                        .startForResult(10004);
                            }
                            // The finish is posted through the editor view, so it runs 600 ms
                            // after the toast and after the optional router start, not inside this
                            // callback.
                            etMessage.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishWithResult(66);
                                }
                            }, 600);
                        } else {
                            finishWithResult(0);
                        }
                        break;
                    default:
                        ToastUtils.showTextToast(AddCircleActivity.this, (String) value, Toast.LENGTH_SHORT);
                        break;
                }
            }
        }
    };

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }

    /**
     * The empty Intent carries no data, so the caller sees only the result code.
     */
    private void finishWithResult(int resParam) {
        setResult(resParam, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_circle:
                // The notice template receives circleName once and rootCircleName twice, in that
                // order.
                if (showJoinRootTips == 1) {
                    new CircleJoinHelper(AddCircleActivity.this, circleId, requestCallback)
                            .confirmThenJoin(permission,
                                    String.format(getString(R.string.add_cir_notice), circleName, rootCircleName, rootCircleName),
                                    etMessage.getText().toString(), fromUserId);
                } else {
                    new CircleJoinHelper(AddCircleActivity.this, circleId, requestCallback)
                            .sendApplyRequest(-1, permission, etMessage.getText().toString(),fromUserId);
                }
                break;
            // The back button returns 0, the same code as a successful join whose permission is
            // neither 2 nor 3.
            case R.id.titleleft:
                finishWithResult(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_circle);
        setTitleTextFromRes(R.string.request_add_circle);
        setTitleLeftIcon(R.drawable.title_back, true, this);
        etMessage = ((EditText) findViewById(R.id.et_add_circle));
        rqTagView = ((TextView) findViewById(R.id.rq_tag));
        String defaultContent = getIntent().getStringExtra("default_message");
        permission = getIntent().getIntExtra("permission", 2);
        showJoinRootTips = getIntent().getIntExtra("show_joinroot_tips", 2);
        circleId = getIntent().getStringExtra("circle_id");
        circleName = getIntent().getStringExtra("circle_name");
        rootCircleName = getIntent().getStringExtra("root_circle_name");
        // isDetail is read from the extras bundle rather than getIntent().getBooleanExtra; it only
        // matters for permission 3, where true skips opening circle news.
        isDetail = getIntent().getExtras().getBoolean("isDetail", false);
        if (getIntent().hasExtra("fromUserId"))
            fromUserId = getIntent().getStringExtra("fromUserId");
        // Permission 2 prefills the default_message extra as editable text. Permission 1 shows a
        // code hint, and every other value, 3 included, shows the alternate hint.
        if (permission == 2) {
            etMessage.setText(defaultContent);
        } else if (permission == 1) {
            etMessage.setHint(R.string.input_cirgroup_savecode);
        } else {
            etMessage.setHint(R.string.pls_inputanhao);
        }
        // The tag text depends only on permission 3, independently of the editor branch above.
        if(permission == 3){
            rqTagView.setText(R.string.addcir_with_anhao_notice);
        }else{
            rqTagView.setText(R.string.add_friend_request);
        }
        findViewById(R.id.tv_add_circle).setOnClickListener(this);
    }

}
