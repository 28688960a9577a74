package lww.wecircle.App;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void appIsCreatedFromTheManifestWithServerSettings() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertTrue(App.BASE_URL.startsWith("http://127.0.0.1:"));
        assertEquals("127.0.0.1", App.SERVER_HOST);
        assertTrue(app.getMinScreenSide() > 0);
    }
}
