/*
 * Holds one frame's sequence, full size, slice size and a map from cell id to slice file name, and
 * ContentRxProcessor attaches one to each unzipped frame. It is built from parsed
 * ContentFrameMetadata or copied from another instance.
 */
package com.valvirex.sdk.activity.call.view.content;

import java.util.HashMap;

public class InternalContentFrameMetadata {

    /**
     * Copied from the parsed metadata; ContentRxProcessor reads the frame's seq to form the next
     * origin_seq.
     */
    private long seq;
    private int width;
    private int height;
    private int sliceWidth;
    private int sliceHeight;
    private HashMap<Integer, String> slices;
    
    public InternalContentFrameMetadata() {
        super();
    }

    /**
     * Turns the slice list into a map keyed by cell id, where a later entry with a duplicate cell
     * id replaces the earlier one. src.getSlices() must not be null.
     */
    public InternalContentFrameMetadata(ContentFrameMetadata src) {
        this.seq = src.getSeq();
        this.width = src.getWidth();
        this.height = src.getHeight();
        this.sliceWidth = src.getSliceWidth();
        this.sliceHeight = src.getSliceHeight();
        this.slices = new HashMap<Integer, String>(src.getSlices().size());
        for(ContentSliceInfo slice : src.getSlices()) {
            slices.put(slice.getCellId(), slice.getFileName());
        }
    }
    
    /**
     * The slices map is shallow-cloned, so adding or removing entries in the copy leaves src
     * unchanged, while the immutable file name strings are shared.
     */
    public InternalContentFrameMetadata(InternalContentFrameMetadata src) {
        this.seq = src.getSeq();
        this.width = src.getWidth();
        this.height = src.getHeight();
        this.sliceWidth = src.getSliceWidth();
        this.sliceHeight = src.getSliceHeight();
        this.slices = (HashMap<Integer, String>) src.getSlices().clone();
    }

    public int getHeight() {
        return this.height;
    }

    public long getSeq() {
        return this.seq;
    }

    public int getSliceHeight() {
        return this.sliceHeight;
    }

    public int getSliceWidth() {
        return this.sliceWidth;
    }

    public HashMap<Integer, String> getSlices() {
        return this.slices;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setSliceHeight(int sliceHeight) {
        this.sliceHeight = sliceHeight;
    }

    public void setSliceWidth(int sliceWidth) {
        this.sliceWidth = sliceWidth;
    }

    public void setSlices(HashMap<Integer, String> slices) {
        this.slices = slices;
    }

    public void setWidth(int width) {
        this.width = width;
    }

	@Override
	public String toString() {
		return "InternalContentFrameMetadata [seq=" + seq + ", width=" + width + ", height=" + height + ", sliceWidth="
				+ sliceWidth + ", sliceHeight=" + sliceHeight + ", slices=" + slices + "]";
	}
    
    
}
