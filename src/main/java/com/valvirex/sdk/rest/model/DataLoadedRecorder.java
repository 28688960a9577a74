/*
 * Records which int data-type codes have finished loading, as a set; every method locks the
 * instance, so threads can mark, test and reset it concurrently.
 */
package com.valvirex.sdk.rest.model;

import java.util.HashSet;
import java.util.Set;

public class DataLoadedRecorder {

	private Set<Integer> loadedDataList;
	
	public static final int CONTACT_LIST=1;
	public static final int DEVICE_LIST = 2;
	public static final int RECORDING_FILES = 3;
	public static final int ALBUM_FANMILY = 4;
	
	public DataLoadedRecorder(){
		loadedDataList = new HashSet<Integer>();
	}
	
	public synchronized boolean getLoaded(final int dataType){
		return loadedDataList.contains(dataType);
	}
	
	/**
	 * Marking the same type twice leaves one entry.
	 */
	public synchronized void setLoaded(final int dataType){
		loadedDataList.add(dataType);
	}
	
	public synchronized void reset(){
		loadedDataList.clear();
	}
}
