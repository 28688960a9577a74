/*
 * Lets the user view, change or reset the relative price of one circle, whose id comes from the
 * launching intent's extras. onCreate wires the title buttons, the keyboard Done action and a text
 * watcher, then calls loadPriceInfo to fetch the current and default price into priceInfo and the
 * screen. Saving from the title-right button or Done validates the text and calls submitPrice. The
 * reset label calls revertPrice, which refetches afterwards. A successful save or revert sets
 * modified and shows a tip that the handler hides six seconds later; leaving then returns
 * RESULT_OK.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.RelatePriceInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RelativeAgreenmentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays null until loadPriceInfo succeeds; the reset click checks it so revertPrice's
     * callback, which writes its fields, never runs without data.
     */
    public RelatePriceInfo priceInfo;
    private EditText priceEdit;
    private Timer timer;
    private String circleId;
    private TextView modifiedTip;
    /**
     * Inclusive upper bound checked by both save paths: 50000 is submitted, 50000.01 only shows
     * the exceed toast.
     */
    private final double maxPrice = 50000.0;
    /**
     * Becomes true only after a successful submit or revert response and is never reset here; it
     * decides whether back or title-left reports RESULT_OK.
     */
    protected boolean modified = false;
    // Hides the "modified" tip once the delayed message arrives
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // What 100 is the message posted by submitPrice and revertPrice after showing the
                // tip.
                case 100:
                    modifiedTip.setVisibility(View.INVISIBLE);
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });
    @BindView(R.id.default_tv_price)
    TextView defaultTvPrice;
    @BindView(R.id.default_tv_reset)
    TextView defaultTvReset;

    /**
     * Posts circle_id and the price to SetRelatePrice; the price is sent as Java's double text, so
     * 12 goes out as "12.0" and 12.5 as "12.5". A JSON reply whose code is "0" counts as success;
     * any other code shows the reply's msg as a toast.
     */
    private void submitPrice(final double price) {
        showLoading(true, R.string.connecting);
        String url = App.BASE_URL + "/Hyhh/RelateCircle/SetRelatePrice";
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("circle_id", this.circleId));
        paramList.add(new BasicNameValuePair("price", price + ""));
        new HttpRequester(this, paramList, true, true,
                new ObjectIntCallback() {
                    @Override
                    public void onItemEvent(Object objectEvent,
                                            int requestType) {
                        // Hidden before any check so every reply, including a null or unparsable
                        // one, clears the loading state.
                        showLoading(false, R.string.connecting);
                        // A null reply ends here with no message to the user.
                        if (objectEvent != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(
                                        (String) objectEvent);
                                String code = jsonObj.getString("code");
                                if (code != null && code.equals("0")) {
                                    modified = true;
                                    modifiedTip.setVisibility(View.VISIBLE);
                                    CommonUtils2.hideSoftInputView(getApplicationContext(),
                                            priceEdit);
                                    // Dropping a pending hide before posting restarts the 6000 ms
                                    // countdown, so saving twice within six seconds keeps the tip
                                    // up a full six seconds after the second save.
                                    handler.removeMessages(100);
                                    handler.sendEmptyMessageDelayed(100, 6000);
                                } else {
                                    ToastUtils.showTextToast(
                                            RelativeAgreenmentActivity.this,
                                            jsonObj.getString("msg"),
                                            Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, this).request(url);
    }

    /**
     * Fetches GetRelatePriceInfo for circle_id; the reply's data field is itself a JSON string
     * that Gson turns into a new RelatePriceInfo. On success the edit box gets relate_price and
     * the default label gets default_price through a format string.
     */
    private void loadPriceInfo() {
        showLoading(true, R.string.connecting);
        String url = App.BASE_URL + "/Hyhh/RelateCircle/GetRelatePriceInfo";
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("circle_id", this.circleId));
        new HttpRequester(this, paramList, true, true,
                new ObjectIntCallback() {
                    @Override
                    public void onItemEvent(Object objectEvent,
                                            int requestType) {
                        showLoading(false, R.string.connecting);
                        if (objectEvent != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(
                                        (String) objectEvent);
                                String code = jsonObj.getString("code");
                                if (code != null && code.equals("0")) {
                                    String data = jsonObj
                                            .getString("data");
                                    Gson gson = new Gson();
                                    priceInfo = gson.fromJson(data,
                                            RelatePriceInfo.class);
                                    // setText runs the text watcher, so a served value such as
                                    // "12.345" is shown cut to "12.34".
                                    priceEdit.setText(priceInfo.relate_price);
                                    defaultTvPrice.setText(String.format(getString(R.string.relative_price_default), priceInfo.default_price));
                                    // Cursor goes to the end only after the text is set, so typing
                                    // continues after the loaded value.
                                    priceEdit.setSelection(priceEdit.getText().length());
                                } else {
                                    ToastUtils.showTextToast(
                                            RelativeAgreenmentActivity.this,
                                            jsonObj.getString("msg"),
                                            Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, this).request(url);
    }

    /**
     * Asks RevertRelatePrice to restore the default for circle_id. On success it copies
     * default_price into relate_price locally, shows it, marks the change and starts the tip
     * timer.
     */
    private void revertPrice() {
        showLoading(true, R.string.connecting);
        String url = App.BASE_URL + "/Hyhh/RelateCircle/RevertRelatePrice";
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("circle_id", this.circleId));
        new HttpRequester(this, paramList, true, true,
                new ObjectIntCallback() {
                    @Override
                    public void onItemEvent(Object objectEvent,
                                            int requestType) {
                        showLoading(false, R.string.connecting);
                        if (objectEvent != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(
                                        (String) objectEvent);
                                String code = jsonObj.getString("code");
                                if (code != null && code.equals("0")) {
                                    priceInfo.relate_price = priceInfo.default_price;
                                    priceEdit.setText(priceInfo.relate_price);
                                    modified = true;
                                    modifiedTip.setVisibility(View.VISIBLE);
                                    handler.removeMessages(100);
                                    handler.sendEmptyMessageDelayed(100, 6000);
                                    // Refetches so the screen ends with the values the server
                                    // holds; this replaces priceInfo with a new object and shows
                                    // loading again.
                                    loadPriceInfo();
                                } else {
                                    ToastUtils.showTextToast(
                                            RelativeAgreenmentActivity.this,
                                            jsonObj.getString("msg"),
                                            Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, this).request(url);
    }

    @Override
    protected void releaseResources() {
        // Hook from BaseActivity; it removes this activity through unregisterActivity.
        unregisterActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title-left branch of onClick, so both ways out report a change.
        if (modified) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleleft:
                if (modified) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
            case R.id.rl_notice:
                // Opens the agreement page in mWebview, passing its address under "url" and 4
                // under "model".
                Intent intent = new Intent(RelativeAgreenmentActivity.this, mWebview.class).putExtra("url", "http://www.circleapp.example/Web/Agreement/CircleRelate")
                        .putExtra("model", 4);
                startActivity(intent);
                break;
            case R.id.titleright:
                // Trimmed so text of only spaces counts as empty.
                String price = priceEdit.getText().toString().trim();
                if (price.length() <= 0) {
                    ToastUtils
                            .showTextToast(RelativeAgreenmentActivity.this, getString(R.string.not_relative_price),
                                    Toast.LENGTH_SHORT);
                } else {
                    // The watcher limits the text to two decimals, so "12.50" parses to 12.5
                    // before the maxPrice check.
                    double priceFloat = Double.parseDouble(price);
                    if (priceFloat > maxPrice) {
                        ToastUtils.showTextToast(
                                RelativeAgreenmentActivity.this, getString(R.string.relative_price_exceed),
                                Toast.LENGTH_SHORT);
                    } else {
                        submitPrice(priceFloat);
                    }
                }
                break;
            case R.id.default_tv_reset:
                // Ignored until loadPriceInfo has filled priceInfo.
                if (priceInfo == null)
                    return;
                revertPrice();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relative_set);
        // Binding must come before defaultTvReset is used below, since that field is null until
        // ButterKnife fills it.
        ButterKnife.bind(this);
        // Requires the launching intent to carry extras with "circle_id"; every request sends this
        // id.
        circleId = getIntent().getExtras().getString("circle_id");
        setTitleTextNoColor(getString(R.string.relative_set),
                9);
        setTitleLeftIcon(R.drawable.title_back, true, this);
        setTitleRightTextVisible(getResources().getString(R.string.accomplish),
                true, this);
        timer = new Timer(true);
        findViewById(R.id.rl_notice).setOnClickListener(this);
        priceEdit = (EditText) findViewById(R.id.relative_edt);
        modifiedTip = (TextView) findViewById(R.id.relative_tv_modifi);
        defaultTvReset.setOnClickListener(this);
        priceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same validation as the title-right click; returning true marks Done as handled,
                // and other actions return false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String price = priceEdit.getText().toString().trim();
                    if (price.length() <= 0) {
                        ToastUtils
                                .showTextToast(RelativeAgreenmentActivity.this, getString(R.string.not_relative_price),
                                        Toast.LENGTH_SHORT);
                    } else {
                        double priceFloat = Double.parseDouble(price);
                        if (priceFloat > maxPrice) {
                            ToastUtils.showTextToast(
                                    RelativeAgreenmentActivity.this,
                                    getString(R.string.relative_price_exceed),
                                    Toast.LENGTH_SHORT);
                        } else {
                            submitPrice(priceFloat);
                        }
                    }
                    return true;
                }
                return false;
            }

        });
        // Each rule that calls setText re-enters onTextChanged with the new text, and the later
        // checks then see it.
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //删除“.”后面超过2位后的数据
                if (s.toString().contains(".")) {
                    // Example "3.145": length 5, dot at 1, so 5 - 1 - 1 = 3 > 2 and the text
                    // becomes "3.14" with the cursor at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        priceEdit.setText(s);
                        priceEdit.setSelection(s.length());
                    }
                }
                //如果"."在起始位置,则起始位置自动补0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    priceEdit.setText(s);
                    priceEdit.setSelection(2);
                }

                //如果起始位置为0,且第二位跟的不是".",则无法后续输入
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // Example "05": the second character is not ".", so the box resets to "0";
                    // "0.5" passes, and the return skips nothing else since this is the last rule.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        priceEdit.setText(s.subSequence(0, 1));
                        priceEdit.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Called last because its callback writes to priceEdit and defaultTvPrice, which are set
        // up above.
        loadPriceInfo();
    }
}
