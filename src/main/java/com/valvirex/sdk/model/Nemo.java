package com.valvirex.sdk.model;

/**
 * A Nemo device to call, by its number.
 */
public class Nemo {

    private String number;

    public Nemo(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
