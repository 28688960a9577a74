package com.valvirex.sdk.activity.call.view.content;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One content frame: slice file bytes keyed by file name, plus metadata that maps cell ids to
 * those file names.
 */
public class ContentFrame implements Serializable, Cloneable {

    private static final long serialVersionUID = 2901564874409054563L;
    private InternalContentFrameMetadata metadata;

    /**
     * <slice file name , slice file content>
     */
    private HashMap<String, byte[]> data;

    public ContentFrame() {
    }

    public ContentFrame(ContentFrame contentFrame) {
        this.metadata = new InternalContentFrameMetadata(contentFrame.getMetadata());
        // The map copy is shallow, so the byte arrays are shared with the source frame. The source
        // must have non-null data.
        this.data = (HashMap<String, byte[]>) contentFrame.getData().clone();
    }

    /**
     * @return whether every slice listed in the metadata has its data present
     */
    public boolean checkValid() {
        if (metadata == null || metadata.getSlices() == null) {
            return false;
        }
        // Only the slice file names listed in the metadata are checked, so an empty slice map
        // counts as valid. Extra entries in data are ignored.
        for (String s : metadata.getSlices()
                .values()) {
            if (data.get(s) == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // This is a shallow copy, so metadata and data are shared with the original.
        return super.clone();
    }

    /**
     * @return the data
     */
    public HashMap<String, byte[]> getData() {
        return data;
    }

    /**
     * @return the metadata
     */
    public InternalContentFrameMetadata getMetadata() {
        return metadata;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(HashMap<String, byte[]> data) {
        this.data = data;
    }

    /**
     * @param metadata
     *            the metadata to set
     */
    public void setMetadata(InternalContentFrameMetadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        return "ContentFrame [metadata=" + metadata + ", data=" + data + "]";
    }

}
