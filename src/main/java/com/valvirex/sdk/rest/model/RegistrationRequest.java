/*
 * The top-level registration body: credentials and the verification code sit at this level, and
 * the profile details sit in a nested RegistrationRequestUser.
 */
package com.valvirex.sdk.rest.model;

public class RegistrationRequest {

    private String loginIdentifier;
    private String password;
    private String verificationCode;
    /**
     * Null until setUser runs. RegisterParams.toRegisterParamsJson always sets it before encoding.
     */
    private RegistrationRequestUser user;

    public String getLoginIdentifier() {
        return this.loginIdentifier;
    }

    public String getPassword() {
        return this.password;
    }

    public RegistrationRequestUser getUser() {
        return this.user;
    }

    public String getVerificationCode() {
        return this.verificationCode;
    }

    public void setLoginIdentifier(String loginIdentifier) {
        this.loginIdentifier = loginIdentifier;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUser(RegistrationRequestUser user) {
        this.user = user;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

}
