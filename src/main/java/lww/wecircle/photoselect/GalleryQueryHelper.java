/*
 * Runs MediaStore image queries on fresh background threads and hands each result to the caller's
 * Handler as a Message whose what is the given code and whose obj is an ArrayList of
 * ImageFolderBean. One query builds one bean per image folder with its photo count. The other two
 * build one bean per image, either across all external images or directly inside one folder, and
 * swap matching entries in the shared selected list of SelectedImageManager for the fresh beans.
 * On any exception in the query or the loop, the stack trace is printed and no message is sent;
 * the cursor is closed in every case.
 */
package lww.wecircle.photoselect;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GalleryQueryHelper {

	/**
	 * Posts one bean per bucket: path and _id come from one row of that group, pisNum from the
	 * count column and fileName from the bucket display name.
	 */
	public static void loadAllImages(final Activity activity, Handler handler, final int msgWhat) {
		Thread loadImageThread = new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<ImageFolderBean> result = new ArrayList<>();
				ContentResolver resolver = activity.getContentResolver();
				String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "COUNT(1) AS count" };
				// closes the WHERE clause early so the rows are grouped by folder
				String selection = "0==0) GROUP BY (bucket_id";

				Cursor cursor = null;
				try {
					cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, null,
							MediaStore.Images.Media.DATE_MODIFIED);
					if (cursor != null && cursor.moveToFirst()) {
						int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
						int dirDisplyNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
						// Looks up the alias declared in the columns array, which holds the row
						// count for each bucket.
						int dirCountIndex = cursor.getColumnIndex("count");

						do {
							int pisNum;
							ImageFolderBean imageDirectory = new ImageFolderBean();
							// photo path
							imageDirectory.path = cursor.getString(dataIndex);
							imageDirectory._id = cursor.getInt(idIndex);
							// the number of photos
							pisNum = cursor.getInt(dirCountIndex);
							String dirName = cursor.getString(dirDisplyNameIndex);
							imageDirectory.pisNum = pisNum;
							imageDirectory.fileName = dirName;
							// skip folders whose name is part of the external storage path
							if (!(Environment.getExternalStorageDirectory().getPath().contains(dirName))) {
								// Inserting at index 0 reverses the cursor's order, so rows A, B,
								// C yield the list C, B, A.
								result.add(0, imageDirectory);
							}
						} while (cursor.moveToNext());
					}

					// Sent even when the cursor was null or empty, so the handler then receives an
					// empty list.
					Message message = new Message();
					message.what = msgWhat;
					message.obj = result;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		});
		loadImageThread.start();
	}

	/**
	 * Queries every external image sorted by DATE_MODIFIED and posts one bean per image; since
	 * each bean is inserted at index 0, the default ascending sort comes out newest first.
	 */
	public static void loadRecentImages(final Context context, Handler handler, final int msgWhat) {
		Thread loadImageThread = new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<ImageFolderBean> result = new ArrayList<>();
				String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, };

				Cursor cursor = null;
				// This is the manager's own list, not a copy, so the loop below edits shared state
				// from this background thread.
				List<ImageFolderBean> selectedImages = SelectedImageManager.getInstance().getSelectedImages();
				try {
					cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED);
					if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							String itemPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							int itemId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
							ImageFolderBean imageBean = new ImageFolderBean();
							imageBean.path = itemPath;
							imageBean._id = itemId;

							// replace a selected entry with the same path by the new bean, keeping its select position
							int selectAllSize = selectedImages.size();
							for (int selectIndex = 0; selectIndex < selectAllSize; selectIndex++) {
								if (selectedImages.get(selectIndex).path.equals(imageBean.path)) {
									imageBean.selectPosition = selectedImages.get(selectIndex).selectPosition;
									// Removing and then appending moves the matched entry to the
									// end of the selected list, so selected order can change. The
									// break ends the loop right after the list is altered, so at
									// most one entry is replaced per row.
									selectedImages.remove(selectIndex);
									selectedImages.add(imageBean);
									break;
								}
							}
							result.add(0, imageBean);
						} while (cursor.moveToNext());
					}

					Message message = new Message();
					message.what = msgWhat;
					message.obj = result;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		});
		loadImageThread.start();
	}

	/**
	 * Works like loadRecentImages but only for images directly in galleryPath, and with no sort
	 * order, so the list is the provider's order reversed by the index-0 inserts.
	 */
	public static void loadImagesInPath(final Context context, final String galleryPath, Handler handler, final int msgWhat) {
		Thread loadImageThread = new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<ImageFolderBean> result = new ArrayList<>();
				String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				};

				// images directly inside galleryPath, not in its subfolders
				String selection = MediaStore.Images.Media.DATA + " like ? AND " + MediaStore.Images.Media.DATA
						+ " not like ?";
				// For galleryPath /sdcard/DCIM, the path /sdcard/DCIM/a.jpg matches only the first
				// pattern and is kept, while /sdcard/DCIM/x/b.jpg matches both patterns and is
				// excluded.
				String[] selectionArgs = new String[] { galleryPath + "/%", galleryPath + "/%/%" };

				Log.i("queryGalleryPicture", "galleryPath:" + galleryPath);

				Cursor cursor = null;
				// This is the same shared selected list as in loadRecentImages, edited in place.
				List<ImageFolderBean> selectedImages = SelectedImageManager.getInstance().getSelectedImages();
				try {
					cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs,
					null);
					if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							String itemPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							int itemId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
							ImageFolderBean imageBean = new ImageFolderBean();
							imageBean.path = itemPath;
							imageBean._id = itemId;

							// replace a selected entry with the same path by the new bean, keeping its select position
							int selectAllSize = selectedImages.size();
							for (int selectIndex = 0; selectIndex < selectAllSize; selectIndex++) {
								if (selectedImages.get(selectIndex).path.equals(imageBean.path)) {
									imageBean.selectPosition = selectedImages.get(selectIndex).selectPosition;
									selectedImages.remove(selectIndex);
									selectedImages.add(imageBean);
									break;
								}
							}
							result.add(0, imageBean);
						} while (cursor.moveToNext());
					}

					Message message = new Message();
					message.what = msgWhat;
					message.obj = result;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		});
		loadImageThread.start();
	}
}
