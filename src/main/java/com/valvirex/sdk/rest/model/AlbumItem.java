package com.valvirex.sdk.rest.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One picture of an album: its URL and thumbnail, stored with the album it belongs to.
 */
@DatabaseTable
public class AlbumItem implements Serializable {

    @DatabaseField(generatedId = true) private long id;
    @DatabaseField(foreign = true) private Album album;
    @DatabaseField private String recordid;
    @DatabaseField private String url;
    @DatabaseField private String thumbnail;

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
