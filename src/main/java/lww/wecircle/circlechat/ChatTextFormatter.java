/*
 * Turns expression tags inside chat text into inline images and tells whether text contains any
 * tag. A static block fills one shared map from tag patterns to image sources, first from
 * ExpressionProvider's items and then from the custom map in EmojiSettings, and addPattern can add
 * more later. toSmiledText and addSmiles run every pattern over the text and put an ImageSpan over
 * each match. An Integer value is used as a drawable resource id and a String value as a local
 * file path. containsSmile only reports whether some pattern matches.
 */
package lww.wecircle.circlechat;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatTextFormatter {
	/**
	 * Marks the delete entry in the expression grid; ExpressionAdapter compares an item's key with
	 * it to show the delete icon instead of the item's own image.
	 */
	public static final String DELETE_EXPRESSION_KEY="delete_expression";

	//表情
	public static final String EXPRESSION_TAG_LC_AA = "[委屈]";
	public static final String EXPRESSION_TAG_LC_AB = "[惨不忍睹]";
	public static final String EXPRESSION_TAG_LC_AC = "[暴力]";
	public static final String EXPRESSION_TAG_LC_AD = "[严重流鼻血]";
	public static final String EXPRESSION_TAG_LC_AE = "[听音乐]";
	public static final String EXPRESSION_TAG_LC_AF = "[求爱]";
	public static final String EXPRESSION_TAG_LC_AG = "[猪]";
	public static final String EXPRESSION_TAG_LC_AH = "[热烈欢迎]";
	public static final String EXPRESSION_TAG_LC_AI = "[骄傲]";
	public static final String EXPRESSION_TAG_LC_AJ = "[狂怒]";
	public static final String EXPRESSION_TAG_LC_AK = "[鄙视]";
	public static final String EXPRESSION_TAG_LC_AL = "[害羞]";
	public static final String EXPRESSION_TAG_LC_AM = "[嗨起来]";
	public static final String EXPRESSION_TAG_LC_AN = "[抠鼻]";
	public static final String EXPRESSION_TAG_LC_AO = "[困了]";
	public static final String EXPRESSION_TAG_LC_AP = "[吐]";
	public static final String EXPRESSION_TAG_LC_AQ = "[晚安]";
	public static final String EXPRESSION_TAG_LC_AR = "[羞羞]";
	public static final String EXPRESSION_TAG_AA = "[挨揍]";
	public static final String EXPRESSION_TAG_AB = "[奸笑]";
	public static final String EXPRESSION_TAG_AC = "[猥琐]";
	public static final String EXPRESSION_TAG_AD = "[疯狂]";
	public static final String EXPRESSION_TAG_AE = "[勉强]";
	public static final String EXPRESSION_TAG_AF = "[如花]";
	public static final String EXPRESSION_TAG_AG = "[留鼻血]";
	public static final String EXPRESSION_TAG_AH = "[愤怒]";
	public static final String EXPRESSION_TAG_AI = "[忧伤]";
	public static final String EXPRESSION_TAG_AJ = "[拍砖]";
	public static final String EXPRESSION_TAG_AK = "[色性]";
	public static final String EXPRESSION_TAG_AL = "[溜走]";
	public static final String EXPRESSION_TAG_AM = "[大哭]";
	public static final String EXPRESSION_TAG_AN = "[炸弹]";
	public static final String EXPRESSION_TAG_AO = "[灭了你]";
	public static final String EXPRESSION_TAG_AP = "[中枪了]";
	public static final String EXPRESSION_TAG_AQ = "[闭嘴]";
	public static final String EXPRESSION_TAG_AR = "[亲亲]";
	public static final String EXPRESSION_TAG_AS = "[烧香]";
	public static final String EXPRESSION_TAG_AT = "[吃饭]";
	public static final String EXPRESSION_TAG_AU = "[惊恐]";
	public static final String EXPRESSION_TAG_AV = "[受不了]";
	public static final String EXPRESSION_TAG_AW = "[晕]";
	public static final String EXPRESSION_TAG_AX = "[藐视]";
	public static final String EXPRESSION_TAG_AY = "[奋斗]";
	public static final String EXPRESSION_TAG_AZ= "[鼓掌]";
	public static final String EXPRESSION_TAG_A = "[\\砖头]";
	public static final String EXPRESSION_TAG_B = "[\\炸弹]";
	public static final String EXPRESSION_TAG_C = "[\\吃撑]";
	public static final String EXPRESSION_TAG_D = "[开心]";
	public static final String EXPRESSION_TAG_E = "[难过]";
	public static final String EXPRESSION_TAG_F = "[感动]";
	public static final String EXPRESSION_TAG_G = "[憋屈]";
	public static final String EXPRESSION_TAG_H = "[傲慢]";
	public static final String EXPRESSION_TAG_I = "[天然呆]";
	public static final String EXPRESSION_TAG_J = "[微笑]";
	public static final String EXPRESSION_TAG_K = "[嗯哼]";
	public static final String EXPRESSION_TAG_L = "[酷呆了]";
	public static final String EXPRESSION_TAG_M = "[酷]";
	public static final String EXPRESSION_TAG_N = "[惊讶]";
	public static final String EXPRESSION_TAG_O = "[挑逗]";
	public static final String EXPRESSION_TAG_P = "[欣慰]";
	public static final String EXPRESSION_TAG_Q = "[安心]";
	public static final String EXPRESSION_TAG_R = "[腼腆]";
	public static final String EXPRESSION_TAG_S = "[撞墙]";
	public static final String EXPRESSION_TAG_T = "[傻笑]";
	public static final String EXPRESSION_TAG_U = "[强]";
	public static final String EXPRESSION_TAG_V = "[好奇]";
	public static final String EXPRESSION_TAG_W = "[撒娇]";
	public static final String EXPRESSION_TAG_X = "[生气]";
	public static final String EXPRESSION_TAG_Y = "[吓]";
	public static final String EXPRESSION_TAG_Z = "[怀疑]";
	public static final String EXPRESSION_TAG_LC_B = "[\\微笑]";
	public static final String EXPRESSION_TAG_LC_C = "[\\开心]";
	public static final String EXPRESSION_TAG_LC_D = "[\\偷笑]";
	public static final String EXPRESSION_TAG_LC_E = "[\\大笑]";
	public static final String EXPRESSION_TAG_LC_F = "[\\噢耶]";
	public static final String EXPRESSION_TAG_LC_G = "[\\花痴]";
	public static final String EXPRESSION_TAG_LC_H = "[\\鬼脸]";
	public static final String EXPRESSION_TAG_LC_I = "[\\汗颜]";
	public static final String EXPRESSION_TAG_LC_J = "[\\黑线]";
	public static final String EXPRESSION_TAG_LC_K = "[\\点赞]";
	public static final String EXPRESSION_TAG_LC_L = "[\\发呆]";
	public static final String EXPRESSION_TAG_LC_M = "[\\伤心]";
	public static final String EXPRESSION_TAG_LC_N = "[\\流泪]";
	public static final String EXPRESSION_TAG_LC_O = "[\\大哭]";
	public static final String EXPRESSION_TAG_LC_P = "[\\疑问]";
	public static final String EXPRESSION_TAG_LC_Q2 = "[\\惊呆]";
	public static final String EXPRESSION_TAG_LC_R = "[\\抠鼻]";
	public static final String EXPRESSION_TAG_LC_S = "[\\献花]";
	public static final String EXPRESSION_TAG_LC_T = "[\\工作]";
	public static final String EXPRESSION_TAG_LC_U = "[\\犯困]";
	public static final String EXPRESSION_TAG_LC_V = "[\\瞌睡]";
	public static final String EXPRESSION_TAG_LC_W = "[\\压梨]";
	public static final String EXPRESSION_TAG_LC_X = "[\\叹气]";
	public static final String EXPRESSION_TAG_LC_Y = "[\\我晕]";
	public static final String EXPRESSION_TAG_LC_Z = "[\\生气]";
	/**
	 * Shared factory that wraps incoming text in a new Spannable before spans are added.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
	/**
	 * Pattern does not override equals or hashCode, so keys compare by identity. Adding the same
	 * tag twice keeps two entries, and both are counted by getPatternCount and applied by
	 * addSmiles. HashMap iteration order is unspecified, so the order in which patterns are tried
	 * is too.
	 */
	private final static Map<Pattern, Object> PATTERN_MAP = new HashMap<Pattern, Object>();

	static {
		// Runs once, when the class is first initialised; the provider's items go in before the
		// custom map entries.
		ExpressionItem[] expressions=ExpressionProvider.getExpressions();
		for(int i=0;i<expressions.length;i++)
		{
			addPattern(expressions[i].key,expressions[i].resId);
		}

		EmojiSettings settings=EmojiSettings.getInstance();
		EmojiSettings.CustomEmojiMap customEmojiMap=settings.getCustomMap();
		// The custom map is optional: a null map or null inner map skips this step and leaves only
		// the provider's expressions.
		if(customEmojiMap!=null&&customEmojiMap.getMap()!=null) {
			for (Map.Entry<String, Object> entry:customEmojiMap.getMap().entrySet())
			addPattern(entry.getKey(),entry.getValue());
		}

	}

	public static int getPatternCount() {
		return PATTERN_MAP.size();
	}

	/**
	 * The wrapped text is returned whether or not any tag matched, so text without tags comes back
	 * as a plain Spannable.
	 */
	public static Spannable toSmiledText(Context context, CharSequence seq) {
		Spannable spannable = spannableFactory.newSpannable(seq);
		addSmiles(context, spannable);
		return spannable;
	}

	/**
	 * Quoting makes the tag match literally. Unquoted, the text of EXPRESSION_TAG_D would be a
	 * character class matching any one of its two inner characters; quoted, it matches only the
	 * whole bracketed text.
	 */
	public static void addPattern(String smile, Object res) {
		PATTERN_MAP.put(Pattern.compile(Pattern.quote(smile)), res);
	}

	/**
	 * Returns true only if at least one span was set; each match of each pattern is handled on its
	 * own.
	 */
	public static boolean addSmiles(Context context, Spannable spannable) {
		boolean hasChanges = false;
		int curResId;
		for (Map.Entry<Pattern, Object> entry : PATTERN_MAP.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			while (matcher.find()) {
				// A match gets an image only if every ImageSpan overlapping it lies fully inside
				// it, and those inner spans are removed so the new span replaces them. If any
				// overlapping span reaches outside the match, the match is skipped, so a match
				// lying inside a larger image already placed keeps that larger image.
				boolean set = true;
				for (ImageSpan span : spannable.getSpans(matcher.start(),
						matcher.end(), ImageSpan.class)) {
					if (spannable.getSpanStart(span) >= matcher.start()
							&& spannable.getSpanEnd(span) <= matcher.end())
						spannable.removeSpan(span);
					else {
						set = false;
						break;
					}
				}
				if (set) {
					Object resId=entry.getValue();
					// A String not starting with "http" is taken as a local file path. An Integer
					// is a resource id; any other value leaves the match as text.
					if(resId instanceof String&&!((String)resId).startsWith("http"))
					{
						File file=new File((String)resId);
						// A missing file or a directory gives no image; continue moves on to the
						// next match of the same pattern.
						if(!file.exists()||file.isDirectory())
							continue;
						// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the tag
						// out of the image span.
						spannable.setSpan(new ImageSpan(context, Uri.fromFile(file)),
								matcher.start(), matcher.end(),	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					}
					else if(resId instanceof Integer) {
						curResId = ((Integer) resId).intValue();
						spannable.setSpan(new ImageSpan(context, curResId),
								matcher.start(), matcher.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else
						continue;
					hasChanges = true;
				}
			}
		}

		return hasChanges;
	}

	//匹配表情是否存在
	public static boolean containsSmile(String content)
	{
		// Returns true at the first pattern found anywhere. Unlike addSmiles it ignores the value,
		// so a tag whose file is missing, or whose value is neither an Integer nor a local path,
		// still counts.
		for(Map.Entry<Pattern, Object>entry:PATTERN_MAP.entrySet())
		{
			Matcher matcher=entry.getKey().matcher(content);
			if(matcher.find())
				return true;
		}
		return false;
	}

}
