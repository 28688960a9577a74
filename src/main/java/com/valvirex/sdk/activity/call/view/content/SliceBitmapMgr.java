/*
 * Keeps a grid of bitmaps that together make up one image sent as tiles, and decodes each incoming
 * tile of a ContentFrame into its cell. update compares the frame's width, height and tile size
 * with the stored ones. On any change it calls reinit, which recycles the old grid and allocates
 * an empty rows-by-columns array. It then decodes every listed tile into place, reusing the cell's
 * bitmap when its size matches. checkValid reports whether every cell has been filled since the
 * last reinit, and the getters hand the grid and its geometry to whatever draws it.
 */
package com.valvirex.sdk.activity.call.view.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.logging.Logger;

public class SliceBitmapMgr {

    private final static Logger LOGGER = Logger.getLogger(SliceBitmapMgr.class.getSimpleName());

    /**
     * Grid geometry from the last reinit; all start at zero, so the first frame with any nonzero
     * size triggers reinit.
     */
    private int mRow = 0;
    private int mColumn = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mSliceWidth = 0;
    private int mSliceHeight = 0;


    /**
     * Row-major grid indexed [row][column]; it is null whenever any dimension from the last reinit
     * was not positive, and its cells stay null until their tile is first decoded.
     */
    private Bitmap[][] mMatrix = null;

    private void dumpContent(ContentFrame frame) {

        Iterator<Integer> iter = frame.getMetadata().getSlices().keySet().iterator();
        while (iter.hasNext()) {
            Integer key = iter.next();

            String fileName = frame.getMetadata().getSlices().get(key);

            byte[] bitmap = frame.getData().get(fileName);

            dumpJpg(bitmap, bitmap.length, fileName);
        }
    }

    /**
     * Opens the file read-write and seeks to its current length, so repeated calls with the same
     * name append to the file rather than overwrite it.
     */
    private void dumpJpg(byte[] bitmap, int bitmapLen, String nal_name) {


        RandomAccessFile mFileWriter = null;
        try {
            mFileWriter = new RandomAccessFile(Environment.getExternalStorageDirectory().getPath() + "/" + nal_name, "rw");

            mFileWriter.seek(mFileWriter.length());
            mFileWriter.write(bitmap, 0, bitmapLen);
        } catch (Exception ex) {

        } finally {
            if (mFileWriter != null) {
                try {
                    mFileWriter.close();
                } catch (Exception ex) {

                }
            }
        }

    }

    /**
     * Walks the grid with the current mRow and mColumn, which still match the array's shape; this
     * is why reinit calls it before overwriting them.
     */
    private void recycleBitmap() {
        if (mMatrix != null) {
            for (int i = 0; i < mRow; ++i) {
                for (int j = 0; j < mColumn; ++j) {
                    if (mMatrix[i][j] != null) mMatrix[i][j].recycle();
                }
            }
        }
        mMatrix = null;
    }

    private void reinit(ContentFrame frame) {
        recycleBitmap();

        mWidth = frame.getMetadata().getWidth();
        mHeight = frame.getMetadata().getHeight();
        mSliceWidth = frame.getMetadata().getSliceWidth();
        mSliceHeight = frame.getMetadata().getSliceHeight();
        // Ceiling division gives a partial tile at the edge its own column, e.g. width 1000 and
        // slice width 256 give (1000 + 255) / 256 = 4; a zero slice size yields zero columns
        // instead of dividing by zero.
        if (mSliceWidth != 0) {
            mColumn = (mWidth + mSliceWidth - 1) / mSliceWidth;
        } else {
            mColumn = 0;
        }

        if (mSliceHeight != 0) {
            mRow = (mHeight + mSliceHeight - 1) / mSliceHeight;
        } else {
            mRow = 0;
        }

        // The grid is allocated only when every size is positive; otherwise mMatrix stays null and
        // update rejects every tile.
        if (mRow > 0 && mColumn > 0 && mWidth > 0 && mHeight > 0 && mSliceHeight > 0 && mSliceWidth > 0) {
            mMatrix = (Bitmap[][])Array.newInstance(Bitmap.class,new int[]{mRow,mColumn});
        }
    }


    /**
     * Returns true only when the geometry is positive, the grid exists and no cell is null, that
     * is, every tile has been decoded at least once since the last reinit; the first empty cell
     * found is logged and ends the check.
     */
    public boolean checkValid() {
        if (mRow > 0 && mColumn > 0 && mWidth > 0 && mHeight > 0 && mSliceHeight > 0 && mSliceWidth > 0) {
            if (mMatrix != null) {
                for (int i = 0; i < mRow; ++i ) {
                    for (int j = 0; j < mColumn ; ++j) {
                        if (mMatrix[i][j] == null) {
                            LOGGER.warning("checkValid false mMatrix["+i+"]["+j+"]" + "  is null");
                            return false;
                        }
                    }
                }

            }else{
                LOGGER.warning("checkValid false mMatrix is null");
                return false;
            }
            return true;
        }else{
            LOGGER.warning("checkValid false row " + mRow + " mColumn " + mColumn +
                " mWidth " + mWidth + " mHeight " + mHeight + " mSliceHeight " + mSliceHeight + " mSliceWidth " + mSliceWidth);
        }
        return false;
    }


    public int getmColumn() {
        return mColumn;
    }

    /**
     * Returns the live array rather than a copy, so a later update or reinit may recycle or
     * replace the bitmaps it holds.
     */
    public Bitmap[][] getmMatrix() {
        return mMatrix;
    }

    public int getmRow() {
        return mRow;
    }


    public int getmSliceHeight() {
        return mSliceHeight;
    }

    public int getmSliceWidth() {
        return mSliceWidth;
    }

    /**
     * Returns false when it stops at a bad tile; tiles handled before that point keep their new
     * contents and tiles after it are left as they were. A frame with no slices returns true
     * without touching the grid.
     */
    public boolean update(ContentFrame frame) {
        BitmapFactory.Options options;
        InputStream inputStream = null;
        boolean ret = true;

        // Any change in overall or tile size discards every cell, so the grid never mixes tiles of
        // two layouts.
        if (mWidth != frame.getMetadata().getWidth()
            || mHeight != frame.getMetadata().getHeight()
            || mSliceWidth != frame.getMetadata().getSliceWidth()
            || mSliceHeight != frame.getMetadata().getSliceHeight()) {
            reinit(frame);
        }

        try{
            Iterator<Integer> iter = frame.getMetadata().getSlices().keySet().iterator();
            while (iter.hasNext()) {
                Integer key = iter.next();

                String fileName = frame.getMetadata().getSlices().get(key);
                if (fileName == null) {
                    ret = false;
                    break;
                }



                byte[] bitmapArray = frame.getData().get(fileName);
                if (bitmapArray == null) {
                    ret = false;
                    break;
                }

                // A non-null grid implies mColumn > 0, so the division below cannot divide by
                // zero; a negative key would give negative indices.
                if (mMatrix == null || key < 0) {
                    ret = false;
                    break;
                }

                // Keys number tiles row by row: with 4 columns, key 5 maps to row 1, column 1. j
                // is always below mColumn, so only the row needs a bound check.
                int i = (int)key / mColumn;
                int j = (int)key % mColumn;
                if (i >= mRow) {
                    ret = false;
                    break;
                }


                // read only the slice dimensions first
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                inputStream = new ByteArrayInputStream(bitmapArray);
                BitmapFactory.decodeStream(inputStream, null, options);
                // Tiles smaller than the slice size are accepted, while zero-size or undecodable
                // tiles and tiles larger than the slice size are rejected.
                if (options.outWidth <= 0 || options.outHeight <= 0
                    || options.outWidth > mSliceWidth || options.outHeight > mSliceHeight) {
                    ret = false;
                    break;
                }


                // The cell's bitmap is kept at exactly the decoded size so it can serve as the
                // decode target below; a size change recycles it and replaces it.
                if (mMatrix[i][j] == null) {
                    mMatrix[i][j] = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
                } else if (mMatrix[i][j].getWidth() != options.outWidth || mMatrix[i][j].getHeight() != options.outHeight) {
                    mMatrix[i][j].recycle();
                    mMatrix[i][j] = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
                }


                // decode into the existing bitmap of this slice
                inputStream = new ByteArrayInputStream(bitmapArray);
                BitmapFactory.Options decodeOption = new BitmapFactory.Options();
                // Decodes into the cell's existing bitmap instead of allocating a new one, and
                // stores the returned bitmap back into the cell.
                decodeOption.inBitmap = mMatrix[i][j];
                decodeOption.inMutable = true;
                decodeOption.inSampleSize = 1;
                mMatrix[i][j] = BitmapFactory.decodeStream(inputStream, null, decodeOption);


            }
        }catch(Exception ex) {
            // Any exception drops the whole grid. Zeroing mWidth makes the next update see a size
            // mismatch and call reinit to rebuild it.
            ret = false;
            ex.printStackTrace();
            recycleBitmap();
            mWidth = 0;
        }finally{
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return ret;
    }
}
