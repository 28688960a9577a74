/*
 * Fixed string values, one per call source, for the localType string that CallIntent stores under
 * KEY_CALL_LOCAL_TYPE.
 */
package com.valvirex.sdk.intent;

/**
 * 呼叫来源，用于区分第三方SDK呼叫
 */
public interface CallLocalType {

    /**
     * 电话来源
     */
    String LOCAL_TYPE_TELEPHONE = "app_telephone";

    /**
     * 联系人来源
     */
    String LOCAL_TYPE_CONTACT = "app_contact";

    /**
     * 自动化来源
     */
    String LOCAL_TYPE_AUTOMATION = "automation";

    String LOCAL_TYPE_WEB = "web";

    /**
     * 第三方app来源
     */
    String LOCAL_TYPE_THIRD_APP = "third_app";
}
