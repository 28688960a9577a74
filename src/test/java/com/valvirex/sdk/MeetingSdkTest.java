package com.valvirex.sdk;

import static lww.wecircle.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.utils.UploadLogUtil;

import com.valvirex.sdk.intent.CallIntent;
import com.valvirex.sdk.model.Nemo;
import com.valvirex.sdk.model.Result;
import com.valvirex.sdk.model.User;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipInputStream;

import lww.wecircle.Screens;
import lww.wecircle.utils.MeetingHelper;
import stubs.meeting.MeetingServer;

/** Calls to Nemos and H.323 endpoints and failed joins through NemoSDK as the app calls it (MeetingHelper, NemoSDK); the crash-log upload at sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MeetingSdkTest {

    private MeetingServer server;
    private Application app;
    private final List<Result> results = new CopyOnWriteArrayList<Result>();

    @BeforeClass
    public static void startServers() {
        MeetingServer.start();
    }

    @AfterClass
    public static void stopServers() {
        MeetingServer.stop();
    }

    @Before
    public void waitForTheService() {
        MeetingServer.reset();
        server = MeetingServer.start();
        app = RuntimeEnvironment.getApplication();
        Screens.awaitMeetingSdk();
        assertNotNull(NemoSDK.getInstance().getAIDLService());
    }

    @Test
    public void callsToANemoAndAnH323EndpointOpenTheCallScreen() {
        long nemoId = server.addNemo("60001");
        User me = new User();
        me.setDisplayName("Li Lei");
        NemoSDK.getInstance().makeCallNemo(new Nemo("60001"), me, (nemo, result) -> results.add(result));
        assertTrue(await(() -> results.size() == 1));
        assertTrue(results.get(0).isSucceed());
        assertEquals(nemoId + "@HARD", CallIntent.getRemoteUriString(Screens.nextIntent()));

        server.addH323("70001");
        NemoSDK.getInstance().makeCallH323("70001", me, (number, result) -> results.add(result));
        assertTrue(await(() -> results.size() == 2));
        assertTrue(results.get(1).isSucceed());
        assertEquals("70001@H323", CallIntent.getRemoteUriString(Screens.nextIntent()));
    }

    @Test
    public void wrongMeetingPasswordIsReportedAndNoCallStarts() {
        MeetingServer.Meeting m = server.addMeeting("Standup", "1234");
        MeetingHelper.makeCallMeeting(m.number, "9999", "Li Lei", "u42", (meeting, result) -> results.add(result));
        assertTrue(await(() -> results.size() == 1));
        assertFalse(results.get(0).isSucceed());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void crashLogsAreZippedAndUploadedAfterSignIn() throws Exception {
        File crash = new File(UploadLogUtil.ROOT_LOG_FOLDER, "crash_1.log"); // left by an earlier crash
        crash.getParentFile().mkdirs();
        Files.write(crash.toPath(), "boom".getBytes("UTF-8"));
        MeetingHelper.makeCallMeeting(server.addMeeting("Lobby", "").number, "", "Li Lei", "u42", (meeting, result) -> results.add(result));
        assertTrue(await(() -> !results.isEmpty() && !crash.exists())); // uploaded, then deleted
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.logUploads().get(0)));
        assertEquals("crash_1.log", zip.getNextEntry().getName());
    }

    @Test
    public void emptyMeetingNumberFailsAtOnce() {
        MeetingHelper.makeCallMeeting("", "", "Li Lei", "u42", (meeting, result) -> results.add(result));
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSucceed());
    }
}
