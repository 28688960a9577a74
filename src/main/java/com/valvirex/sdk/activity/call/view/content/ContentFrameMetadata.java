/*
 * Holds a content frame's sequence number, full size, slice size and a list of slices. Each slice
 * pairs a cell id with a file name. A public shape can be built from InternalContentFrameMetadata,
 * whose cell-id-to-file-name map becomes a list of ContentSliceInfo entries.
 */
package com.valvirex.sdk.activity.call.view.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class ContentFrameMetadata implements Serializable {
	
	private static final long serialVersionUID = -2891929702959990009L;

	private long seq;
	
	private int width;
	
	private int height;
	
	private int sliceWidth;
	
	private int sliceHeight;
	
	private ArrayList<ContentSliceInfo> slices;

	/**
	 * Leaves slices null and all numbers at zero until the setters are called.
	 */
	public ContentFrameMetadata() {
		
	}
	
	/**
	 * The argument and its slices map must be non-null, or the loop throws a NullPointerException.
	 * An empty map gives an empty list.
	 */
	public ContentFrameMetadata(
			InternalContentFrameMetadata internalContentFrameMetadata) {
		this.seq = internalContentFrameMetadata.getSeq();
		this.width = internalContentFrameMetadata.getWidth();
		this.height = internalContentFrameMetadata.getHeight();
		this.sliceWidth = internalContentFrameMetadata.getSliceWidth();
		this.sliceHeight = internalContentFrameMetadata.getSliceHeight();
		this.slices = new ArrayList<>();
		// Entries are appended in the map's iteration order, so the list order follows whatever
		// order that map type provides.
		for (Map.Entry<Integer, String> entry : internalContentFrameMetadata.getSlices().entrySet()) {
			Integer cellId = entry.getKey();
			String fileName = entry.getValue();
			ContentSliceInfo sliceInfo = new ContentSliceInfo();
			sliceInfo.setCellId(cellId);
			sliceInfo.setFileName(fileName);
			this.slices.add(sliceInfo );
		}
	
	}

	public int getHeight() {
		return height;
	}

	public long getSeq() {
		return seq;
	}

	public int getSliceHeight() {
		return sliceHeight;
	}

	public int getSliceWidth() {
		return sliceWidth;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller change this object.
	 */
	public ArrayList<ContentSliceInfo> getSlices() {
		return slices;
	}

	public int getWidth() {
		return width;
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

	public void setSlices(ArrayList<ContentSliceInfo> slices) {
		this.slices = slices;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public String toString() {
		return "ContentFrameMetadata [seq=" + seq + ", width=" + width
				+ ", height=" + height + ", sliceWidth=" + sliceWidth
				+ ", sliceHeight=" + sliceHeight + ", slices=" + slices + "]";
	}
	
	
}
