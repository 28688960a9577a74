/*
 * Lets the user submit an application with a typed reason, or review a pending application and
 * withdraw it. initViews reads the intent extras into either applyingId or the believeInId and
 * parentCircleId pair, wires the listeners, then fetches either the application details or the
 * parent circle's name and picture. Both fetches end in showCircleInfo, which sets the notice text
 * and the button label according to whether applyingId is empty. The click handler checks the same
 * field to choose between submitRequest and the confirmation dialog, whose confirm step calls
 * cancelRequest. A successful submit or cancel finishes with RESULT_OK, and the back icon finishes
 * with RESULT_CANCELED.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.TypeReference;
import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import lww.wecircle.datamodel.GetRuBianApplyInfoResult;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.MyScrollView;
import lww.wecircle.view.YesNoDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for applying to become a child of a circle, or for viewing and cancelling an application
 * already made. Which mode applies is fixed in initViews by whether the "applying_rubian" extra
 * is present.
 */
public class ReqBelieveInActivity extends BaseActivity {

    @BindView(R.id.reqbeli_in_ntice1)
    TextView reqbeliInNtice1;
    @BindView(R.id.reqbeli_in_ntice2)
    TextView reqbeliInNtice2;
    @BindView(R.id.iv_circle_img)
    ImageView ivCircleImg;
    @BindView(R.id.req_reason)
    EditText reqReason;
    @BindView(R.id.subreq)
    TextView subreq;
    @BindView(R.id.left_num)
    TextView leftNum;
    @BindView(R.id.has_req_notice)
    TextView hasReqNotice;

    /**
     * Set only in submit mode, from the "believeIn_id" extra, and passed unchanged to the apply
     * request.
     */
    private String believeInId;
    /**
     * Set only in submit mode, from the "parent_circle_id" extra; it is used both to load the
     * header and in the apply request.
     */
    private String parentCircleId;
    /**
     * Used here only as the denominator of the counter text, so 12 typed characters show
     * "12/1000".
     */
    private final int maxLength = 1000;
    /**
     * Set only when the "applying_rubian" extra key is present; whether it is empty decides the
     * mode in initViews, showCircleInfo and the submit button's click handler.
     */
    private String applyingId;
    /**
     * Built on the first tap of the cancel button and reused on later taps.
     */
    private YesNoDialog dialog;
    /**
     * Scroll view whose touch interception the reason field's touch listener switches off and on.
     */
    @BindView(R.id.mysl)
    MyScrollView mysl;

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable edit) {
            // edit.length() counts every character, including spaces that the submit path trims
            // away.
            leftNum.setText(new StringBuffer(String
                    .valueOf(edit.length())).append("/")
                    .append(maxLength));

        }

    };
    /**
     * Shared by the submit button and the title bar's back icon, which are told apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.subreq:
                    // In submit mode the trimmed reason must be non-empty or a prompt toast is
                    // shown instead. In cancel mode the field is read-only and a tap asks for
                    // confirmation.
                    if (StringUtils.isEmpty(applyingId)) {
                        String reqReasonText = reqReason.getText().toString().trim();
                        if (!StringUtils.isEmpty(reqReasonText)) {
                            submitRequest(believeInId, parentCircleId, reqReasonText);
                        } else {
                            ToastUtils.showToast(ReqBelieveInActivity.this, R.string.input_reqreason, Toast.LENGTH_SHORT);
                        }
                    } else {
                        showCancelDialog();
                    }
                    break;
                case R.id.titleleft:
                    finishWithResult(RESULT_CANCELED);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Disables the button to block repeated taps, then re-enables it after 3000 ms or as soon as
     * the callback runs, whichever comes first. The callback re-enables it before its null check,
     * so a null result also frees the button.
     */
    private void submitRequest(String believeInId, String parentCircleId, String reason) {
        subreq.setEnabled(false);
        subreq.postDelayed(new Runnable() {
            @Override
            public void run() {
                subreq.setEnabled(true);
            }
        }, 3000);

        new HttpRequester(this, true, ApiParams.applyToBeChildParams(believeInId, parentCircleId, reason),
                new ResponseParser(new TypeReference<String>() {
                }.getType()),
                new ResponseCallback() {
                    @Override
                    public void onResult(SparseArray<Object> result, int flags) {
                        subreq.setEnabled(true);
                        if (result != null) {
                            // The result holds one entry whose key is the status. Key 0 means
                            // success and the screen closes with RESULT_OK; any other key keeps
                            // the user here. In both cases the value is cast to String and shown
                            // as a toast.
                            int requestType = result.keyAt(0);
                            Object retValue = result.get(requestType);
                            if (requestType == 0) {
                                ToastUtils.showTextToast(getApplicationContext(), (String) retValue, Toast.LENGTH_SHORT);
                                finishWithResult(RESULT_OK);
                            } else {
                                ToastUtils.showTextToast(getApplicationContext(), (String) retValue, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }, this
        ).request(null);
    }


    @Override
    protected void releaseResources() {
    }

    /**
     * ButterKnife.bind must follow setContentView so the views exist, and initViews needs the
     * bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.req_believe_in);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Fills the shared header, then chooses the mode from applyingId. reqTime is epoch seconds as
     * a decimal string, multiplied by 1000 for Date: "1500000000" becomes 1500000000000 ms. It is
     * parsed only in cancel mode, which is why loadCircleInfo can pass an empty string.
     */
    private void showCircleInfo(String circleName, String circlePic, String reqTime, String reqReasonText) {
        String notice = String.format(getResources().getString(R.string.believein_s),
                circleName);
        reqbeliInNtice1.setText(notice);
        CommonUtils2.highlightText(this, reqbeliInNtice1, circleName, Color.parseColor("#34a0fb"), -1, 1, false, null);
        WquanImageLoader.getInstance().loadGlideImage(ivCircleImg, circlePic, R.drawable.default_bg6, true);
        if (StringUtils.isEmpty(applyingId)) {
            hasReqNotice.setVisibility(View.GONE);
            subreq.setText(getResources().getString(R.string.subreq_believein));
        } else {
            hasReqNotice.setVisibility(View.VISIBLE);
            // Long.parseLong throws NumberFormatException if the time string is not a plain
            // number.
            String timeStr = new SimpleDateFormat(getResources().getString(R.string.dateformat4)).format(new Date(Long.parseLong(reqTime) * 1000));
            String waitStr = String.format(getResources().getString(R.string.wait_for_the_cgowner_confirm2), timeStr);
            hasReqNotice.setText(String.format(getResources().getString(R.string.wait_for_the_cgowner_confirm), waitStr));

            CommonUtils2.highlightText(this, hasReqNotice, waitStr, Color.parseColor("#34a0fb"), -1, -1, false, null);

            // Shows the stored reason and removes focus both for key and touch input, so the text
            // cannot be edited.
            reqReason.setText(reqReasonText);
            reqReason.setFocusable(false);
            reqReason.setFocusableInTouchMode(false);
            subreq.setText(getResources().getString(R.string.cancel_believein));
        }
    }

    /**
     * A present "applying_rubian" key selects cancel mode, and the other two extras are then never
     * read. getExtras() is dereferenced directly, so the intent must carry extras.
     */
    private void initViews() {
        if (getIntent().getExtras().containsKey("applying_rubian")) {
            applyingId = getIntent().getExtras().getString("applying_rubian");
        } else {
            believeInId = getIntent().getExtras().getString("believeIn_id");
            parentCircleId = getIntent().getExtras().getString("parent_circle_id");
        }

        // titlebar
        setTitleTextFromRes(R.string.believein_req);
        setTitleLeftIcon(R.drawable.title_back, true, clickListener);

        // The label and its colon are kept as a separate string so the same text can be found and
        // highlighted inside notice2.
        String kindlyNotic = new StringBuilder(getResources().getString(
                R.string.kindly_notice)).append(":")
                .toString();
        String notice2 = new StringBuilder(kindlyNotic).append(getResources().getString(R.string.believe_in_with_notice2)).toString();
        reqbeliInNtice2.setText(notice2);
        CommonUtils2.highlightText(this, reqbeliInNtice2, kindlyNotic, Color.parseColor("#34a0fb"), -1, -1, false, null);

        subreq.setOnClickListener(clickListener);
        reqReason.addTextChangedListener(textWatcher);

        // While a finger is down or moving on the reason field, the scroll view is told not to
        // intercept the touch, so the field can scroll its own text. On ACTION_UP interception is
        // allowed again. Returning false leaves normal EditText touch handling in place.
        reqReason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mysl.requestDisallowInterceptTouchEvent(false);
                } else {
                    mysl.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // The fetch chosen here matches the mode fixed above.
        if (StringUtils.isEmpty(applyingId)) {
            loadCircleInfo(parentCircleId);
        } else {
            loadApplyInfo(applyingId);
        }
    }

    /**
     * The dialog's confirm callback reads the applyingId field when the user confirms, not when
     * the dialog is built.
     */
    private void showCancelDialog() {
        if (dialog == null) {
            dialog = new YesNoDialog(this, String.format(getResources().getString(R.string.yes_or_not), getResources().getString(R.string.cancel_believein)), "", new YesNoDialog.OnInputConfirmListener() {
                @Override
                public void onConfirm(YesNoDialog dialog, String content) {
                    cancelRequest(applyingId);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Always attaches an empty Intent, so the caller receives non-null data with no extras.
     */
    private void finishWithResult(int code) {
        setResult(code, new Intent());
        finish();
    }


    /**
     * On success, shows the group tag joined to the root circle name, the circle picture, the time
     * the application was added and the stored reason. On an error key, only a toast is shown and
     * the views stay as laid out.
     */
    private void loadApplyInfo(String applyingId) {
        new HttpRequester(this, true, ApiParams.ruBianApplyInfoParams(applyingId),
                new ResponseParser(new TypeReference<GetRuBianApplyInfoResult>() {
                }.getType()),
                new ResponseCallback() {
                    @Override
                    public void onResult(SparseArray<Object> result, int flags) {
                        if (result != null) {
                            int requestType = result.keyAt(0);
                            Object retValue = result.get(requestType);
                            if (requestType == 0) {
                                GetRuBianApplyInfoResult info = (GetRuBianApplyInfoResult) retValue;
                                String circleName = new StringBuilder(getResources().getString(R.string.cir_group_tag)).append(info.getRoot_circle_name()).toString();
                                showCircleInfo(circleName, info.getRoot_circle_pic(), info.getAdd_time(), info.getJoin_reason());
                            } else {
                                ToastUtils.showTextToast(getApplicationContext(), (String) retValue, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }, this
        ).request(null);
    }

    /**
     * On success, reads the string at key 1 (requestType + 1) as JSON, not the value at key 0.
     * circle_name and circle_pic default to empty strings. Empty time and reason are passed
     * because submit mode does not use them. A JSONException is only printed, so the header stays
     * unfilled.
     */
    private void loadCircleInfo(String parentCircleId) {
        new HttpRequester(this, true, ApiParams.circlePicParams(parentCircleId),
                new ResponseParser(new TypeReference<String>() {
                }.getType()),
                new ResponseCallback() {
                    @Override
                    public void onResult(SparseArray<Object> result, int flags) {
                        if (result != null) {
                            int requestType = result.keyAt(0);
                            Object retValue = result.get(requestType);
                            if (requestType == 0) {
                                String ret = (String) result.get(requestType + 1);
                                try {
                                    JSONObject jsonObject = new JSONObject(ret);
                                    String circleName = JsonUtil.getString(jsonObject, "circle_name", "");
                                    String circlePic = JsonUtil.getString(jsonObject, "circle_pic", "");
                                    String circleName2 = new StringBuilder(getResources().getString(R.string.cir_group_tag)).append(circleName).toString();
                                    showCircleInfo(circleName2, circlePic, "", "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.showTextToast(getApplicationContext(), (String) retValue, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }, this
        ).request(null);
    }

    /**
     * On success, finishes and then shows the toast. The toast uses the application context, so it
     * can still appear after the activity closes.
     */
    private void cancelRequest(String applyingId) {
        new HttpRequester(this, true, ApiParams.cancelRuBianApplyParams(applyingId),
                new ResponseParser(new TypeReference<String>() {
                }.getType()),
                new ResponseCallback() {
                    @Override
                    public void onResult(SparseArray<Object> result, int flags) {
                        if (result != null) {
                            int requestType = result.keyAt(0);
                            Object retValue = result.get(requestType);
                            if (requestType == 0) {
                                finishWithResult(RESULT_OK);
                                ToastUtils.showTextToast(getApplicationContext(), (String) retValue, Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.showTextToast(getApplicationContext(), (String) retValue, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }, this
        ).request(null);
    }
}
