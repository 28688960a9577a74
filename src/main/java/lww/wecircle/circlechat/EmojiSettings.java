package lww.wecircle.circlechat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Expression settings of the circle chat: the custom expressions added to the built-in ones, as
 * tag -> picture (a drawable id or an image file path).
 */
public class EmojiSettings {

    private static EmojiSettings instance;

    private final CustomEmojiMap customMap = new CustomEmojiMap();

    public static synchronized EmojiSettings getInstance() {
        if (instance == null) {
            instance = new EmojiSettings();
        }
        return instance;
    }

    public CustomEmojiMap getCustomMap() {
        return customMap;
    }

    public static class CustomEmojiMap {
        private final Map<String, Object> map = new LinkedHashMap<String, Object>();

        public Map<String, Object> getMap() {
            return map;
        }
    }
}
