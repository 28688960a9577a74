package lww.wecircle.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.torvenex.nearby.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lww.wecircle.App.App;

/**
 * 把文字中的表情标签（[smiley_N]）换成表情图片，得到可直接显示的Spannable。
 * mode为表情大小：1 原图大小（聊天气泡），其它值缩小（列表摘要、输入框）。
 */
public class TextFormatter {

	private static final Pattern SMILEY_PATTERN = Pattern.compile("\\[smiley_\\d+?\\]");

	private static TextFormatter instance;

	private TextFormatter() {
	}

	public static synchronized TextFormatter getInstance() {
		if (instance == null) {
			instance = new TextFormatter();
		}
		return instance;
	}

	public SpannableString format(Context context, String text, int mode) {
		return formatText(context, new SpannableString(text == null ? "" : text), SMILEY_PATTERN, 0, mode);
	}

	public SpannableString formatText(Context context, String text, int mode) {
		return format(context, text, mode);
	}

	public SpannableString formatFaceText(Context context, String text, int mode) {
		return format(context, text, mode);
	}

	public SpannableString formatNewsText(Context context, String text, int mode) {
		return format(context, text, mode);
	}

	public SpannableString toSpannable(Context context, String text, int mode) {
		return format(context, text, mode);
	}

	public SpannableString toFaceSpannable(Context context, String text, int mode) {
		return format(context, text, mode);
	}

	/**
	 * 从start起，给text中每个与pattern匹配且是已知表情的标签设置表情图片，其它匹配保持文字。
	 * 设置在传入的text上并返回它。
	 */
	public SpannableString formatText(Context context, SpannableString text, Pattern pattern, int start, int mode) {
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			if (matcher.start() < start) {
				continue;
			}
			String tag = matcher.group();
			try {
				ImageSpan span = SmileyUtils.createSmileyImageSpan(context, tag, mode);
				text.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				// 不是表情的标签，保持原文。
			}
		}
		return text;
	}

	/** 纯文本形式（用于通知栏）：表情标签换成"[表情]"。 */
	public String format(String text) {
		if (text == null) {
			return "";
		}
		return SMILEY_PATTERN.matcher(text).replaceAll(
				Matcher.quoteReplacement(App.getInstance().getString(R.string.smiley_text)));
	}
}
