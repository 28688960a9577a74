package lww.wecircle.utils;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lww.wecircle.datamodel.mObject;

/** Rules of the shared utilities that the screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void idCardValidation() {
        assertEquals(IdCardUtils.OK, new IdCardUtils("11010519491231002x").validate());
        assertEquals(IdCardUtils.ERROR_CHECK_CODE, new IdCardUtils("110105194912310021").validate());
        assertEquals(IdCardUtils.ERROR_BIRTHDAY, new IdCardUtils("110105194913310021").validate());
        assertEquals(IdCardUtils.ERROR_FORMAT, new IdCardUtils("11010519491231002Y").validate());
        assertEquals(IdCardUtils.ERROR_LENGTH, new IdCardUtils("1101051949").validate());
        assertEquals(true, IdCardUtils.getAge("11010519491231002X") >= 18);
    }

    @Test
    public void jsonFieldsFallBackToDefaults() throws Exception {
        JSONObject json = new JSONObject("{\"is_in_circle\":\"1\",\"count\":3,\"name\":null,\"bad\":\"x\"}");
        assertEquals(1, JsonUtil.getInt(json, "is_in_circle", 2));
        assertEquals(3, JsonUtil.optInt(json, "count", 0));
        assertEquals(2, JsonUtil.getInt(json, "bad", 2));
        assertEquals(2, JsonUtil.getInt(json, "missing", 2));
        assertEquals("-", JsonUtil.getString(json, "name", "-"));
        assertEquals(Integer.valueOf(1), JsonUtil.getObject(json, "is_in_circle", new mObject(Integer.valueOf(2))).getValue());
        assertEquals("1", JsonUtil.getObject(json, "is_in_circle", new mObject("2")).getValue());
        assertEquals(true, JsonUtil.isEmpty(" [] "));
    }

    @Test
    public void namesBecomePinyinForSorting() {
        assertEquals("zhangsan A1", MentionUtils.decode("张三 A1")[0]);
    }
}
