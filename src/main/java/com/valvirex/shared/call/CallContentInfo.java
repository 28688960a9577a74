/*
 * Holds a plain description of a call's media: local and remote CallMediaLists, each bundling
 * codec lists and content-detail lists, plus one MediaStats set of integer counters. Every class
 * here only stores what its setters are given and hands it back from its getters, so nothing is
 * computed, checked or copied. A caller that later changes a list it passed in therefore also
 * changes what this object returns. Fields start as null or 0 until set.
 */
package com.valvirex.shared.call;

import java.util.List;

public class CallContentInfo {

    /**
     * localContent and remoteContent share the same CallMediaLists shape, so code that reads one
     * side can read the other the same way; either may be null if its setter was never called.
     */
    private CallMediaLists localContent;

    private CallMediaLists remoteContent;

    /**
     * Only one MediaStats is kept for the whole call, not one per side, and a later setMetaInfo
     * replaces the earlier one outright.
     */
    private MediaStats metaInfo;

    public CallMediaLists getLocalContent() {
        return localContent;
    }

    public void setLocalContent(CallMediaLists localContent) {
        this.localContent = localContent;
    }

    public void setMetaInfo(MediaStats metaInfo) {
        this.metaInfo = metaInfo;
    }

    public CallMediaLists getRemoteContent() {
        return remoteContent;
    }

    public void setRemoteContent(CallMediaLists remoteContent) {
        this.remoteContent = remoteContent;
    }

    public MediaStats getMetaInfo() {
        return metaInfo;
    }

    /**
     * Every counter is a plain int starting at 0, so a reading of 0 cannot be told apart from a
     * value that was never set; no units or ranges are enforced here.
     */
    public static class MediaStats {

        private int bitrate;

        private int jitter;

        private int packetLoss;

        private int frameRate;

        private int delay;

        private int width;

        private int height;

        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getJitter() {
            return jitter;
        }

        public void setJitter(int jitter) {
            this.jitter = jitter;
        }

        public int getPacketLoss() {
            return packetLoss;
        }

        public void setPacketLoss(int packetLoss) {
            this.packetLoss = packetLoss;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public void setFrameRate(int frameRate) {
            this.frameRate = frameRate;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * The codec lists hold CodecInfo entries, while the two format lists hold ContentDetail
     * entries, which carry title, url, thumbnail and size rather than a VideoFormat; each list may
     * be null, and the getters return the stored list itself.
     */
    public static class CallMediaLists {

        private List<CodecInfo> audioCodecs;

        private List<CodecInfo> videoCodecs;

        private List<ContentDetail> audioFormats;

        private List<ContentDetail> videoFormats;

        public List<CodecInfo> getAudioCodecs() {
            return audioCodecs;
        }

        public void setAudioCodecs(List<CodecInfo> audioCodecs) {
            this.audioCodecs = audioCodecs;
        }

        public List<CodecInfo> getVideoCodecs() {
            return videoCodecs;
        }

        public void setVideoCodecs(List<CodecInfo> videoCodecs) {
            this.videoCodecs = videoCodecs;
        }

        public List<ContentDetail> getAudioFormats() {
            return audioFormats;
        }

        public void setAudioFormats(List<ContentDetail> audioFormats) {
            this.audioFormats = audioFormats;
        }

        public List<ContentDetail> getVideoFormats() {
            return videoFormats;
        }

        public void setVideoFormats(List<ContentDetail> videoFormats) {
            this.videoFormats = videoFormats;
        }
    }

    /**
     * Pairs a codec name with an int id; id defaults to 0 and name to null, and nothing checks
     * that ids are unique within a list.
     */
    public static class CodecInfo {

        private String name;

        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Mixes descriptive strings with a size; width and height default to 0 and the three strings
     * to null until set.
     */
    public static class ContentDetail {

        private String title;

        private String url;

        private String thumbnail;

        private int width;

        private int height;

        public String getTitle() {
            return title;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setHeight(int height) {
            this.height = height;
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

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

}
