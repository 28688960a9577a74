package com.valvirex.sdk;

import static lww.wecircle.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.utils.ResourceUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvirex.sdk.activity.call.CallActivity;
import com.valvirex.sdk.model.Result;
import com.valvirex.shared.call.CallState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.CopyOnWriteArrayList;

import lww.wecircle.Screens;
import lww.wecircle.utils.MeetingHelper;
import stubs.meeting.MeetingServer;
import vulture.module.call.sdk.CallSdkJni;

/** Incoming calls: the SDK opens the call screen, the user answers and uses its controls; shared content shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallScreenTest {

    private Application app;
    private final List<CallState> states = new CopyOnWriteArrayList<CallState>();
    private final List<Integer> participants = new CopyOnWriteArrayList<Integer>();
    private int engineCallsBefore;
    private long nemoId;

    @AfterClass
    public static void stopServer() {
        MeetingServer.stop();
    }

    @Before
    public void startSdk() {
        MeetingServer.start();
        engineCallsBefore = CallSdkJni.calls().size();
        app = RuntimeEnvironment.getApplication();
        Screens.awaitMeetingSdk();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, CallActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        Screens.listenToCalls(states, participants);
    }

    private BooleanSupplier engineGot(String call) {
        return () -> {
            List<String> calls = CallSdkJni.calls();
            return calls.subList(engineCallsBefore, calls.size()).stream().anyMatch(c -> c.startsWith(call));
        };
    }

    private static View view(CallActivity screen, String id) {
        return screen.findViewById(ResourceUtils.getResIdID(id));
    }

    /** Signs in (as after joining a meeting), rings from a Nemo, opens the call screen and answers. */
    private CallActivity answeredCall() {
        List<Result> joined = new CopyOnWriteArrayList<Result>();
        // a Nemo the server knows: its circle is synced at sign-in and listed in "add others"
        nemoId = MeetingServer.start().addNemo("5550", "Han Meimei");
        MeetingServer.start().addNemo("777"); // the Nemo that rings is the user's too: its calls may be recorded
        MeetingHelper.makeCallMeeting(MeetingServer.start().addMeeting("Lobby", "").number, "", "Li Lei", "u42",
                (meeting, result) -> joined.add(result));
        assertTrue(await(() -> !joined.isEmpty()));
        shadowOf(app).getNextStartedActivity();

        CallSdkJni.ring("777@HARD", "Nemo 777");
        Intent ringing = Screens.nextIntent();
        assertEquals("intent.action.call.incoming_call", ringing.getAction());
        CallActivity screen = Screens.launch(ringing);
        assertTrue(await(() -> view(screen, "conn_mt_answer_btn") != null));
        // ringing: the incoming screen alone, the in-call toolbar hidden
        assertTrue(view(screen, "conversation_toolbar").getVisibility() != View.VISIBLE);
        View nemo = view(screen, "nemo_pic"); // a Nemo rings: its icon in the profile square's place, centred
        assertTrue(nemo.isShown() && !view(screen, "user_capture").isShown() && 2 * nemo.getLeft() + nemo.getWidth() == ((View) nemo.getParent()).getWidth());

        Screens.tap(((ViewGroup) view(screen, "conn_mt_answer_btn").getParent()).getChildAt(1)); // its word, Accept
        assertTrue(await(engineGot("answerCall")));
        assertTrue(await(() -> states.contains(CallState.CALL_STATE_CONNECTED) && participants.contains(2)));
        return screen;
    }

    @Test
    public void incomingCallIsAnsweredAndControlledOnTheCallScreen() {
        CallActivity screen = answeredCall();
        Screens.tap(view(screen, "recording_btn"));
        assertTrue(await(engineGot("requestStartRecording")));
        View recordingBar = view(screen, "conversation_recordingbar");
        assertTrue(await(() -> recordingBar.getVisibility() == View.VISIBLE));
        Screens.tap(view(screen, "buzzer_btn")); // the Nemo in the main cell buzzes
        assertTrue(await(engineGot("startPlaySound")));
        Screens.tap(view(screen, "addother_btn"));
        View panel = view(screen, "conversation_add_other");
        assertEquals(View.VISIBLE, panel.getVisibility());
        Screens.shot(screen, "call-add-others");
        java.util.ArrayList<View> member = new java.util.ArrayList<View>();
        panel.findViewsWithText(member, "Han Meimei", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, member.size()); // the Nemo's circle member, once
        // the synced circle's Nemo, in Han Meimei's grid: picked, then added
        View grid = member.get(0);
        while (!(grid instanceof android.widget.GridView)) {
            grid = (View) grid.getParent();
        }
        Screens.tap(grid.findViewById(ResourceUtils.getResIdID("picture_device")));
        Screens.shot(screen, "call-add-others-picked");
        Screens.tap(view(screen, "add_other"));
        assertTrue(await(() -> MeetingServer.start().invites().toString().contains(">" + nemoId + "@HARD")));
        for (String[] button : new String[][]{{"roster_btn", "conversation_roster"}, {"stats_btn", "conversation_statics"}}) {
            Screens.tap(view(screen, button[0]));
            ViewGroup shown = (ViewGroup) view(screen, button[1]);
            assertTrue(await(() -> ((TextView) shown.getChildAt(1)).getText().toString().contains("Nemo 777 (777@HARD)")));
            Screens.tap(shown.getChildAt(0)); // its close mark, which uncovers the toolbar
        }

        Screens.tap(view(screen, "endcall_btn"));
        assertTrue(await(engineGot("dropCall")));
        assertTrue(await(() -> states.contains(CallState.CALL_STATE_DISCONNECTED)));
    }

    @Test
    public void incomingCallOpensTheCallScreenWhileTheAppHasNoScreenOpen() {
        // only the app's service runs: no task of the app, as after the user closed its screens
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        List<Result> joined = new CopyOnWriteArrayList<Result>();
        MeetingHelper.makeCallMeeting(MeetingServer.start().addMeeting("Lobby", "").number, "", "Li Lei", "u42",
                (meeting, result) -> joined.add(result));
        assertTrue(await(() -> !joined.isEmpty()));
        shadowOf(app).getNextStartedActivity();

        CallSdkJni.ring("777@HARD", "Nemo 777");
        Intent ringing = Screens.nextIntent();
        assertTrue("no call screen opened for the incoming call", ringing != null);
        assertEquals("intent.action.call.incoming_call", ringing.getAction());
    }

    @Test
    public void sharedContentShowsOnTheCallScreen() {
        CallActivity screen = answeredCall();
        Bitmap slide = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        slide.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        slide.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        MeetingServer.start().shareContent("slides-1", jpeg.toByteArray(), 320, 180);
        CallSdkJni.shareContent(MeetingServer.start().url(), "slides-1", "k1");

        View decor = screen.getWindow().getDecorView();
        assertTrue(await(() -> {
            decor.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 640, 360);
            Bitmap shot = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            int centre = shot.getPixel(320, 180);
            return Color.red(centre) > 200 && Color.green(centre) < 60 && Color.blue(centre) < 60;
        }));
    }
}
