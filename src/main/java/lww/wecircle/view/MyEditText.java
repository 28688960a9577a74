/*
 * EditText with its own copy, paste and cut popup, which onLongClick toggles, and with pasted or
 * set text turned into spannable text by TextFormatter. The popup is built once in the
 * two-argument constructor from an Activity context. It is shared with the click listener, which
 * runs the chosen clipboard action through CommonUtils2 and then dismisses the popup.
 */
package lww.wecircle.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvenex.nearby.R;

import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.TextFormatter;

public class MyEditText extends EditText implements View.OnLongClickListener {

    private Context context;

    private PopupWindow popupWindow;

    /**
     * Popup buttons are told apart by view id; any other id only dismisses the popup.
     */
    View.OnClickListener contextMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.copy:
                    CommonUtils2.copyToClipboard(context, getText().toString());
                    break;
                case R.id.paste:
                    CommonUtils2.pasteFromClipboard(context, MyEditText.this);
                    break;
                case R.id.cut:
                    CommonUtils2.copyAndClearText(context, MyEditText.this);
                    break;
            }
            if(popupWindow.isShowing())
                popupWindow.dismiss();
        }
    };

    public MyEditText(Context context) {
        // Chains to the two-argument constructor, so the popup gets created there.
        this(context, null);
        this.context = context;
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast needs the context to be an Activity; any other context throws
        // ClassCastException.
        popupWindow = CommonUtils2.showTextEditMenu((Activity)context, true, contextMenuListener);
        this.context = context;
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Uses the context passed in, not the stored one, for the conversion.
     */
    public void setSpannableText(Context context, String text){
        super.setText(TextFormatter.getInstance().toSpannable(context, text, 1), TextView.BufferType.SPANNABLE);
    }

    @Override
    public boolean onLongClick(View view) {
        if(popupWindow.isShowing()) popupWindow.dismiss();
        else{//显示在输入法之上
            int[] xy = CommonUtils2.getViewLocation(view);
            // Moves the popup up by the view's height plus the popup's own measured height, so it
            // sits above the view rather than below it.
            popupWindow.showAsDropDown(view, xy[0], -(view.getHeight() + CommonUtils2.getViewHeight(popupWindow.getContentView())));
        }
        // Returning true consumes the long click.
        return true;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = false;
        switch (id){
            case android.R.id.paste:
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // getText may be null when the clipboard holds no text; nothing is pasted then.
                CharSequence paste = clipboard.getText();
                if (paste != null) {
                    // The two selection ends can come in either order, so they are sorted first;
                    // with no selection both equal the cursor and the text is inserted there.
                    int selStart = Math.min(getSelectionStart(), getSelectionEnd());
                    int selEnd = Math.max(getSelectionStart(), getSelectionEnd());
                    getText().replace(selStart, selEnd, TextFormatter.getInstance().toSpannable(context, paste.toString(), 1));
                }
                break;
            default:
                consumed = super.onTextContextMenuItem(id);
        }
        // The paste case leaves consumed false; every other id returns the superclass result.
        return consumed;
    }
}
