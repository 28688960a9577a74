/*
 * Holds descriptive metadata for a piece of content, five strings and a long timestamp, each with
 * a getter and setter that only store and return it.
 */
package com.valvirex.shared.call;

public class ContentMetaInfo {

    /**
     * The fields are public as well as having accessors, so code can bypass the setters; strings
     * default to null and timestamp to 0.
     */
    public String title;

    public String author;

    public String description;

    public String thumbnailUrl;
    
    public String tag;
    
    public long timestamp;
    
    public String getTitle() {
        return title;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }
    
    public void setTag(String tag) {
        this.tag = tag;
    }
    
    public String getTag() {
        return tag;
    }
    
}
