/*
 * Singleton relay that passes a CirsignInfo to one IndustryPage listener through onCheck.
 * setListener ignores null, so the last non-null listener stays registered, and dispatchInfo does
 * nothing until one is set.
 */
package lww.wecircle.utils;

import lww.wecircle.activity.IndustryPage;
import lww.wecircle.datamodel.CirsignInfo;

/**
 * 将 CirsignInfo 分发给已注册的监听者
 */
public class CirsignInfoDispatcher {

    private static CirsignInfoDispatcher instance;
    private IndustryPage.IndustryListener listener;

    public static CirsignInfoDispatcher getInstance() {
        if (instance == null) {
            synchronized (CirsignInfoDispatcher.class) {
                if (instance == null) {
                    instance = new CirsignInfoDispatcher();
                }
            }
        }

        return instance;
    }

    public void setListener(IndustryPage.IndustryListener listener) {
        if (null != listener)
            this.listener = listener;
    }

    public void dispatchInfo(CirsignInfo info) {
        if (null != listener) {
            listener.onCheck(info);
        }
    }
}
