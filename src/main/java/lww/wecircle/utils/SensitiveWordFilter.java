/*
 * Masks each word from the SensitiveWords list with one '*' per character, so "abc" becomes "***".
 * Words are applied in list order, so text that a later word would match may already be masked.
 */
package lww.wecircle.utils;

/**
 * 敏感词过滤
 */
public final class SensitiveWordFilter {
	/**
	 * 将文本中的敏感词替换为*
	 */
	public static String filterSensitiveWords(String text) {
		for (String word : SensitiveWords.INSTANCE.getSensitiveWordsList()) {
			if (text.indexOf(word) != -1) {
				text = text.replace(word, maskWord(word));
			}
		}
		return text;
	}

	/**
	 * Return the text masked by '*'
	 */
	private static String maskWord(String text) {
		String result = "";
		if (text != null && text.length() != 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < text.length(); i++) {
				builder.append("*");
			}
			result = builder.toString();
		}
		return result;
	}
}
