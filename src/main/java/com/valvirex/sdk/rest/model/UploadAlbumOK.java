package com.valvirex.sdk.rest.model;

/**
 * The album server's answer to an upload: the id of the record it made.
 */
public class UploadAlbumOK {

    private String recordid;

    public String getRecordid() {
        return recordid;
    }
}
