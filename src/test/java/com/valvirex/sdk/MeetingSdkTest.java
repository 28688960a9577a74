package com.valvirex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.utils.ResourceUtils;

import com.valvirex.sdk.activity.call.CallActivity;
import com.valvirex.sdk.callback.CreateMeetingCallback;
import com.valvirex.sdk.callback.MakeCallH323Callback;
import com.valvirex.sdk.callback.MakeCallMeetingCallback;
import com.valvirex.sdk.callback.MakeCallNemoCallback;
import com.valvirex.sdk.intent.CallIntent;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Nemo;
import com.valvirex.sdk.model.Result;
import com.valvirex.sdk.model.User;
import com.valvirex.shared.call.CallState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import lww.wecircle.utils.MeetingHelper;
import stubs.meeting.MeetingServer;

/**
 * Jobs V2 to V4 through NemoSDK as the app calls it (MeetingHelper, NemoSDK's calls), against the
 * meeting server and push socket stand-ins and the call engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingSdkTest {

    private MeetingServer server;
    private Application app;
    private final List<Object[]> results = new CopyOnWriteArrayList<Object[]>();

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
        // App.onCreate ran NemoSDK.init, which binds the SDK's service; the network module reports
        // the network half a second after the service starts
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNotNull(NemoSDK.getInstance().getAIDLService());
    }

    private void waitFor(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private MakeCallMeetingCallback joinCallback() {
        return new MakeCallMeetingCallback() {
            @Override
            public void onDone(Meeting meeting, Result result) {
                results.add(new Object[]{meeting, result});
            }
        };
    }

    private Callable<Boolean> gotResult() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty();
            }
        };
    }

    @Test
    public void createMeetingReturnsTheServersNumberAndPassword() {
        MeetingHelper.createMeeting2(System.currentTimeMillis(), 3600000, "Weekly", 200, true, new CreateMeetingCallback() {
            @Override
            public void onDone(Meeting meeting, Result result) {
                results.add(new Object[]{meeting, result});
            }
        });
        waitFor(gotResult());
        Meeting meeting = (Meeting) results.get(0)[0];
        assertTrue(((Result) results.get(0)[1]).isSucceed());
        MeetingServer.Meeting made = server.meeting(meeting.getNumber());
        assertEquals("Weekly", made.name);
        assertEquals(made.password, meeting.getPassword());
        assertFalse(made.password.isEmpty());
    }

    @Test
    public void joinMeetingOpensTheCallWhichConnectsAndHangsUp() {
        final MeetingServer.Meeting m = server.addMeeting("Standup", "1234");
        m.join("2001@HARD", "Room A");
        m.join("2002@HARD", "Room B");
        final List<CallState> states = new CopyOnWriteArrayList<CallState>();
        final List<Integer> participants = new CopyOnWriteArrayList<Integer>();
        NemoSDK.getInstance().setListener(new NemoSDKListener() {
            @Override
            public void onCallStateChange(CallState state) {
                states.add(state);
            }

            @Override
            public void onParticipantChange(int count) {
                participants.add(count);
            }
        });
        MeetingHelper.makeCallMeeting2(m.number, "1234", "Li Lei", "u42", joinCallback());
        waitFor(gotResult());
        assertTrue(((Result) results.get(0)[1]).isSucceed());

        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(m.number + "**1234@CONFNO", CallIntent.getRemoteUriString(call));

        CallActivity screen = Robolectric.buildActivity(CallActivity.class, call).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return states.contains(CallState.CALL_STATE_CONNECTED) && participants.contains(3);
            }
        });
        // the hand goes up at the meeting server
        screen.findViewById(ResourceUtils.getResIdID("handup_btn")).performClick();
        waitFor(() -> m.handsUp.contains("Li Lei"));
        NemoSDK.getInstance().hangup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return states.contains(CallState.CALL_STATE_DISCONNECTED);
            }
        });
    }

    @Test
    public void callsToANemoAndAnH323EndpointOpenTheCallScreen() {
        long nemoId = server.addNemo("60001");
        User me = new User();
        me.setDisplayName("Li Lei");
        NemoSDK.getInstance().makeCallNemo(new Nemo("60001"), me, new MakeCallNemoCallback() {
            @Override
            public void onDone(Nemo nemo, Result result) {
                results.add(new Object[]{nemo, result});
            }
        });
        waitFor(gotResult());
        assertTrue(((Result) results.get(0)[1]).isSucceed());
        assertEquals(nemoId + "@HARD", CallIntent.getRemoteUriString(shadowOf(app).getNextStartedActivity()));

        server.addH323("70001");
        NemoSDK.getInstance().makeCallH323("70001", me, new MakeCallH323Callback() {
            @Override
            public void onDone(String number, Result result) {
                results.add(new Object[]{number, result});
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return results.size() == 2;
            }
        });
        assertTrue(((Result) results.get(1)[1]).isSucceed());
        assertEquals("70001@H323", CallIntent.getRemoteUriString(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void wrongMeetingPasswordIsReportedAndNoCallStarts() {
        MeetingServer.Meeting m = server.addMeeting("Standup", "1234");
        MeetingHelper.makeCallMeeting2(m.number, "9999", "Li Lei", "u42", joinCallback());
        waitFor(gotResult());
        assertFalse(((Result) results.get(0)[1]).isSucceed());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownMeetingNumberFailsWithTheServersCode() {
        MeetingHelper.makeCallMeeting2("12345", "", "Li Lei", "u42", joinCallback());
        waitFor(gotResult());
        Result result = (Result) results.get(0)[1];
        assertFalse(result.isSucceed());
        assertEquals(2001, result.getErrorCode());
    }

    @Test
    public void emptyMeetingNumberFailsAtOnce() {
        MeetingHelper.makeCallMeeting2("", "", "Li Lei", "u42", joinCallback());
        assertEquals(1, results.size());
        assertFalse(((Result) results.get(0)[1]).isSucceed());
    }
}
