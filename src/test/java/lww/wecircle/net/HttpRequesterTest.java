package lww.wecircle.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.util.SparseArray;

import com.alibaba.fastjson.TypeReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.response.ResponseParser;

/** HttpRequester against a local HTTP server; ResponseParser's mapping of reply codes. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    private App app;
    private HttpServer server;
    private final LinkedList<String> replies = new LinkedList<String>();
    private volatile String lastBody;

    /** Records what the requester hands to the screen: (object, 0 fresh | 1 cached). */
    private static class Recorder implements ObjectIntCallback {
        final List<Object> objects = new ArrayList<Object>();
        final List<Integer> codes = new ArrayList<Integer>();

        @Override
        public void onItemEvent(Object obj, int num) {
            objects.add(obj);
            codes.add(num);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        UserInfo.getInstance().user_id = "u1";
        app.getDefaultPreferences().edit().putString("local_token", "tok-1").commit();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange ex) -> {
            lastBody = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            byte[] out = replies.isEmpty() ? "{}".getBytes("UTF-8") : replies.poll().getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        UserInfo.getInstance().user_id = null;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void await(Recorder rec, int count) {
        lww.wecircle.Screens.await(() -> rec.objects.size() >= count);
        assertEquals(count, rec.objects.size());
    }

    private void request(String path, Recorder rec) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("circle_id", "7"));
        new HttpRequester(app, params, true, true, rec, (Handler) null).request(url(path));
    }

    private static void assertPart(String body, String name, String value) {
        assertTrue(name, body.matches("(?s).*name=\"" + name + "\"\r\n(?:[^\r\n]+\r\n)*\r\n" + value + "\r\n.*"));
    }

    @Test
    public void requestSendsAppIdTokenAndFilePartsAndDeliversTheReply() throws Exception {
        File image = File.createTempFile("pic", ".jpg");
        Files.write(image.toPath(), "JPEGDATA".getBytes("UTF-8"));
        String reply = "{\"code\":\"0\",\"result\":true,\"msg\":\"ok\",\"data\":\"\"}";
        replies.add(reply);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("content", "hello"));
        params.add(new BasicNameValuePair("image1", image.getPath()));
        Recorder rec = new Recorder();
        new HttpRequester(app, params, true, true, rec, (Handler) null).request(url("/Hyhh/News/AddCircleNews"));
        await(rec, 1);

        assertPart(lastBody, "app_id", "3");
        assertPart(lastBody, "token", "tok-1");
        assertPart(lastBody, "content", "hello");
        assertTrue(lastBody.contains("name=\"image1\"; filename=\"" + image.getName() + "\""));
        assertTrue(lastBody.contains("JPEGDATA"));
        assertEquals(reply, rec.objects.get(0));
        assertEquals(Integer.valueOf(0), rec.codes.get(0));
    }

    @Test
    public void expiredTokenIsBroadcastOnceForTheWholeApp() {
        app.permissionChecked = false;
        String expired = "{\"code\":\"9999\",\"result\":false,\"msg\":\"token expired\",\"data\":\"\"}";
        replies.add(expired);
        replies.add(expired);
        Recorder rec = new Recorder();
        request("/Hyhh/UserCenter/LogOut", rec);
        await(rec, 1);
        request("/Hyhh/UserCenter/LogOut", rec);
        await(rec, 2);

        int broadcasts = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("token_overtime".equals(intent.getAction())) broadcasts++;
        }
        assertEquals(1, broadcasts);
    }

    @Test
    public void aCachedReplyIsDeliveredBeforeTheFreshOne() {
        String first = "{\"code\":\"0\",\"msg\":\"\",\"data\":\"old\"}";
        String second = "{\"code\":\"0\",\"msg\":\"\",\"data\":\"new\"}";
        replies.add(first);
        replies.add(second);
        Recorder rec = new Recorder();
        request("/Hyhh/Circles/GetMyCircles", rec);
        await(rec, 1);
        request("/Hyhh/Circles/GetMyCircles", rec);
        await(rec, 3);

        assertEquals(first, rec.objects.get(1));
        assertEquals(Integer.valueOf(1), rec.codes.get(1));
        assertEquals(second, rec.objects.get(2));
        assertEquals(Integer.valueOf(0), rec.codes.get(2));
    }

    @Test
    public void parserKeysTheResultByReplyCode() {
        ResponseParser mapParser = new ResponseParser(new TypeReference<Map<String, Object>>() {
        }.getType());
        SparseArray<Object> ok = mapParser.parseResponse("{\"code\":0,\"result\":true,\"msg\":\"ok\",\"data\":{\"circle_id\":\"7\"}}");
        assertEquals("7", ((Map<?, ?>) ok.get(0)).get("circle_id"));

        SparseArray<Object> empty = mapParser.parseResponse("{\"code\":2440,\"result\":false,\"msg\":\"no more\",\"data\":\"\"}");
        assertEquals(1, empty.size());
        assertEquals("no more", empty.get(2440));

        SparseArray<Object> text = new ResponseParser(String.class).parseResponse("{\"code\":0,\"msg\":\"sent\",\"data\":\"order-9\"}");
        assertEquals("sent", text.get(0));
        assertEquals("order-9", text.get(1));

        assertEquals(-1, mapParser.parseResponse("<html>").keyAt(0));
    }
}
