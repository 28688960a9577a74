/*
 * Compound input field that inflates an EditText with a trailing icon button and configures both
 * from XML attributes for one of three modes: phone number, password or plain text. The
 * constructor reads the attributes, sets the input type, icons, hint and text appearance, and
 * installs optional character and length filters. A text watcher shows the button only while the
 * field holds text, and forwards each change to an optional listener. In phone and plain-text
 * modes the button clears the field. In password mode it switches between masked and plain
 * display, and pwdShowState records which state the next click applies.
 */
package lww.wecircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.LoginFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torvenex.nearby.R;

import lww.wecircle.res.ChatStyleable;
import lww.wecircle.utils.ToastUtils;

public class Account_pwd_EditText extends RelativeLayout  {

	private EditText inputEditText;
	// 0 phone, 1 password, 2 plain text
	private int inputKind = 0;
	// password shown as plain text or hidden
	private int pwdShowState = 0;
	// listener
	private InputChangeListener inputCallback;
	// delete image button, toggles password visibility in password mode
	private mImageView deleteButton;
	/**
	 * Kept so the character filter can raise its toasts against this context.
	 */
	private Context context;
	

	public Account_pwd_EditText(Context context) {
		// Delegates to the attribute constructor, so the layout is inflated and the attribute
		// defaults apply even when no XML attributes are given.
		this(context, null);
		this.context = context;
	}

	public Account_pwd_EditText(Context context, AttributeSet attris) {
		super(context, attris);
		this.context = context;
		TypedArray typeArray = context.obtainStyledAttributes(attris,
				ChatStyleable.AccountPwdEdittext);
		// ape_inputKind selects the mode (0 phone, 1 password, 2 plain text); anything else
		// leaves the default input type.
		inputKind = typeArray.getInteger(R.styleable.AccountPwdEdittext_ape_inputKind, 0);
		// Only password mode reads ape_pwdShowState, and the value goes to setpwd_show_tag below.
		// A value of 0 therefore starts the field unmasked and leaves the stored state at 1.
		if (1 == inputKind) {
			// 密码需要控制显示，暗文和明文
			pwdShowState = typeArray.getInteger(R.styleable.AccountPwdEdittext_ape_pwdShowState, 0);
		}
		// init attritures
		String hintText = typeArray.getString(R.styleable.AccountPwdEdittext_ape_hint);
		int deleteIcon = typeArray.getResourceId(R.styleable.AccountPwdEdittext_ape_deleteIcon,
				R.drawable.search_delete_selector);
		int leftIcon = typeArray.getResourceId(R.styleable.AccountPwdEdittext_ape_leftIcon,
				R.drawable.phone_logo);
		int textAppearance = typeArray.getResourceId(R.styleable.AccountPwdEdittext_ape_textAppearance,
				R.style.phone);
		// -1 means no length limit; the filter built from it is only installed when a limit is
		// given.
		int length = typeArray.getInteger(R.styleable.AccountPwdEdittext_ape_length, -1);
		String chars = typeArray.getString(R.styleable.AccountPwdEdittext_ape_chars);
		// Recycled only after every attribute has been read, because the TypedArray must not be
		// used after this call.
		typeArray.recycle();
		View rootView = inflate(context,
				R.layout.account_pwd_edittext_layout, this);
		inputEditText = (EditText) rootView
				.findViewById(R.id.input_phone_or_pwd_et);
		inputEditText.addTextChangedListener(textWatcher);
		deleteButton = (mImageView) rootView.findViewById(R.id.delete_change);
		deleteButton.setOnClickListener2(clickListener);
		// initialize attributes
		inputEditText.setHint(hintText);
		inputEditText.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
		inputEditText.setTextAppearance(context, textAppearance);
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(
				length);
		// A kind other than 0, 1 or 2 skips all three branches and keeps the input type from the
		// inflated layout.
		if (0 == inputKind) {
			inputEditText.setInputType(InputType.TYPE_CLASS_PHONE );
		} else if (1 == inputKind) {
			inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (2 == inputKind) {
			inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		}

		deleteButton.setImageResource(deleteIcon);
		// Hidden at first because the field starts empty; afterTextChanged shows it once text
		// appears.
		deleteButton.setVisibility(View.GONE);
		if (1 == inputKind) {
			// Runs after the delete icon is set, so in password mode the show/hide icon replaces
			// it.
			setpwd_show_tag(pwdShowState);
		}
		// set length and characters of input
		
		if (chars != null && chars.length() > 0) {
			// The character filter runs before the length filter, so rejected characters never
			// count toward the limit. setFilters replaces any filters declared in the layout.
			inputEditText.setFilters(length != -1 ? new InputFilter[] {
					new AllowedCharsFilter(chars), lengthFilter }
					: new InputFilter[] { new AllowedCharsFilter(chars) });
		} else if (length != -1) {
			inputEditText.setFilters(new InputFilter[] { lengthFilter });
		}
	}
	
	

	public Account_pwd_EditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public class AllowedCharsFilter extends
			LoginFilter.UsernameFilterGeneric {
		private String allowedChars;

		public AllowedCharsFilter(String chars) {
			allowedChars = chars;
		}

		@Override
		public boolean isAllowed(char c) {
			// LoginFilter calls isAllowed for each inserted character and drops those that return
			// false. Pasting several bad characters therefore raises one toast per character.
			if (allowedChars.indexOf(c) != -1) {
				return true;
			} else {
				showInputError(context, inputKind);
				return false;
			}
		}
	} 

	/**
	 * Plain-text mode (2) drops disallowed characters silently; only phone and password modes show
	 * a toast.
	 */
	private void showInputError(Context context, int inputKind) {
		if (0 == inputKind) {
			ToastUtils.showToast(context, R.string.input_wrong_account, Toast.LENGTH_SHORT);
		} else if (1 == inputKind) {
			ToastUtils.showToast(context, R.string.input_wrong_pwd, Toast.LENGTH_SHORT);
		}
	}
 
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Any other kind, including values outside 0 to 2, makes the click do nothing.
			if (0 == inputKind || 2 == inputKind) {
				inputEditText.setText("");
			} else {
				if (1 == inputKind) {
					// 密码
					setpwd_show_tag(pwdShowState);
				}
			} 
		}
	};
	

	/**
	 * Trace: state 0 shows the text unmasked, sets the hide_pwd icon and stores 1. The next click
	 * passes 1, which masks the text, sets show_pwd and stores 0. Any nonzero value is treated
	 * like 1.
	 */
	private void setpwd_show_tag(int showState) {
		if (0 == showState) {
			pwdShowState = 0 + 1;
			inputEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			deleteButton.setImageResource(R.drawable.hide_pwd);
		} else {
			pwdShowState = 0;
			inputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			deleteButton.setImageResource(R.drawable.show_pwd);
		}
	}

	// set Apperance of input text
	public void applyTextAppearance(Context context, int resId) {
		inputEditText.setTextAppearance(context, resId);
		// Redraws this container after the child EditText has changed.
		invalidate();
	}

	// set hint of input area
	public void setHint(int resId) {
		inputEditText.setHint(resId);
		invalidate();
	}

	 

	// text change listener
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {   		 
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// In password mode this also hides the show/hide toggle while the field is empty.
			if (s.toString().length() > 0) {
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				deleteButton.setVisibility(View.GONE);
			}

			// The listener runs after the visibility update and receives the inner EditText, not
			// this layout.
			if (inputCallback != null) {
				inputCallback.onInputChanged(inputEditText);
			}
		}
	};

	public interface InputChangeListener {
		void onInputChanged(EditText input);
	}

	public void setInputCallBack(InputChangeListener callback) {
		inputCallback = callback;
	}

}
