/*
 * Serializable pair linking a grid cell id to the name of the JPEG zip entry that holds that
 * slice. InternalContentFrameMetadata turns a list of these into a map from cell id to file name.
 */
package com.valvirex.sdk.activity.call.view.content;

import java.io.Serializable;

public class ContentSliceInfo implements Serializable {

    private static final long serialVersionUID = 5046001064766089797L;

    private int cellId;
    private String fileName;

    public int getCellId() {
        return this.cellId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    
    @Override
    public String toString() {
        return "ContentSlice [cellId=" + cellId + ", fileName=" + fileName + "]";
    }
}
