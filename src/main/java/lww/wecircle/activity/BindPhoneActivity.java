/*
 * Screen for entering a phone number to bind, with a back icon in the title bar. A text watcher on
 * the phone field enables the bind button only while the text consists of digits.
 */
package lww.wecircle.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torvenex.nearby.R;

import lww.wecircle.utils.ImageViewUtils;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEditText;
    private Button bindButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // The title string is a format template filled with "0" before it is shown.
        setTitleTextNoColor(String.format(getString(R.string.bind_phone), "0"), 9);
        setTitleLeftIcon(R.drawable.title_back, true, this);
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        bindButton = (Button) findViewById(R.id.btn_do_bind);
        phoneEditText.addTextChangedListener(phoneTextWatcher);
        bindButton.setOnClickListener(this);
    }

    @Override
    protected void releaseResources() {
        // Removes this activity from the base class's registry when its resources are released.
        unregisterActivity(this);
    }



    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The bind button is enabled only while the input passes ImageViewUtils.isAllDigits; no
            // length is checked here.
            if (ImageViewUtils.isAllDigits(s.toString())) {
                bindButton.setEnabled(true);
            } else {
                bindButton.setEnabled(false);
            }
        }
    };

    /**
     * Both the title back icon and the bind button are wired to this listener; only the title id
     * is handled, closing the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:
                finish();
                break;
        }
    }
}
