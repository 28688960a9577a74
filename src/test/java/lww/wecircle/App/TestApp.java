package lww.wecircle.App;

import org.robolectric.util.ReflectionHelpers;

import lww.wecircle.utils.ClickThrottle;

/** App as Robolectric creates it for each test (it takes Test + the manifest's class): a fresh process, whose click timer starts at 0. */
public class TestApp extends App {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        super.onCreate();
    }
}
