/*
 * Splits a uid@sid address into uid and sid, and toString joins them back.
 */
package com.lorlalia.circe.jspp;

import com.lorlalia.utils.StringUtils;

public class TO {
    private String uid;
    private String sid;

    public TO(){

    }

    public TO(String str){
        // Blank input leaves both parts null, so toString then gives null@null instead of failing.
        if(!StringUtils.isBlank(str)){
            String[] strs = StringUtils.split(str, '@');
            this.uid = strs[0];
            this.sid = strs[1];
        }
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
