/*
 * Turns "[smiley_N]" tags in text into inline images. findSmileyTags collects the distinct tags.
 * For each tag, applySmileySpans covers every occurrence with an ImageSpan. createSmileyImageSpan
 * finds the drawable id by reflecting on a static int field of SmileyRes named after the tag's
 * body, then scales the image by the size argument.
 */
package lww.wecircle.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import lww.wecircle.res.SmileyRes;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyUtils {
	
	public static int getSmileyResId(int i) throws IllegalAccessException, NoSuchFieldException {
		// Throws NoSuchFieldException when SmileyRes has no field for that number.
		return SmileyRes.class.getDeclaredField("smiley_" + i).getInt(SmileyRes.class);
	}
	
	/**
	 * Each occurrence gets its own ImageSpan, because setting one span object again on a Spannable
	 * moves it rather than copying it. A failed field lookup is printed, and the span is returned
	 * with whatever was set before the failure.
	 */
	static SpannableString applySmileySpans(final Context ctx, SpannableString span, String what, int size) {
		try {
			final ImageSpan imageSpan = createSmileyImageSpan(ctx, what, size);
			final String allText = span.toString();
			final int i = allText.indexOf(what);
			final int j = i + what.length();
			span.setSpan(imageSpan, i, j, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			int k = j;
			while (k < allText.length()) {
				// The search restarts at the end of the last match, so a tag is never matched
				// inside itself.
				final int index = allText.indexOf(what, k);
				if (index >= 0) {
					final int m = index + what.length();
					span.setSpan(createSmileyImageSpan(ctx, what, size), index, m, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					k = m;
				} else {
					return span;
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return span;
	}
	
	public static SpannableString toSmileySpannable(final Context ctx, final String allText, int size) {
		SpannableString span = new SpannableString(allText);
		final Set<String> tags = findSmileyTags(allText);
		for (final String tag : tags) {
			span = applySmileySpans(ctx, span, tag, size);
		}
		return span;
	}

	final static Set<String> findSmileyTags(final String text) {
		final Set<String> tags = new HashSet<String>();
		// Although \d+? is lazy, the closing bracket forces all digits to match. For example,
		// "hi[smiley_12]" yields "[smiley_12]". The Set drops repeated tags.
		final String regexStr = "\\[smiley_\\d+?\\]";
		final Pattern p = Pattern.compile(regexStr);
		final Matcher m = p.matcher(text);
		while (m.find()) {
			tags.add(m.group());
		}
		return tags;
	}
	
	public static ImageSpan createSmileyImageSpan(final Context ctx, final String what, int size) throws IllegalAccessException, NoSuchFieldException {
		// Strips the brackets, so "[smiley_12]" looks up the field smiley_12.
		final Field field = SmileyRes.class.getDeclaredField(what.substring(1, what.length() - 1));
		final int id = field.getInt(SmileyRes.class);
		final Drawable d = ctx.getResources().getDrawable(id);
		// Size 1 keeps the intrinsic bounds. Otherwise a "pig_" name found after index 0 is
		// halved, and any other image is divided by 1.5, so 60x60 becomes 40x40.
		if (size == 1) {
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());		
		} else {
			if (what.indexOf("pig_") > 0) {
				d.setBounds(0, 0, d.getIntrinsicWidth()/2, d.getIntrinsicHeight()/2);
			} else {
				d.setBounds(0, 0, (int)(d.getIntrinsicWidth()/1.5), (int)(d.getIntrinsicHeight()/1.5));
			}
		}
		return new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
	}
}
