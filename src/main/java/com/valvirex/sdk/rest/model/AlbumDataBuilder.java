/*
 * Turns a NotificationContent response into an Album and links the response's AlbumItem list to
 * it; buildAlbum runs first and its result is passed to buildAlbumItems.
 */
package com.valvirex.sdk.rest.model;

import java.util.List;

public class AlbumDataBuilder {
    /**
     * Copies six fields one to one; hasRead stays false and items stays null, because the item
     * list is handled by buildAlbumItems instead.
     */
    public static Album buildAlbum(NotificationContent restData) {
        Album album = new Album();
        album.setRecordid(restData.getRecordid());
        album.setChannel(restData.getChannel());
        album.setNemoid(restData.getNemoid());
        album.setOperator(restData.getOperator());
        album.setCount(restData.getCount());
        album.setTimestamp(restData.getTimestamp());
        
        return album;
    }
    
    /**
     * Set relationship at the same time.
     */
    public static List<AlbumItem> buildAlbumItems(Album album, NotificationContent restData) {
        // Edits the response's own list in place and returns that same list; a null list throws
        // NullPointerException in the loop.
        List<AlbumItem> items = restData.getItems();
        for (AlbumItem albumItem : items) {
            albumItem.setRecordid(restData.getRecordid());
            albumItem.setAlbum(album);
        }
        
        return items;
    }
}
