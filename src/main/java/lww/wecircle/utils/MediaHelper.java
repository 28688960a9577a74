/*
 * Static helpers for the app's photo, audio and camera work on external storage. Paths are fixed
 * strings under a root built from the package name, and several workflows share them. openCamera
 * writes the shot to tmpPhotoPath, and startCropFromCamera reads that file and writes
 * cut_tmpPhoto.jpg. startCropFromUri writes its result back to tmpPhotoPath. Results return to the
 * calling activity's onActivityResult under REQUEST_CAMERA, REQUEST_ALBUM or REQUEST_CROP. Other
 * helpers group the image library into albums, rotate and compress photos by their EXIF
 * orientation, save bitmaps and read audio length.
 */
package lww.wecircle.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;
import android.widget.Toast;

import com.lorlalia.circe.utils.ApplicationUtils;
import com.torvenex.nearby.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.PhotoAibumEntity;
import lww.wecircle.datamodel.PhotoItem;
import lww.wecircle.photoselect.ImageSelectActivity;

/**
 * 媒体辅助类
 */
public class MediaHelper {

    /**
     * Created when the class loads, so it posts to the looper of the thread that first touches
     * MediaHelper; openCamera's delayed check runs there.
     */
    static Handler mainHandler = new Handler();
    public static final String serverUrl = "http://d.app-host.example";
    public static final String wxHost = "mp.weixin.qq.com";
    public static final String serverUrlWithHash = "http://d.app-host.example#";

    /**
     * Request codes passed to startActivityForResult; the activity tells results apart by them, so
     * each must stay distinct from its other codes.
     */
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_ALBUM = 3;
    public static final int REQUEST_CROP = 4;
    public static final int REQUEST_CODE_5 = 5;
    public static final int REQUEST_CODE_6 = 6;
    public static final int REQUEST_CODE_7 = 7;

    // 相机拍摄的Uri
    public static Uri cameraUri;

    /**
     * 应用根目录
     */
    public static final String appRootDir = Environment.getExternalStorageDirectory() + File.separator + App.PACKAGE_NAME
            + File.separator;

    /**
     * 数据文件（学校、专业、敏感词）所在目录，即应用根目录
     */
    public static final String DATA_DIR = appRootDir;

    // ////////////////////////////////////
    // 相册查询字段
    // ////////////////////////////////////

    private static final String[] ALBUM_PROJECTION = new String[] {
            MediaColumns.DISPLAY_NAME, MediaColumns.DATA, ImageColumns.LONGITUDE,
            ImageColumns._ID, ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME };

    // ////////////////////////////////////
    // 图片、音频、日志等存放路径
    // ////////////////////////////////////

    /**
     * 图片目录
     */
    public static final String photoDir = Environment.getExternalStorageDirectory() + File.separator
            + App.PACKAGE_NAME + File.separator + "Photo" + File.separator;

    /**
     * 图片缓存目录
     */
    public static final String photoCacheDir = Environment.getExternalStorageDirectory() + File.separator
            + App.PACKAGE_NAME + File.separator + "Photo" + File.separator + "cache" + File.separator;

    /**
     * 日志缓存目录
     */
    public static final String logCacheDir = Environment.getExternalStorageDirectory() + File.separator
            + App.PACKAGE_NAME + File.separator + "Log" + File.separator + "cache" + File.separator;

    /**
     * 音频目录
     */
    public static final String audioDir = Environment.getExternalStorageDirectory() + File.separator
            + App.PACKAGE_NAME + File.separator + "Audio" + File.separator;

    /**
     * Like the directories above, built once at class load from the external storage root and the
     * package name, and ending in a separator.
     */
    public static final String videoDir = Environment.getExternalStorageDirectory() + File.separator
            + App.PACKAGE_NAME + File.separator + "Video" + File.separator;

    public static final String chatDir = Environment.getExternalStorageDirectory() + File.separator
            + App.PACKAGE_NAME + File.separator + "Chat" + File.separator;

    public static final String chatPhotoDir = Environment.getExternalStorageDirectory() + File.separator
            + App.PACKAGE_NAME + File.separator + "ChatPhoto" + File.separator;

    public static final String elvotoDir = Environment.getExternalStorageDirectory() + File.separator
            + App.PACKAGE_NAME + File.separator + "Photo" + File.separator + "elvoto" + File.separator;

    public static final String elvotoImageCacheDir = Environment.getExternalStorageDirectory() + File.separator
            + App.PACKAGE_NAME + File.separator + "Photo" + File.separator + "elvoto_imagecache" + File.separator;

    /**
     * 图片缓存目录
     */
    public static final String imageCacheDir = Environment.getExternalStorageDirectory() + File.separator
            + App.PACKAGE_NAME + File.separator + "imagecache" + File.separator;

    /**
     * Fixed file names inside photoDir, which ends with a separator, so each name is appended
     * directly. Every write to one of these files replaces the last; for example, tmpPhotoPath is
     * both the camera output and the startCropFromUri output.
     */
    public static final String tmpPhotoPath = MediaHelper.photoDir + "tmpPhoto.jpg";
    public static final String cropTmpPhotoPath = MediaHelper.photoDir + "cut_tmpPhoto.jpg";
    public static final String linkPhotoPath = MediaHelper.photoDir + "linkPhoto.jpg";
    public static final String headPhotoPath = MediaHelper.photoDir + "head.jpg";
    public static final String headDefaultPath = MediaHelper.photoDir + "headdefault.jpg";
    public static final String circlePhotoPath = MediaHelper.photoDir + "circle.jpg";
    public static final String personBgPhotoPath = MediaHelper.photoDir + "persion_bg_url.jpg";

    public static final String liveCoverPath = MediaHelper.photoDir + "live_cover.jpg";
    public static final String industryCoverPath = MediaHelper.photoDir + "industry_cover.jpg";
    public static final String jobCoverPath = MediaHelper.photoDir + "job_cover.jpg";
    public static final String schoolCoverPath = MediaHelper.photoDir + "school_cover.jpg";
    public static final String companyCoverPath = MediaHelper.photoDir + "company_cover.jpg";

    /**
     * web缓存目录
     */
    public static final String webviewCacheDir = MediaHelper.photoDir + "webviewcache" + File.separator;

    /**
     * 网页缓存目录，接在应用私有文件目录之后
     */
    public static final String WEBVIEW_CACHE_DIR = File.separator + "webviewcache";

    /**
     * 网页中选择或拍摄的图片存放目录
     */
    public static final String IMAGE_DIR = photoDir;

    /**
     * 网页中拍摄的照片的副本
     */
    public static final String CAMERA_PHOTO_PATH = photoDir + "camera_photo.jpg";

    /**
     * Same path as imageCacheDir.
     */
    public static final String imageCacheDirAlt = Environment.getExternalStorageDirectory() + File.separator
            + App.PACKAGE_NAME + File.separator + "imagecache" + File.separator;

    /**
     * A failed load leaves duration at 0, so 0 means either an empty clip or an unreadable file.
     * The player is reset and released on both paths, and getDuration reports milliseconds.
     */
    public static int getAudioDuration(String filePath) {
        MediaPlayer player = new MediaPlayer();
        int duration = 0;
        try {
            player.setDataSource(filePath);
            player.prepare();
            duration = player.getDuration();

        } catch (Exception ignored) {
        }

        player.reset();
        player.release();

        return duration;
    }

    /**
     * 以tmpPhoto.jpg文件为数据源启动图片裁剪程序
     * 
     * @param activity
     *            Activity
     * @param maxWidth
     *            最大输出宽度
     * @param maxHeight
     *            最大输出高度
     * @param rx
     *            x比例
     * @param ry
     *            y比例
     * @return 生成的裁剪文件uri
     */
    public static Uri startCropFromCamera(Activity activity, int maxWidth, int maxHeight, int rx, int ry) {
        // The source is the camera file and the output is a separate crop file, so the photo being
        // cropped is not overwritten.
        File tmpPhoto = DirectoryUtils.getFile(MediaHelper.tmpPhotoPath);
        Uri outputUri = Uri.fromFile(new File(MediaHelper.cropTmpPhotoPath));
        startCropActivity(activity, Uri.fromFile(tmpPhoto), outputUri, maxWidth, maxHeight, rx, ry);

        return outputUri;
    }

    /**
     * 以指定文件为数据源启动图片裁剪程序
     * 
     * @param activity
     *            Activity
     * @param inputUri
     *            图片源文件
     * @param maxWidth
     *            最大输出宽度
     * @param maxHeight
     *            最大输出高度
     * @param rx
     *            x比例
     * @param ry
     *            y比例
     * @return 生成的裁剪文件uri
     */
    public static Uri startCropFromUri(Activity activity, Uri inputUri, int maxWidth, int maxHeight, int rx, int ry) {
        // The output uri is returned whether or not a crop was started; with a null inputUri
        // nothing is launched.
        Uri outputUri = Uri.fromFile(DirectoryUtils.getFile(MediaHelper.tmpPhotoPath));
        if (inputUri != null) {
            startCropActivity(activity, inputUri, outputUri, maxWidth, maxHeight, rx, ry);
        }

        return outputUri;
    }

    /**
     * 加载系统图库中的所有图片，并按相册分类
     * 
     * @param context
     *            Context
     * @return 相册列表
     */
    public static List<PhotoAibumEntity> loadPhotoAlbums(final Context context) {
        List<PhotoAibumEntity> albumList = new ArrayList<PhotoAibumEntity>();
        Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaHelper.ALBUM_PROJECTION);

        Map<String, PhotoAibumEntity> albumMap = new HashMap<String, PhotoAibumEntity>();
        if (ApplicationUtils.isExistsSDCard()) // 判断是否存在SD卡
        {
            while (cursor.moveToNext()) {
                // These indexes follow ALBUM_PROJECTION: 1 is the file path, 3 the image id, 4 the
                // bucket id and 5 the bucket name. Reordering that array breaks these reads.
                String imgPath = cursor.getString(1);

                String imgId = cursor.getString(3);
                String bucketId = cursor.getString(4);
                String bucketName = cursor.getString(5);
                // 按相册分类
                if (!albumMap.containsKey(bucketId)) {
                    // The first image of a bucket creates the album, supplies the cover id and
                    // starts the count at "1".
                    PhotoAibumEntity album = new PhotoAibumEntity();

                    album.setName(bucketName);
                    album.setBitmap(Integer.parseInt(imgId));
                    album.setCount("1");
                    album.getBitList().add(new PhotoItem(Integer.valueOf(imgId), imgPath));

                    albumMap.put(bucketId, album);

                } else {
                    PhotoAibumEntity album = albumMap.get(bucketId);
                    // The count is stored as a string, so it is parsed, incremented and written
                    // back; three images in one bucket end with count "3".
                    album.setCount(String.valueOf(Integer.parseInt(album.getCount()) + 1));

                    album.getBitList().add(new PhotoItem(Integer.valueOf(imgId), imgPath));
                }

            }
            cursor.close();

            // Albums come out in HashMap order, not in the order the query returned them.
            Iterator<String> iterator = albumMap.keySet().iterator();
            while (iterator.hasNext()) {
                String albumName = (String) iterator.next();
                albumList.add(albumMap.get(albumName));

            }

        } else {
            // Without an SD card the method returns null rather than an empty list, so callers
            // must check for null.
            albumList = null;
        }

        return albumList;
    }

    /**
     * 显示照片选择窗口
     * 
     * @param activity  当前Activity
     */
    public static void showPhotoPickDialog(Activity activity) {
        // 弹出图片选择窗口
        new AlertDialog.Builder(activity).setTitle(R.string.string_MediaHelper_add_photo)
                .setItems(new String[] { activity.getString(R.string.string_MediaHelper_take_new_photo),
                        activity.getString(R.string.string_MediaHelper_select_photo_form_album) },
                new DialogInterface.OnClickListener() {
                    // Item 0 takes a photo and item 1 picks from the album. The album path passes
                    // model 1, so it opens the system picker rather than ImageSelectActivity.
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // 拍照
                            openCamera(activity);

                        } else if (which == 1) {
                            // 选择照片
                            startPhotoSelect(activity, 1, 0);
                        }
                    }
                }).show();
    }

    /**
     * 打开照片选择界面
     * 
     * @param activity  activity
     * @param model     0-调用自定义相册   其他-调用系统相册
     * @param imageMany 选择图片数量
     */
    public static void startPhotoSelect(Activity activity, int model, int imageMany) {
        // Model 0 opens the in-app selector and passes it imageMany and a fixed model value of 1.
        // Any other model opens the system picker, which gets no imageMany. Both return under
        // REQUEST_ALBUM.
        if (model == 0) {
            Intent photo = new Intent(activity, ImageSelectActivity.class);
            photo.putExtra("imageMany", imageMany);
            photo.putExtra("model", 1);
            activity.startActivityForResult(photo,
                    MediaHelper.REQUEST_ALBUM);
        } else {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    MediaHelper.REQUEST_ALBUM);
        }
    }

    public static void startCropActivity(Activity activity, Uri inputUri, Uri outputUri, int maxWidth, int maxHeight,
            int rx, int ry) {
        // aspectX:aspectY fixes the crop ratio, for example 1 and 1 for a square, and outputX by
        // outputY sets the pixel size. With return-data false the result goes to the file at
        // EXTRA_OUTPUT rather than into the result intent.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", rx);
        intent.putExtra("aspectY", ry);
        intent.putExtra("outputX", maxWidth);
        intent.putExtra("outputY", maxHeight);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scaleUpIfNeeded", true);

        activity.startActivityForResult(intent, MediaHelper.REQUEST_CROP);
    }

    /**
     * 将Bitmap保存为JPG格式
     * 
     * @param bitmap
     *            要保存的图片
     * @param filePath
     *            保存文件路径
     * @param quality
     *            质量
     */
    public static void saveJpeg(Bitmap bitmap, String filePath, int quality) {
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            // The stream is flushed only after a successful compress and closed either way. The
            // bitmap is then recycled, so callers must not use it after saving.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                fos.flush();
            }
            fos.close();
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将Bitmap保存为PNG格式
     * 
     * @param bitmap
     *            要保存的图片
     * @param filePath
     *            保存文件路径
     * @param quality
     *            质量
     */
    public static void savePng(Bitmap bitmap, String filePath, int quality) {
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            // Same steps as saveJpeg; PNG is lossless, so the quality argument does not change the
            // output.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos)) {
                fos.flush();
            }
            fos.close();
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩图片并保存
     * 
     * @param srcFilePath
     *            源文件
     * @param targetFilePath
     *            压缩后保存文件
     * @param targetMaxSize
     *            目标最大尺寸（未使用）
     * @param isRecycle
     *            是否回收解码$srcFilePath后生成的bitmap
     * 
     */
    public static void compressImage(String srcFilePath, String targetFilePath, int targetMaxSize, boolean isRecycle) {

        try {

            // 解码为缩放图片
            Bitmap srcBitmap = BitmapUtil.decodeFileScaled(srcFilePath);
            // originSize is getBitmapSize divided by 1024, cut to an int, and it picks the JPEG
            // quality. Up to 60 keeps 100, 61 to 130 gives 95, and anything above 130 gives 90;
            // for example, 100 gives 95.
            int originSize = (int) (BitmapUtil.getBitmapSize(srcBitmap) / 1024);

            int quality = 100;
            if (originSize <= 60) {
                quality = 100;
            } else if (originSize > 60 && originSize <= 130) {
                quality = 95;

            } else if (originSize > 130) {
                quality = 90;
            }

            // 处理照片方向
            int rotation = getExifRotation(srcFilePath);
            // The saved bitmap carries no EXIF orientation, so the pixels themselves are turned;
            // without this, a shot tagged 90 would be stored sideways. A turn of 90 or 270 swaps
            // width and height.
            if (rotation != 0) {
                // 照片不是正向的
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);

                Bitmap newBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(),
                        matrix, true);
                srcBitmap = newBitmap;

            }

            // Splits the path at the last slash, for example "/sdcard/a/b.jpg" into "/sdcard/a/"
            // and "b.jpg". With no slash the index is -1, which gives an empty directory and the
            // whole path as the name.
            int index = targetFilePath.lastIndexOf("/");
            BitmapUtil.saveBitmap(targetFilePath.substring(0, index + 1), targetFilePath.substring(index + 1), srcBitmap,
                    quality, isRecycle);
        }
        catch (Exception e) {
            // Any failure, including a decode that yields no bitmap, is printed and swallowed, so
            // the caller gets no signal and the target file may be missing.
            e.printStackTrace();
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. An unreadable file, a missing tag (-1),
     * normal orientation or any mirrored value all give 0.
     */
    public static int getExifRotation(String filepath) {

        int rotation = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            // We only recognize a subset of orientation tag values
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        }
        return rotation;
    }

    public static void openCamera(final Activity activity) {

        try {
            // 判断文件夹是否存在，不存在就创建
            File vFile = new File(MediaHelper.photoDir);
            // Created first because the camera app writes straight to tmpPhotoPath, which needs
            // its directory to exist.
            if (!vFile.exists()) {
                vFile.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Stored in the static cameraUri, so code handling REQUEST_CAMERA can read the target
            // file's uri from here.
            cameraUri = Uri.fromFile(new File(tmpPhotoPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.putExtra("orientation", 0);
            activity.startActivityForResult(intent, MediaHelper.REQUEST_CAMERA);

            // 1秒后检查相机是否已在前台，未启动则提示
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // After one second the device's top task is checked. If the name of its top
                    // activity does not contain "camera", a toast reports that the camera did not
                    // start, possibly because permission was denied.
                    ActivityManager am = (ActivityManager) activity.getSystemService(activity.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
                    if (task != null
                            && !task.get(0).topActivity.toString().contains("camera")) {
                        Toast.makeText(activity, "启动相机失败,可能权限被拒绝,请在系统设置修改", Toast.LENGTH_SHORT).show();
                    }
                }
            }, 1000);

        }
        catch (Exception e) {
            // Any exception, such as no app handling the capture intent, shows the memory card
            // message for 2000 ms.
            ToastUtils.showToast(activity, R.string.string_FileUtil_EventHandler_memorycard_is_unavailable,
                    2000);
        }
    }

}
