package lww.wecircle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import com.valvirex.sdk.NemoSDK;
import com.valvirex.sdk.NemoSDKListener;
import com.valvirex.shared.call.CallState;

import lww.wecircle.App.App;
import stubs.server.Accounts;
import stubs.server.ApiServer;

/** Walks the app's screens in Robolectric as the app opens them, against the stand-ins in stubs/. */
public final class Screens {

    private Screens() {
    }

    /** Starts the HTTP API stand-in (servers.xml) emptied; waits up to 60 s while a test class before holds the port. */
    public static void startServer() {
        for (int i = 0; ; i++) {
            try {
                ApiServer.start();
                ApiServer.reset();
                return;
            } catch (IllegalStateException busy) {
                if (i >= 120) {
                    throw busy;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Stops the stand-in (each Robolectric sandbox has its own, on the same port). */
    public static void stopServer() {
        ApiServer.stop();
    }

    /** The manifest's MAIN/LAUNCHER activity, as the launcher starts it. */
    public static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Creates, starts, resumes and shows the activity the intent names (declared in the manifest, as on a device). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
            throw new android.content.ActivityNotFoundException(intent.getComponent() + " is not in the manifest");
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle(300);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen of this class as the app starts it with no extras. */
    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Lets the given time pass on the main looper while the background HTTP threads work. */
    public static void idle(long millis) {
        for (long t = 0; t <= millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets NemoSDK's service, bound at App.onCreate, start; its network module reports half a second later. */
    public static void awaitMeetingSdk() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets time pass until the condition holds (the server answered, say), up to 15 s of real time. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(50);
        }
        return true;
    }

    /** Signed in as u, as the app finds a user who signed in before (token and profile in its preferences). */
    public static void signIn(Accounts.User u) {
        App.getInstance().getDefaultPreferences().edit().putString("user_id", u.id).putString("local_token", Accounts.signIn(u))
                .putString("user_name", u.mobile).putString("nick_name", u.profile.getString("nick_name")).commit();
        App.getInstance().loadUserInfo();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text of the view with this id under root (a screen's window or a list row). */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /** The list's rows less its headers and footers. */
    public static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list's row at this position (headers counted) as its screen shows it, the list scrolled to it if need be. */
    public static View row(AbsListView list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle(100);
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("row " + position + " of " + list + " is not shown");
        }
        return row;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the screen's view and lets 1.5 s pass (the server answers). */
    public static void click(Activity a, int id) {
        tap(a.findViewById(id));
        idle(1500);
    }

    public static void clickInDialog(int id) {
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** Taps this button in each dialog shown, the topmost first (the main screen's two "Locating failed": No). */
    public static void clickInDialogs(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                tap(shown.get(i).findViewById(id));
            }
        }
    }

    /**
     * Taps the view as a finger does: scrolled into its window's sight by its scroll parents, then a touch down and up
     * at its centre through the topmost window (a dialog, popup or later screen covers those before it); fails when the
     * view is not shown, 0 px, shows no word or picture, or the touch lands on another view (covered, off screen).
     */
    public static void tap(View v) {
        press(v, "tapped", 0);
    }

    /** Holds the view as a finger does, on tap's path and check: down, these ms (of real time too: the app may count it so), up. */
    public static void hold(View v, long millis) {
        press(v, "held", millis);
    }

    /** Touches the view on tap's path and check, holds it for hold ms, then lifts; true if the view it lands on took a long press. */
    private static boolean press(View v, String done, long hold) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the window's next frames as the eye sees them:
        View root = v.getRootView(); // laid out and drawn, which settles what slides in (a drawer) as on a device
        for (int frame = 0; frame < 2 && root.getWidth() > 0 && root.getHeight() > 0; frame++) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        String name = v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? v.toString() : v.getResources().getResourceEntryName(v.getId()); // no package byte: an id set in code (a smiley's index)
        if (!v.isShown() || v.getWidth() <= 0 || v.getHeight() <= 0 || !showsSomething(v) || !v.isEnabled()) {
            throw new AssertionError(name + " can't be " + done + ": " + (!v.isShown() ? "not shown: " + hiddenBy(v)
                    : v.getWidth() + "x" + v.getHeight() + " px" + (showsSomething(v) ? "" : ", shows no word or picture")
                    + (v.isEnabled() ? "" : ", disabled")));
        }
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        Rect seen = new Rect(); // the part of it in its window's sight: a finger taps there
        boolean inSight = v.getGlobalVisibleRect(seen) && seen.intersect(0, 0, root.getWidth(), root.getHeight());
        int[] at = new int[2], topAt = new int[2]; // the windows on the screen: the touch is in the top window's terms
        root.getLocationOnScreen(at);
        View top = topWindow(seen.exactCenterX() + at[0], seen.exactCenterY() + at[1]);
        top.getLocationOnScreen(topAt);
        float x = seen.exactCenterX() + at[0] - topAt[0], y = seen.exactCenterY() + at[1] - topAt[1];
        long now = SystemClock.uptimeMillis();
        int windows = WindowManagerGlobal.getInstance().getWindowViews().size();
        Object listeners = field(v, View.class, "mListenerInfo");
        View.OnTouchListener own = listeners == null ? null
                : (View.OnTouchListener) field(listeners, listeners.getClass(), "mOnTouchListener");
        boolean[] reached = {false}; // the touch came to the view (it or what holds it may take it), or to a view in it
        v.setOnTouchListener((view, e) -> (reached[0] = true) && own != null && own.onTouch(view, e));
        View hit = inSight && top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)) ? top : null;
        v.setOnTouchListener(own);
        for (Object t; hit instanceof ViewGroup && (t = field(hit, ViewGroup.class, "mFirstTouchTarget")) != null; ) {
            hit = (View) field(t, t.getClass(), "child"); // down the views that took the touch, to the last
        }
        for (View up = hit; !reached[0] && up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            reached[0] = up == v;
        }
        if (!reached[0]) {
            throw new AssertionError(name + " can't be " + done + ": " + (inSight ? "the touch at (" + x + ", " + y + ") in " + (top == root
                    ? "its " : "a window above its, ") + top.getWidth() + "x" + top.getHeight() + ", lands on " + hit : "out of its window's sight"));
        }
        boolean[] held = {false};
        View heard = hit != null ? hit : v; // the view the touch lands on (none took it: the view, which then takes no long press)
        if (hold > 0) {
            View.AccessibilityDelegate told = heard.getAccessibilityDelegate();
            View.AccessibilityDelegate tells = told != null ? told : new View.AccessibilityDelegate();
            heard.setAccessibilityDelegate(new View.AccessibilityDelegate() { // the view tells of a long press it takes
                @Override
                public void sendAccessibilityEvent(View host, int type) {
                    held[0] |= type == android.view.accessibility.AccessibilityEvent.TYPE_VIEW_LONG_CLICKED;
                    tells.sendAccessibilityEvent(host, type);
                }
            });
            try {
                Thread.sleep(hold);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
            heard.setAccessibilityDelegate(told);
            List<View> opened = WindowManagerGlobal.getInstance().getWindowViews();
            if (opened.size() > windows && (((WindowManager.LayoutParams) opened.get(opened.size() - 1).getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                top.dispatchWindowFocusChanged(false); // a window it opened took the focus: on a device no click follows
            }
        }
        top.dispatchTouchEvent(MotionEvent.obtain(now, now + Math.max(80, hold), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the click it posts (a list: once pressed)
        return held[0];
    }

    /**
     * The topmost shown window that takes a touch at this point of the screen: of a screen not finished (its dialogs and
     * popups included), touchable, and holding the point unless it takes touches outside it too (a dialog, a focusable popup).
     */
    private static View topWindow(float x, float y) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View w = windows.get(i), in = w instanceof ViewGroup && ((ViewGroup) w).getChildCount() > 0 ? ((ViewGroup) w).getChildAt(0) : w;
            Context c = in.getContext(); // the activity the window's views belong to
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            int flags = ((WindowManager.LayoutParams) w.getLayoutParams()).flags, at[] = new int[2];
            w.getLocationOnScreen(at);
            if (w.isShown() && (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0
                    && !(c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed()))
                    && ((flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0
                    || new Rect(at[0], at[1], at[0] + w.getWidth(), at[1] + w.getHeight()).contains((int) x, (int) y))) {
                return w;
            }
        }
        throw new AssertionError("no screen is shown");
    }

    /** The view, or the view holding it, that is hidden or in no window. */
    private static View hiddenBy(View v) {
        while (v.getVisibility() == View.VISIBLE && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The framework's own field of o (a view's listeners, a group's touch target). */
    private static Object field(Object o, Class<?> in, String name) {
        try {
            Field f = in.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The view, or a view in it, shows a word or a picture (a word-less text's background only if a bitmap or vector; an
     * edit box its box; a plain colour background none), or draws its own (the app's view overriding onDraw: a switch).
     */
    private static boolean showsSomething(View v) {
        if (!v.isShown() || v.getWidth() <= 0 || v.getHeight() <= 0) {
            return false;
        }
        Drawable back = v.getBackground() == null ? null : v.getBackground().getCurrent();
        if (v instanceof TextView ? ((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null || v instanceof CompoundButton || v instanceof EditText
                || Arrays.stream(((TextView) v).getCompoundDrawables()).anyMatch(Objects::nonNull)
                || back instanceof BitmapDrawable || back instanceof VectorDrawable
                : back != null && !(back instanceof ColorDrawable)
                || v instanceof ImageView && ((ImageView) v).getDrawable() != null || !(v instanceof ViewGroup || v instanceof ImageView) && drawsItself(v.getClass())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsSomething(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The class, or one it extends below the framework's, overrides onDraw. */
    private static boolean drawsItself(Class<?> c) {
        try {
            return !c.getName().startsWith("android.") && c.getDeclaredMethod("onDraw", Canvas.class) != null;
        } catch (NoSuchMethodException e) {
            return drawsItself(c.getSuperclass());
        }
    }

    /** The meeting SDK reports the call's states and participant counts into these lists. */
    public static void listenToCalls(List<CallState> states, List<Integer> participants) {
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
    }

    /** The phone book (or gallery) the app reads: the rows of the last {@link #phoneBook} (or {@link #gallery}) call. */
    public static class PhoneBook extends ContentProvider {
        static MatrixCursor rows;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { rows.moveToPosition(-1); return rows; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Gives the phone these contacts (name, number, name, number, ...). */
    public static void phoneBook(String... namesAndNumbers) {
        PhoneBook.rows = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            PhoneBook.rows.addRow(new Object[]{namesAndNumbers[i], namesAndNumbers[i + 1]});
        }
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** Gives the phone's gallery (MediaStore) these picture files. */
    public static void gallery(String... paths) {
        PhoneBook.rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        for (int i = 0; i < paths.length; i++) {
            PhoneBook.rows.addRow(new Object[]{i + 1, paths[i]});
        }
        Robolectric.setupContentProvider(PhoneBook.class, MediaStore.AUTHORITY);
    }

    /** The next activity intent the app starts, waiting up to 15 s of real time; null if none. */
    public static Intent nextIntent() {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            idle(50);
        }
        return null;
    }

    /** The app's next start of this service (there must be one). */
    public static Intent nextStart(Class<?> service) {
        Intent intent = shadowOf(App.getInstance()).getNextStartedService();
        return service.getName().equals(intent.getComponent().getClassName()) ? intent : nextStart(service);
    }

    /** Opens the next screen the app starts (after from) and returns it, or null if none comes. */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = nextIntent();
        return intent == null ? null : Screens.<T>launch(intent);
    }

    /** The result a finished screen set, handed back to the screen that started it. */
    public static void giveResult(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** The build directory (target/ or the -Dbuild.dir one): where the resources apk is. */
    private static File buildDir() {
        Properties config = new Properties();
        try (InputStream in = ClassLoader.getSystemResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new File(config.getProperty("android_resource_apk")).getParentFile();
    }

    /** Ends the views' entry animations, which outside the window's frames would leave rows invisible in a shot. */
    private static void endAnimations(View view) {
        view.clearAnimation();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            endAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Prints the screen's class, saves a 480x800 PNG of its window under target/screens/ and answers it. */
    public static Bitmap shot(Activity activity, String name) {
        idle(100);
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth(), height = decor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // two frames half a second apart, as a device's frames come: the first runs what views do while drawn (a list
        // header's scroller) and starts what a drawable starts when drawn (a picture's cross-fade from its placeholder)
        for (int frame = 0; frame < 2; frame++) {
            if (frame > 0) {
                idle(500);
            }
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            endAnimations(decor);
            decor.draw(new Canvas(bitmap));
        }
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), // back to its window's size
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        File file = new File(new File(buildDir(), "screens"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("screen " + activity.getClass().getName() + " -> " + file);
        return bitmap;
    }

    /**
     * Long-presses the view as a finger does, on tap's path and check, held for the long-press time; fails also when the
     * view the touch lands on takes no long press.
     */
    public static void longPress(View v) {
        if (!press(v, "long-pressed", android.view.ViewConfiguration.getLongPressTimeout() + 100)) {
            throw new AssertionError(v + " can't be long-pressed: the view the touch lands on takes no long press");
        }
    }
}
