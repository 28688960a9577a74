package lww.wecircle.utils;

/**
 * 圈子名称的拼音，用于按首字母排序和字母索引。
 */
public class CircleDataManager {

	private static CircleDataManager instance;

	public static synchronized CircleDataManager getInstance() {
		if (instance == null) {
			instance = new CircleDataManager();
		}
		return instance;
	}

	/** 文字的拼音（小写、不带声调），非汉字原样保留。 */
	public String getPinyin(String text) {
		return MentionUtils.decode(text == null ? "" : text)[0];
	}
}
