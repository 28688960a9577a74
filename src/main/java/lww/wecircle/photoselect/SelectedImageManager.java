/*
 * Process-wide singleton that keeps two lists of ImageFolderBean, all images and selected images,
 * and lets Observers hear about selection changes. The getters return the live lists, and the
 * setters replace their contents in place, so references already handed out stay current.
 */
package lww.wecircle.photoselect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;

public class SelectedImageManager extends Observable {
    private SelectedImageManager() {
    }
    /**
     * Passed as the argument of every notification, so observers can tell where it came from.
     */
    public static Object notifyToken = new Object();

    private static SelectedImageManager instance;

    private List<ImageFolderBean> images = new ArrayList<ImageFolderBean>();
    private List<ImageFolderBean> selectedImages = new ArrayList<ImageFolderBean>();

    public static SelectedImageManager getInstance() {
        // Created lazily on the first call; the lock stops two threads from both creating an
        // instance.
        if (instance == null) {
            synchronized (SelectedImageManager.class) {
                if (instance == null)
                    instance = new SelectedImageManager();
            }
        }
        return instance;
    }

    public void setImages(Collection<? extends ImageFolderBean> i) {
        images.clear();
        if (i != null) {
            images.addAll(i);
        }
    }

    public List<ImageFolderBean> getImages() {
        return images;
    }

    public void setSelectedImages(Collection<? extends ImageFolderBean> i) {
        selectedImages.clear();
        if (i != null) {
            selectedImages.addAll(i);
        }
    }

    public List<ImageFolderBean> getSelectedImages() {
        return selectedImages;
    }

    public void notifyChanged() {
        // notifyObservers does nothing unless setChanged was called first.
        super.setChanged();
        super.notifyObservers(notifyToken);
    }

    public void clearImages() {
        images.clear();
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }
}
