/*
 * Success flag plus error code and message, the value passed to the call and meeting creation
 * callbacks.
 */
package com.valvirex.sdk.model;

public class Result {
    private boolean succeed;
    private int errorCode;
    private String errorMsg;


    /**
     * Leaves succeed false, so every result built this way reads as a failure.
     */
    public Result(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * For false, errorMsg stays null and errorCode 0; for true, errorMsg becomes "succeed".
     */
    public Result(boolean succeed) {
        this.succeed = succeed;
        if (succeed) {
            errorMsg = "succeed";
        }
    }

    public static Result fail(int errorCode, String errorMsg) {
        return new Result(errorCode, errorMsg);
    }

    /**
     * Uses error code 0, the same code a successful result has, so only isSucceed tells the two
     * apart.
     */
    public static Result fail(String errorMsg) {
        return new Result(0, errorMsg);
    }

    public static Result succeed() {
        return new Result(true);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    @Override
    public String toString() {
        return "Result{" +
                "succeed=" + succeed +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
