/*
 * Carries conference-management settings as a mutable bean: chairman mode and chairman URI, the
 * integer conference role, and three flags disabling mute, fecc and content. It crosses Parcels as
 * one serialized object. writeToParcel hands the whole instance to writeSerializable, and CREATOR
 * casts readSerializable's result back, so every field travels together.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 
 * 会议管理的信息
 *
 */
public class ConfMgmtInfo implements Parcelable, Serializable {

	private boolean 		isChairmanMode;
	
	private String			chairmanUri;
	
	/**
	 * Stored as a raw int; this class attaches no meaning or range to its values.
	 */
	private int				confRole;
	
	private boolean			muteIsDisabled;
	
	private boolean			feccIsDisabled;
	/**
	 * conference conf ctrl, content is disabled
	 */
	private boolean			contentIsDisabled;
	
	public boolean isChairmanMode() {
		return isChairmanMode;
	}


	public void setChairmanMode(boolean isChairmanMode) {
		this.isChairmanMode = isChairmanMode;
	}


	public String getChairmanUri() {
		return chairmanUri;
	}


	public void setChairmanUri(String chairmanUri) {
		this.chairmanUri = chairmanUri;
	}

	
	public int getConfRole() {
		return confRole;
	}

	
	public void setConfRole(int confRole) {
		this.confRole = confRole;
	}


	/**
	 * @return the muteIsDisabled
	 */
	public boolean isMuteIsDisabled() {
		return muteIsDisabled;
	}


	/**
	 * @param muteIsDisabled the muteIsDisabled to set
	 */
	public void setMuteIsDisabled(boolean muteIsDisabled) {
		this.muteIsDisabled = muteIsDisabled;
	}


	/**
	 * @return the feccIsDisabled
	 */
	public boolean isFeccIsDisabled() {
		return feccIsDisabled;
	}


	/**
	 * @param feccIsDisabled the feccIsDisabled to set
	 */
	public void setFeccIsDisabled(boolean feccIsDisabled) {
		this.feccIsDisabled = feccIsDisabled;
	}

	
	public boolean isContentIsDisabled() {
		return contentIsDisabled;
	}


	public void setContentIsDisabled(boolean contentIsDisabled) {
		this.contentIsDisabled = contentIsDisabled;
	}


	@Override
	public String toString() {
		// Lists all six fields, quoting chairmanUri so an empty URI shows as '' and a null one as
		// 'null'.
		return "ConfMgmtInfo{" +
				"isChairmanMode=" + isChairmanMode +
				", chairmanUri='" + chairmanUri + '\'' +
				", confRole=" + confRole +
				", muteIsDisabled=" + muteIsDisabled +
				", feccIsDisabled=" + feccIsDisabled +
				", contentIsDisabled=" + contentIsDisabled +
				'}';
	}

	/**
     * {@inheritDoc}
     */
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public void writeToParcel(Parcel pDest, int arg1) {
        // Every field is a primitive or a String, so the object serializes without extra support.
        // Setters called after this write do not change the parcel already written.
        pDest.writeSerializable(this);
    }

    public static final Parcelable.Creator<ConfMgmtInfo> CREATOR =
            new Parcelable.Creator<ConfMgmtInfo>() {

                public ConfMgmtInfo createFromParcel(Parcel pSource) {
                    return (ConfMgmtInfo) pSource.readSerializable();
                }

                public ConfMgmtInfo[] newArray(int pSize) {
                    return new ConfMgmtInfo[pSize];
                }
    };
	
}
