package com.valvirex.sdk.model;

/**
 * A temporary user made by the open API (createTempUser): the account to log in with.
 */
public class OpenApiUser {

    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
