/*
 * Serializable record for one image: its path, thumbnail path, file name, 1-based selection order,
 * picture count and position, so lists of them fit in Intent extras.
 */
package lww.wecircle.photoselect;

import java.io.Serializable;

/**
 * 类名:lww.wecircle.photoselect.ImageFolderBean
 */
public class ImageFolderBean implements Serializable {

	private static final long serialVersionUID = 6645873496414509455L;
	public int _id;
    public String path;
    public String thumbnailsPath;//略缩图路径
    public String fileName;
    public int selectPosition;//选中的位置
    public int pisNum = 0;//图片数量
    public int position;
    
}
