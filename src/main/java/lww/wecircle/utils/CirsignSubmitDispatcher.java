/*
 * Singleton relay that passes a CirsignInfo to a single IndustryTagsPage listener through
 * onIndustryTagChecked.
 */
package lww.wecircle.utils;

import lww.wecircle.activity.IndustryTagsPage;
import lww.wecircle.datamodel.CirsignInfo;

/**
 * 将 CirsignInfo 分发给已注册的监听者
 */
public class CirsignSubmitDispatcher {

    private static CirsignSubmitDispatcher instance;
    private IndustryTagsPage.IndustryTagListener listener;

    public static CirsignSubmitDispatcher getInstance() {
        if (instance == null) {
            synchronized (CirsignSubmitDispatcher.class) {
                if (instance == null) {
                    instance = new CirsignSubmitDispatcher();
                }
            }
        }

        return instance;
    }

    /**
     * Null is ignored, so once a listener is set it can be replaced but never cleared;
     * dispatchInfo does nothing before the first set.
     */
    public void setListener(IndustryTagsPage.IndustryTagListener listener) {
        if (null != listener)
            this.listener = listener;
    }

    public void dispatchInfo(CirsignInfo info) {
        if (null != listener) {
            listener.onIndustryTagChecked(info);
        }
    }
}
