package vulture.module.push;

/**
 * 公共key的定义
 */
public interface CommonKeys {

    /**
     * 消息的Bundle中携带数据所用的key
     */
    public static final String UNIQUE_KEY = "common.def.unique.key";
}
