package lww.wecircle.res;

import com.torvenex.nearby.R;

/**
 * The styleables the custom views read by index (declared in res/values/views_attrs.xml).
 */
public final class ChatStyleable {

	public static final int[] AccountPwdEdittext = R.styleable.AccountPwdEdittext;
	public static final int[] IsChatIconBg = R.styleable.IsChatIconBg;
	public static final int[] RoundImageView = R.styleable.RoundImageView;
	public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
	public static final int[] roundImageWithBg = R.styleable.roundImageWithBg;
	public static final int[] slidebutton = R.styleable.slidebutton;
	public static final int[] slidetoggle = R.styleable.slidetoggle;

	private ChatStyleable() {
	}
}
