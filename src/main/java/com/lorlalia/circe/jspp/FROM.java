/*
 * Splits an address of the form uid@sid into its two parts, and toString joins them back.
 */
package com.lorlalia.circe.jspp;

import com.lorlalia.utils.StringUtils;

public class FROM {
    private String uid;
    private String sid;

    public FROM(){

    }

    /**
     * The first split piece becomes uid and the second becomes sid; unlike TO, this constructor
     * makes no blank check first.
     */
    public FROM(String str){
        String[] strs = StringUtils.split(str, '@');
        this.uid = strs[0];
        this.sid = strs[1];
    }

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return String.format("%s@%s",uid,sid);
    }
}
