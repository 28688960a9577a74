/*
 * Routes WebSocket messages by category. Two sparse arrays, filled once in the static block, give
 * for each category the target module and the Message.what code the push module uses when it
 * forwards the text.
 */
package vulture.module.push;

import android.util.SparseArray;
import android.util.SparseIntArray;

import vulture.module.base.ModuleTag;

/**
 * WebSocket消息的分类定义。在这里定义不同分类的消息分别分发给不同的vulture.module去处理。
 *
 */
public class MessageCategories {

  /**
   * 未定义或者测试专用的消息
   */
  public static final int CATEGORY_NONE = 0;

  /**
   * 呼叫相关的消息
   */
  public static final int CATEGORY_CALL = 1;

  /**
   * 业务相关的消息
   */
  public static final int CATEGORY_BUSINESS = 2;

    /*  
     * 其它业务相关的消息
     */
  public static final int CATEGORY_BUSINESS_ALT = 3;

  /**
   * Routed to the business module as what 1004.
   */
  public static final int CATEGORY_EXTENDED = 20;

  /**
   * 处理测试请求
   */
  public static final int CATEGORY_AUTOTEST = 200;

  /**
   * 测试响应消息
   */
  public static final int CATEGORY_AUTOTEST_REPLY = 201;

  // category to vulture.module tag and message what

  private static final SparseArray<ModuleTag>     moduleTagByCategory = new SparseArray<ModuleTag>();
  private static final SparseIntArray messageWhatByCategory     = new SparseIntArray();

  static {
    // CATEGORY_NONE maps to null, so moduleTagOf treats it like an unknown category and the push
    // module drops its messages.
    moduleTagByCategory.append(CATEGORY_NONE, null);
    moduleTagByCategory.append(CATEGORY_CALL, ModuleTag.CALL_MODULE);
    moduleTagByCategory.append(CATEGORY_BUSINESS, ModuleTag.BUSINESS_MODULE);
    moduleTagByCategory.append(CATEGORY_BUSINESS_ALT, ModuleTag.BUSINESS_MODULE);
    moduleTagByCategory.append(CATEGORY_EXTENDED, ModuleTag.BUSINESS_MODULE);
    moduleTagByCategory.append(CATEGORY_AUTOTEST,ModuleTag.BUSINESS_MODULE);

    // 1099 is also what messageWhatOf returns for a missing category. CATEGORY_AUTOTEST_REPLY has
    // no entry in either table.
    messageWhatByCategory.append(CATEGORY_NONE, 1099);
    messageWhatByCategory.append(CATEGORY_CALL, 1005);
    messageWhatByCategory.append(CATEGORY_BUSINESS, 1002);
    messageWhatByCategory.append(CATEGORY_BUSINESS_ALT, 1003);
    messageWhatByCategory.append(CATEGORY_EXTENDED, 1004);
    messageWhatByCategory.append(CATEGORY_AUTOTEST, 1099);
  }

  public static ModuleTag moduleTagOf(int category) {
    // Returns null for any category without an entry, for example 5 or 201.
    return moduleTagByCategory.get(category, null);
  }

  public static int messageWhatOf(int category) {
    return messageWhatByCategory.get(category, 1099);
  }
}
