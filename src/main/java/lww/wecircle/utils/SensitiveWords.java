/*
 * Loads a list of sensitive words, builds a character trie from it, and uses the trie to find,
 * detect or mask those words in text. getSensitiveWords starts a background read of swords.txt
 * only while the word set is empty. The result is parsed as a JSON string array on the main thread
 * and passed to initKeyWord, which rebuilds sensitiveWordMap. Until then sensitiveWordMap is null
 * and every check reports no match. CheckSensitiveWord is the one matcher that the finding,
 * testing and replacing methods call at each start position.
 */
package lww.wecircle.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum SensitiveWords {

	INSTANCE;
	@SuppressWarnings("rawtypes")
	public HashMap sensitiveWordMap;

	private String ENCODING = "GBK";


	private Set<String> sensitiveWordsList = Collections
			.synchronizedSet(new HashSet<String>());

	/**
	 * 最小匹配规则
	 */
	public static final int minMatchType = 1;

	/**
	 * 最大匹配规则
	 */
	public static final int maxMatchType = 2;

	private void GetWords(Context act) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				return readWordsFile(params);
			}

			@Override
			protected void onPostExecute(String jsonString) {
				super.onPostExecute(jsonString);

				// if json string empty, do nothing
				if (jsonString == null || jsonString.length() == 0)
					return;
				try {
					// Cleared only once non-empty text was read; if parsing then throws, the set
					// stays empty while the old trie remains.
					sensitiveWordsList.clear();
					List<String> words = JSON.parseObject(jsonString,
							new TypeReference<List<String>>() {
							}.getType());
					sensitiveWordsList.addAll(words);
					initKeyWord(sensitiveWordsList);
					AppLog.debug("SensitiveWords", sensitiveWordsList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			protected String readWordsFile(String... name) {
				String string = null;
				try {
					// A null read result yields null, which onPostExecute ignores; bytes are
					// decoded as UTF-8.
					byte[] srt = FileUtils2.readFileBytes(name[0]);
					if (srt != null)
						string = new String(srt, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return string;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "swords.txt");

	}

	

	/**
	 * 将敏感词集合构建成逐字嵌套的HashMap
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void addSensitiveWordToHashMap(Set<String> keyWordSet) {
		// Each node maps Character to child node plus an "isEnd" entry of "0" or "1"; words "ab"
		// and "abc" give root{a:{isEnd:0, b:{isEnd:1, c:{isEnd:1}}}}. Shared prefixes reuse
		// existing nodes, and an existing node is only ever raised to "1".
		sensitiveWordMap = new HashMap(keyWordSet.size()); // 初始化敏感词容器，减少扩容操作
		String key = null;
		Map nowMap = null;
		Map<String, String> newWorMap = null;
		// 迭代keyWordSet
		Iterator<String> iterator = keyWordSet.iterator();
		while (iterator.hasNext()) {
			key = iterator.next(); // 关键字
			nowMap = sensitiveWordMap;
			for (int i = 0; i < key.length(); i++) {
				char keyChar = key.charAt(i); // 转换成char型
				Object wordMap = nowMap.get(keyChar); // 获取

				if (wordMap != null) { // 如果存在该key，直接赋值
					nowMap = (Map) wordMap;
				} else { // 不存在则，则构建一个map，同时将isEnd设置为0，因为他不是最后一
					newWorMap = new HashMap<String, String>();
					newWorMap.put("isEnd", "0"); // 不是最后一个
					nowMap.put(keyChar, newWorMap);
					nowMap = newWorMap;
				}

				if (i == key.length() - 1) {
					nowMap.put("isEnd", "1"); // 最后一个
				}
			}
		}
	}

	/**
	 * Repeats repls length times, e.g. ("*", 3) gives "***"; a length of 0 or 1 still gives one
	 * copy.
	 */
	private String getReplaceChars(String repls, int length) {
		StringBuilder string = new StringBuilder(repls);
		for (int i = 1; i < length; i++) {
			string.append(repls);
		}
		return string.toString();
	}

	/**
	 * 检查文字中是否包含敏感字符，检查规则如下：如果存在，则返回敏感词字符的长度，不存在返回0
	 * 
	 * @param txt
	 * @param beginIndex
	 * @param matchType
	 * @return 如果存在，则返回敏感词字符的长度
	 */
	@SuppressWarnings({ "rawtypes" })
	public int CheckSensitiveWord(String txt, int beginIndex, int matchType) {
		boolean flag = false; // 敏感词结束标识位
		int matchFlag = 0; // 匹配标识数默认为0
		char word = 0;
		Map nowMap;
		if (sensitiveWordMap == null) {
			return matchFlag;
		}

		nowMap = sensitiveWordMap;
		// Counts characters walked down the trie from beginIndex. With words "ab" and "abc" and
		// text "abcx", minimum matching stops at "b" and returns 2, while maximum matching
		// continues to "c" and returns 3.
		for (int i = beginIndex; i < txt.length(); i++) {
			word = txt.charAt(i);
			nowMap = (Map) nowMap.get(word); // 获取指定key
			if (nowMap != null) { // 存在，则判断是否为最后一个
				matchFlag++; // 找到相应key，匹配标识+1
				if ("1".equals(nowMap.get("isEnd"))) { // 如果为最后一个匹配规则,结束循环，返回匹配标识数
					flag = true; // 结束标志位为true
					if (minMatchType == matchType) { // 最小规则，直接返回,最大规则还需继续查找
						break;
					}
				}
			} else { // 不存在，直接返回
				break;
			}
		}
		// A walk that never reached an end node, or that is shorter than two characters, counts as
		// no match, so single-character words are never reported.
		if (matchFlag < 2 || !flag) { // 长度必须大于等于2，为词
			matchFlag = 0;
		}
		return matchFlag;
	}

	/**
	 * 获取文字中的敏感词
	 * 
	 * @param txt
	 * @param matchType
	 * @return
	 */
	public Set<String> getSensitiveWord(String txt, int matchType) {
		Set<String> sensitiveWordList = new HashSet<String>();

		for (int i = 0; i < txt.length(); i++) {
			// 判断是否包含敏感字符
			int length = CheckSensitiveWord(txt, i, matchType);
			if (length > 0) { // 存在,加入list中
				sensitiveWordList.add(txt.substring(i, i + length));
				i = i + length - 1; // 减1的原因，是因为for会自增
			}
		}

		return sensitiveWordList;
	}

	public void getSensitiveWords(Context actThis) {
		if (sensitiveWordsList.size()==0) {
			GetWords(actThis);
		}

	}

	public Set<String> getSensitiveWordsList(){
		return sensitiveWordsList;
	}
	
	/**
	 * 初始化敏感词库，构建DFA算法模型
	 * 
	 * @param sensitiveWordSet
	 *            敏感词库
	 */
	@SuppressWarnings("rawtypes")
	public Map initKeyWord(Set<String> sensitiveWordSet) {
		try {
			// 从敏感词库中读取敏感词
			addSensitiveWordToHashMap(sensitiveWordSet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sensitiveWordMap;
	}

	/**
	 * 是否包含敏感字符
	 * 
	 * @param txt
	 * @param matchType
	 * @return
	 */
	public boolean isContaintSensitiveWord(String txt, int matchType) {
		boolean flag = false;
		// Every start position is checked even after a match; the result is true if any position
		// matches.
		for (int i = 0; i < txt.length(); i++) {
			// 判断是否包含敏感字符
			int matchFlag = CheckSensitiveWord(txt, i, matchType);
			if (matchFlag > 0) { // 大于0存在，返回true
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 替换敏感字字符
	 * 
	 * @param txt
	 * @param matchType
	 * @param replaceChar
	 * @return
	 */
	public String replaceSensitiveWord(String txt, int matchType,
			String replaceChar) {
		String resultTxt = txt;
		if (txt == null) {
			resultTxt = "";
		} else {
			// Each distinct word found has all of its occurrences replaced with one replaceChar
			// per character, e.g. "ab" with "*" becomes "**"; null input yields "".
			Set<String> set = getSensitiveWord(txt, matchType); // 获取所有的敏感词
			Iterator<String> iterator = set.iterator();
			String word = null;
			String replaceString = null;
			while (iterator.hasNext()) {
				word = iterator.next();
				replaceString = getReplaceChars(replaceChar, word.length());
				// replace treats word and replaceString as literal text.
				resultTxt = resultTxt.replace(word, replaceString);
			}
		}
		return resultTxt;
	}

}
