package com.valvirex.sdk.model;

/**
 * A meeting to join: its number and, when it has one, its password.
 */
public class Meeting {

    private String number;
    private String password;

    public Meeting(String number, String password) {
        this.number = number;
        this.password = password;
    }

    public String getNumber() {
        return number;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return "Meeting{number='" + number + "'}";
    }
}
