/*
 * ORMLite table row that holds lastSyncEnContactVersion under an id key; a new instance has id 0
 * until setId is called, while STATIC_ID is 1.
 */
package com.valvirex.sdk.rest.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class LastSyncDataFlag {
	
	public static final long STATIC_ID = 1;

	@DatabaseField(id = true)
	private long id;
	
	@DatabaseField
	private long lastSyncEnContactVersion;
	
	/**
	 * No-arg constructor that ORMLite uses to build instances from rows.
	 */
	public LastSyncDataFlag() {
		
	}
	
	public long getId() {
        return id;
    }
	
	 public long getLastSyncEnContactVersion() {
        return lastSyncEnContactVersion;
    }


    public void setId(long id) {
        this.id = id;
    }

    public void setLastSyncEnContactVersion(long lastSyncEnContactVersion) {
        this.lastSyncEnContactVersion = lastSyncEnContactVersion;
    }

}
