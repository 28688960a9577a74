package lww.wecircle.circlechat;

/**
 * A video on the device, as the video picker lists it: media id, title, file path, duration in ms
 * and size in bytes.
 */
public class VideoItem {
    public int id;
    public String title;
    public String filePath;
    public int duration;
    public int size;
}
