/*
 * Builds a search field from the widget_search_bar layout and binds its input, clear button and
 * search button through ButterKnife. A text watcher shows the clear button whenever there is text
 * and forwards each change to an optional AutoSearchListener. Callers can show the search button,
 * or turn the input into a click target that opens something else instead of taking focus.
 */
package lww.wecircle.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import lww.wecircle.utils.CommonUtils2;

public class SearchBar extends RelativeLayout {
    @BindView(R.id.input_search_edittext)
    EditText inputSearchEdittext;
    @BindView(R.id.delete_input)
    TextView deleteInput;
    @BindView(R.id.search_tv)
    TextView searchTv;
    private Context context;

    public SearchBar(Context context) {
        super(context);
        init(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View v = inflate(context, R.layout.widget_search_bar, this);
        // The bound fields are null until this call, so it must come before the listener setup
        // below. inflate with this as root returns this view.
        ButterKnife.bind(v);
        inputSearchEdittext.addTextChangedListener(textWatcher);
        deleteInput.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this button and notifies the
                // auto-search listener with empty text.
                inputSearchEdittext.setText("");
            }
        });
    }

    @Override
    public void clearFocus() {
        // Clears focus from the inner input rather than through the superclass.
        inputSearchEdittext.clearFocus();
    }

    public void setHint(String text) {
        inputSearchEdittext.setHint(text);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        inputSearchEdittext.setOnEditorActionListener(onEditorActionListener);
    }

    public String getText() {
        // Surrounding spaces are trimmed, so an input of "  " returns "".
        return inputSearchEdittext.getText().toString().trim();
    }

    public void setOnclicksearchlistener(OnClickListener onclicksearchlistener) {
        searchTv.setOnClickListener(onclicksearchlistener);
        searchTv.setVisibility(View.VISIBLE);
        LayoutParams params = (LayoutParams) inputSearchEdittext.getLayoutParams();
        // The 7 dp right margin is written into the input's existing layout params.
        params.rightMargin = CommonUtils2.dpToPx(context, 7.0);
    }

    public void setSearchBtnBackground(int id) {

        searchTv.setBackgroundResource(id);
    }

    public void setSearchBtnColor(int id) {
        searchTv.setTextColor(context.getResources().getColorStateList(id));
    }

    public void setClickModel(OnClickListener onclicksearchlistener) {
        if (onclicksearchlistener != null) {
            // In click mode the input acts as a button and does not take focus on touch. Passing
            // null restores normal typing.
            inputSearchEdittext.setClickable(true);
            inputSearchEdittext.setFocusableInTouchMode(false);
            inputSearchEdittext.setOnClickListener(onclicksearchlistener);
        } else {
            inputSearchEdittext.setClickable(false);
            inputSearchEdittext.setFocusableInTouchMode(true);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The clear button is GONE, not just invisible, when the text is empty.
            if (s.toString().length() > 0) {
                deleteInput.setVisibility(View.VISIBLE);
            } else {
                deleteInput.setVisibility(View.GONE);
            }
            if (autoSearchListener != null) {
                // The listener gets the raw, untrimmed text after every edit.
                autoSearchListener.onTextChanged2(s);
            }
        }
    };
    private AutoSearchListener autoSearchListener;

    public interface AutoSearchListener {
        void onTextChanged2(Editable s);
    }

    public void setAutoSearchListener(AutoSearchListener autoSearchListener) {
        this.autoSearchListener = autoSearchListener;
    }
}
