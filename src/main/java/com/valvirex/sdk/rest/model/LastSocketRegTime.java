/*
 * ORMLite table row with an id key and two long timestamps, lastSyncDataTimestamp and
 * wsLastTimestamp, each with a getter and a setter.
 */
package com.valvirex.sdk.rest.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class LastSocketRegTime {
	
	/**
	 * A new instance has id 0, not STATIC_ID's value of 1; call setId(STATIC_ID) before saving to
	 * keep the row under that key.
	 */
	public static final long STATIC_ID = 1;

	@DatabaseField(id = true)
	private long id;
	
	@DatabaseField
	private long lastSyncDataTimestamp;
	
	@DatabaseField
	private long wsLastTimestamp;
	
	public LastSocketRegTime() {
		
	}
	
	public long getId() {
        return id;
    }
	
	 public long getLastSyncDataTimestamp() {
        return lastSyncDataTimestamp;
    }

	public long getWsLastTimestamp() {
		return wsLastTimestamp;
	}
	
	public void setId(long id) {
        this.id = id;
    }

    public void setLastSyncDataTimestamp(long lastSyncDataTimestamp) {
        this.lastSyncDataTimestamp = lastSyncDataTimestamp;
    }

	public void setWsLastTimestamp(long wsLastTimestamp) {
		this.wsLastTimestamp = wsLastTimestamp;
	}

}
