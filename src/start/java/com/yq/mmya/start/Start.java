package com.yq.mmya.start;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.yq.mmya.activity.StartActivity;
import com.yq.mmya.service.UserService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.ForType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.security.Permission;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app under Robolectric (its host here) against the server stand-in, and lets a
 * person use it from the terminal (the commands are in README.md; an empty line looks again, once the app
 * has closed it starts it again). The app's clock follows the real one, also while a command is awaited.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, Device.PlaceholderRecorder.class, Start.Browser.class, Start.Screen.class,
        Start.GroupScreen.class})
public class Start {

    public static void main(String[] args) {
        // Runs through JUnit, so Robolectric's runner sets up the Android environment for run().
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // The security manager installed in run() refuses every exit. It is removed first, or this
        // exit would be refused too.
        System.setSecurityManager(null);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Its web view keeps the pages it loads in its history, as a device's does (Robolectric's keeps none). */
    @Implements(WebView.class)
    public static class Browser extends ShadowWebView {
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            pushEntryToHistory(url);
            super.loadUrl(url, headers);
        }
    }

    /**
     * Its screens: the back key ends a screen through the screen's own finish(), as on a device (Robolectric's
     * goes round it), and a screen that is gone starts nothing.
     */
    @Implements(Activity.class)
    public static class Screen extends ShadowActivity {
        @RealObject
        private Activity screen;

        @Implementation
        protected void onBackPressed() {
            screen.finish();
        }

        @Implementation
        protected void startActivityForResult(Intent intent, int requestCode, Bundle options) {
            if (!screen.isDestroyed()) reflector(Starter.class, screen).startActivityForResult(intent, requestCode, options);
        }
    }

    /** The same for screens that host others (the app's own are such); ActivityGroup's methods stay real. */
    @Implements(ActivityGroup.class)
    public static class GroupScreen extends Screen {
    }

    // direct = true makes calls reach Activity's own method, passing over the Screen shadow.
    @ForType(value = Activity.class, direct = true)
    interface Starter {
        void startActivityForResult(Intent intent, int requestCode, Bundle options);
    }

    private static final String DEMO_PHONE = "13800000000";
    private static final String DEMO_PASSWORD = "123456";

    // The started screens, top first. Their lifecycle is driven only from here.
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    // -1 means no result is expected. close() sends a result only for a code of 0 or more.
    private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();
    // Filled by the reader thread, so the main loop can keep the app's clock running while it
    // waits for input.
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private int toastsPrinted;
    private Bitmap screen;

    @Test
    public void run() throws Exception {
        // Robolectric's clock starts at its boot; the app's starts at the real time.
        SystemClock.setCurrentTimeMillis(now());
        server.StandInServer stand = server.StandInServer.start();
        Device.sounds();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The host's SDK-sandbox check asks a package manager Robolectric lacks: off, so that the main
        // screen's tab pages (LocalActivityManager) can start.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        account(stand);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        Thread reader = new Thread(() -> {
            try {
                // When input ends, quit is queued, so the loop ends instead of waiting for ever.
                for (String read; (read = in.readLine()) != null; ) lines.add(read);
            } catch (Exception ignored) {
            }
            lines.add("quit");
        });
        // A daemon thread, so a reader still blocked on input does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // The app's own exit (System.exit) ends the app, not the start with the stand-in and its accounts.
        System.setSecurityManager(new SecurityManager() {
            // Every permission is allowed; only exit is refused.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Thrown out of the app's System.exit call and caught around command() as the
                // app's end.
                throw new Exit();
            }
        });
        launch();
        while (true) {
            settle();
            if (stack.isEmpty()) {
                System.out.print("(the app has closed: an empty line starts it again, quit ends)\n> ");
            } else {
                show();
                System.out.print("> ");
            }
            System.out.flush();
            String line;
            while ((line = lines.poll(50, TimeUnit.MILLISECONDS)) == null) step();
            if (line.trim().equals("quit")) break;
            try {
                // While the app is closed, any line starts it again.
                if (stack.isEmpty()) launch();
                else command(line.trim());
            } catch (Exit e) {
                end();
            } catch (Exception e) {
                // Any other failure is printed, and the session goes on.
                System.out.println("! " + e);
            }
        }
    }

    /** The launcher icon: the app starts at its splash, with what it saved last time. */
    private void launch() {
        stack.push(Robolectric.buildActivity(StartActivity.class).setup());
        // The launched screen has no screen below it to receive a result.
        requestCodes.put(stack.peek(), -1);
    }

    /** The app ended its process: its screens and their windows go at once, what it stored stays. */
    private void end() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> screen = stack.pop();
            requestCodes.remove(screen);
            // A resumed screen is paused first. Exceptions from the app's callbacks do not stop
            // the teardown.
            try {
                (screen.get().isResumed() ? screen.pause() : screen).stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        // A copy is iterated because removing windows changes the list. Dialogs and popups left
        // open go too.
        for (View window : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
            WindowManagerGlobal.getInstance().removeView(window, true);
        }
    }

    /** The app's call to System.exit, turned back. */
    private static class Exit extends SecurityException {
    }

    /** One account is there already, made as the app makes one, so that logging in can be tried at once. */
    private static void account(server.StandInServer stand) {
        UserService us = UserService.getInstance();
        us.request(DEMO_PHONE, true);
        String code = stand.lastCode(DEMO_PHONE);
        us.valid(DEMO_PHONE, code);
        us.register(DEMO_PHONE, code, DEMO_PASSWORD, null, "演示用户", 1, 110000, 110100, 110101, 631152000000L, 0, 0,
                null, "210", "start", "start", "35");
        System.out.println("(an account to log in with: " + DEMO_PHONE + " / " + DEMO_PASSWORD + ")");
    }

    private Activity top() {
        return stack.peek().get();
    }

    private static long now() {
        return Instant.now().toEpochMilli();
    }

    /**
     * Lets the workers and the main looper run, drawing the screen, until it is still: a second with no
     * screen followed, no frame coming (nothing animates) and no background task at work; 10 s at most.
     */
    private void settle() throws InterruptedException {
        // quiet counts 50 ms rounds without activity, and 20 rounds make a second. all caps the
        // loop at 200 rounds, 10 s.
        for (int quiet = 0, all = 0; quiet < 20 && all < 200 && !stack.isEmpty(); quiet++, all++) {
            Thread.sleep(50);
            boolean followed = step();
            // Stepping may end the app or close its last screen.
            if (stack.isEmpty()) break;
            draw();
            long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            // A looper task due within the next 50 ms, such as an animation frame, counts as
            // activity.
            if (followed || due > 0 && due <= SystemClock.uptimeMillis() + 50
                    || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) quiet = 0;
        }
    }

    /** Lets real time pass for the app and its screens for ms milliseconds. */
    private void pass(long ms) throws InterruptedException {
        // Sleeps in 20 ms slices and steps after each, so timers and started screens are handled
        // as time passes.
        for (long end = now() + ms; now() < end; step()) Thread.sleep(20);
    }

    /**
     * The app's clock catches up with the real one (the main looper runs what falls due); started and
     * finished activities are followed, a finished one wherever it stands. Tells whether one was.
     */
    private boolean step() {
        // Runs the main looper up to real time. max(0, …) avoids asking for a negative time when
        // the app's clock is already ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now() - SystemClock.uptimeMillis())));
        if (stack.isEmpty()) return false;
        // Every start is logged twice (plain and for-result lists); the for-result one carries the request code.
        ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
        if (started != null) {
            // The plain list is cleared too, so starts already handled do not pile up there.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // An intent with an explicit component opens a screen of the app. Anything else goes
            // to the device's apps.
            if (started.intent.getComponent() != null) {
                open(started.intent, started.requestCode);
            } else {
                device(started);
            }
            // One event is handled per step; the caller steps again.
            return true;
        }
        // Any finishing screen is closed, not only the top one.
        for (ActivityController<? extends Activity> screen : stack) {
            if (screen.get().isFinishing()) {
                close(screen);
                return true;
            }
        }
        return false;
    }

    /**
     * The innermost screen shown in a screen: the current tab of the main screen, or the page a tab hosts in
     * turn; it has the focus, as on a device. The screen itself when it embeds none.
     */
    private static Activity shown(Activity screen) {
        // Recurses through nested groups. A finishing tab counts as gone.
        Activity tab = screen instanceof ActivityGroup ? ((ActivityGroup) screen).getLocalActivityManager().getCurrentActivity() : null;
        return tab == null || tab.isFinishing() ? screen : shown(tab);
    }

    /** The device's own apps: the camera saves a plain picture where it is asked to; nothing else is there. */
    private void device(ShadowActivity.IntentForResult started) {
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()) && output != null) {
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(70, 130, 180));
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                System.out.println("! camera: " + e);
            }
            System.out.println("(camera: took a picture)");
            // RESULT_OK with an empty intent: the picture is at the URI the app gave, not in the
            // result.
            shadowOf(top()).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        } else {
            System.out.println("(this device has no app for " + started.intent.getAction() + ")");
            // A cancel goes back only to a start that asked for a result.
            if (started.requestCode >= 0) shadowOf(top()).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        try {
            // Loaded by name. A class that is not in the app is reported, and nothing is pushed.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The screen below is paused before the new one is set up.
            stack.peek().pause();
            stack.push(Robolectric.buildActivity(type, intent).setup());
            requestCodes.put(stack.peek(), requestCode);
        } catch (ClassNotFoundException e) {
            System.out.println("! no activity " + intent.getComponent().getClassName());
        }
    }

    /** A finished screen goes; the one below it, which started it, gets its result and, when shown now, resumes. */
    private void close(ActivityController<? extends Activity> done) {
        // Only a screen that was on top hands the resume back to the one below it.
        boolean shown = done == stack.peek();
        List<ActivityController<? extends Activity>> screens = new ArrayList<>(stack);
        int at = screens.indexOf(done);
        // The stack lists the top first, so the next entry is the screen below.
        ActivityController<? extends Activity> below = at + 1 < screens.size() ? screens.get(at + 1) : null;
        stack.remove(done);
        // launch() and open() give every stacked screen an entry, so the unboxing never sees null.
        int requestCode = requestCodes.remove(done);
        Activity child = done.get();
        // Its dialogs and popups (the windows above it, up to the next screen) go with it, as on a device.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews(), above = new ArrayList<>();
        List<View> screenWindows = new ArrayList<>();
        for (ActivityController<? extends Activity> screen : stack) screenWindows.add(screen.get().getWindow().getDecorView());
        // Windows are listed in the order they were added, so the windows after this screen's, up
        // to the next screen's, belong to it.
        int own = windows.indexOf(child.getWindow().getDecorView());
        for (int i = own + 1; own >= 0 && i < windows.size() && !screenWindows.contains(windows.get(i)); i++) above.add(windows.get(i));
        // Paused only when resumed. Exceptions from the app's teardown are ignored so that the
        // closing goes on.
        try {
            (child.isResumed() ? done.pause() : done).stop().destroy();
        } catch (RuntimeException ignored) {
        }
        // Removed immediately, not on a later frame.
        for (View window : above) WindowManagerGlobal.getInstance().removeView(window, true);
        // The bottom screen has no screen to resume or to receive its result.
        if (below == null) return;
        // A result goes to the screen that asked for it: the shown tab when the screen below hosts tabs.
        if (requestCode >= 0) {
            shadowOf(shown(below.get())).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        // A finished screen is never resumed: it goes on the next step.
        if (shown && !below.get().isFinishing()) below.resume();
    }

    /** The top-most window: the last shown dialog or popup above the top screen, else the screen. */
    private View window() {
        View screen = top().getWindow().getDecorView();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Searches only while the screen's window is in the list, from the newest window down to
        // just above it. The first shown window wins.
        for (int i = windows.size() - 1; i > windows.indexOf(screen) && windows.indexOf(screen) >= 0; i--) {
            if (windows.get(i).isShown()) return windows.get(i);
        }
        return screen;
    }

    private void show() throws Exception {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Only toasts shown since the last prompt are printed.
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            String toast = ReflectionHelpers.getField(shadowOf(toasts.get(toastsPrinted)), "text");
            // A toast with no text, such as one with a custom view, is skipped.
            if (toast != null) System.out.println("[toast] " + toast);
        }
        View window = window();
        // Popup window roots have class names starting with Popup. Any other window above the
        // screen is called a dialog.
        System.out.println("== " + top().getClass().getSimpleName() + (window == top().getWindow().getDecorView() ? ""
                : window.getClass().getSimpleName().startsWith("Popup") ? " (popup)" : " (dialog)"));
        print(window, "");
        if (draw()) {
            File png = new File("target/start/screen.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screen saved to " + png.getPath() + ")");
        }
    }

    /** Draws the top screen, and the top-most window over it, as a device's frame does (view animations move on). */
    private boolean draw() {
        View root = top().getWindow().getDecorView(), window = window();
        // Nothing to draw before layout; the caller then saves no picture.
        if (root.getWidth() == 0 || root.getHeight() == 0) return false;
        if (screen == null || screen.getWidth() != root.getWidth() || screen.getHeight() != root.getHeight()) {
            screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Cleared each time, so areas the root leaves unpainted are black rather than left over
        // from the last picture.
        screen.eraseColor(Color.BLACK);
        // No frame is ever drawn here, so the windows' drawing time would stay 0 and a view in the middle of an
        // animation (the yacht gift's slide) would be drawn at its first frame: draw them as they are now.
        // A window added but not attached yet (its first traversal still to come) is drawn once it is.
        for (View drawn : new View[] {root, window}) {
            Object attached = ReflectionHelpers.getField(drawn, "mAttachInfo");
            if (attached == null) return false;
            ReflectionHelpers.setField(attached, "mDrawingTime", SystemClock.uptimeMillis());
        }
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        if (window != root) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            Rect at = new Rect();
            // Placed by its gravity and x/y offsets within the screen, as the window manager
            // places it.
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, root.getWidth(), root.getHeight()),
                    params.x, params.y, at);
            canvas.translate(at.left, at.top);
            window.draw(canvas);
        }
        return true;
    }

    private void print(View view, String indent) {
        // Invisible and gone views are left out, with their children.
        if (view.getVisibility() != View.VISIBLE) return;
        String name = idName(view);
        String text = view instanceof EditText ? "[" + ((EditText) view).getText() + "]"
                : view instanceof TextView ? String.valueOf(((TextView) view).getText())
                : view instanceof WebView ? "<" + ((WebView) view).getUrl() + ">" : "";
        if (view instanceof Checkable) text += ((Checkable) view).isChecked() ? " (on)" : " (off)";
        if (name != null || !text.isEmpty()) {
            System.out.println(indent + (name != null ? name : "-") + " " + view.getClass().getSimpleName()
                    + (text.isEmpty() ? "" : ": " + text.replace('\n', ' ')));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are indented only under a named view, so unnamed wrappers add no depth.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), name != null ? indent + "  " : indent);
        }
    }

    private String idName(View view) {
        // Ids the app sets itself (a position) are no resources: they have no name.
        if (view.getId() == View.NO_ID || view.getId() >>> 24 == 0) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void find(View view, String id, List<View> found) {
        // Only visible views are found, so commands reach what a person would see.
        if (view.getVisibility() != View.VISIBLE) return;
        if (id.equals(idName(view))) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) find(group.getChildAt(i), id, found);
        }
    }

    private View view(String id, int n) {
        List<View> found = new ArrayList<>();
        find(window(), id, found);
        // n counts from 0 among the visible matches, in tree order.
        if (found.size() <= n) throw new IllegalArgumentException("no visible view " + id + (n > 0 ? " #" + n : ""));
        return found.get(n);
    }

    /** A finger on the screen: down at (x, y) of view v, held for holdMs, moved by (dx, dy) in forty steps, up. */
    private void finger(View v, float x, float y, float dx, float dy, long holdMs) throws InterruptedException {
        int[] at = new int[2];
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true); // scrolled into view first, as a person does
        v.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // The coordinates are relative to the window, so events go to the root view.
        touch(v.getRootView(), down, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y);
        pass(holdMs);
        // Forty moves of one fortieth each, none when the finger stays still. Example: dy of 300
        // px gives 7.5 px steps.
        for (int i = 1; i <= 40 && (dx != 0 || dy != 0); i++) {
            touch(v.getRootView(), down, MotionEvent.ACTION_MOVE, at[0] + x + dx * i / 40, at[1] + y + dy * i / 40);
        }
        // The lift is at the full offset, even when no move was sent.
        touch(v.getRootView(), down, MotionEvent.ACTION_UP, at[0] + x + dx, at[1] + y + dy);
    }

    private static void touch(View window, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
        // About one frame per event, so work posted by the touch can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private static View row(View v) {
        while (v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    private void command(String line) throws Exception {
        if (line.isEmpty()) return;
        // At most three words, so the third keeps its spaces, as in text to type or the words of a
        // link.
        String[] words = line.split(" ", 3);
        // tap and swipe take an index among matching views; other commands use the first match.
        int n = words.length > 2 && words[0].matches("tap|swipe") ? Integer.parseInt(words[2]) : 0;
        // The named view must be visible now, else the command fails with a message.
        View v = words.length > 1 && words[0].matches("tap|type|hold|pull|swipe|scroll") ? view(words[1], n) : null;
        float dp = top().getResources().getDisplayMetrics().density;
        switch (words[0]) {
            case "back": {
                // The device's key, down and up: to a dialog or popup on top, else to the innermost screen
                // (the shown tab of the main screen, or the page that tab hosts).
                View window = window();
                Activity screen = shown(top());
                // Both key actions go to the target chosen before the down is sent.
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (window != top().getWindow().getDecorView()) window.dispatchKeyEvent(key);
                    else screen.dispatchKeyEvent(key);
                }
                break;
            }
            case "hold":
                // Seconds, 2 by default, with no movement.
                finger(v, v.getWidth() / 2f, v.getHeight() / 2f, 0, 0, (long) (1000 * Double.parseDouble(words.length > 2 ? words[2] : "2")));
                break;
            case "pull":
                // 300 dp from the view's middle: upward for "up", otherwise downward.
                finger(v, v.getWidth() / 2f, v.getHeight() / 2f, 0, (line.endsWith(" up") ? -300 : 300) * dp, 0);
                break;
            case "swipe": {
                // The row drawn aside to the left, then a tap on what shows under it (a conversation's delete).
                View row = row(v);
                // Starts 10 dp inside the right edge and drags left by 80% of the row. The second
                // touch taps the same spot, where the opened menu now is.
                finger(row, row.getWidth() - 10 * dp, row.getHeight() / 2f, -row.getWidth() * 0.8f, 0, 0);
                finger(row, row.getWidth() - 10 * dp, row.getHeight() / 2f, 0, 0, 0);
                break;
            }
            case "scroll":
                // A list's row (else its last) or a scroll view's end comes into view.
                if (v instanceof AbsListView) {
                    AbsListView list = (AbsListView) v;
                    // With no row given, the last row is used.
                    list.setSelection(words.length > 2 ? Integer.parseInt(words[2]) : list.getCount() - 1);
                } else {
                    ((ScrollView) v).fullScroll(View.FOCUS_DOWN);
                }
                break;
            case "link": {
                // A tap on the first link whose text holds the given words, in one of the texts with this id.
                List<View> texts = new ArrayList<>();
                find(window(), words[1], texts);
                for (View text : texts) {
                    if (!(text instanceof TextView)) continue;
                    CharSequence chars = ((TextView) text).getText();
                    Layout layout = ((TextView) text).getLayout();
                    if (!(chars instanceof Spanned) || layout == null) continue;
                    Spanned spanned = (Spanned) chars;
                    for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                        int start = spanned.getSpanStart(span), end = spanned.getSpanEnd(span);
                        // Empty links are skipped. The words are matched against the link's own
                        // text.
                        if (end == start || !spanned.subSequence(start, end).toString().contains(words[2])) continue;
                        int at = layout.getLineForOffset(start);
                        // Lands between the x of the link's first and second character, in the
                        // middle of its line, so the tap falls inside the link.
                        finger(text, ((TextView) text).getTotalPaddingLeft() + (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(start + 1)) / 2,
                                ((TextView) text).getTotalPaddingTop() + (layout.getLineTop(at) + layout.getLineBottom(at)) / 2f, 0, 0, 0);
                        // Only the first matching link is tapped.
                        return;
                    }
                }
                throw new IllegalArgumentException("no link " + words[2]);
            }
            case "tap": {
                // As a finger's touch: the view, else the nearest clickable view around it in its row, else the row.
                View row = row(v), at = v;
                while (!at.isClickable() && at != row) at = (View) at.getParent();
                // A click nobody handles falls back to the list's item click, as a tap on the row
                // would.
                if (!at.performClick() && row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                }
                break;
            }
            case "type": {
                String text = words.length > 2 ? words[2] : "";
                if (v instanceof WebView) {
                    // A web page has no text box here: typing a URL into it follows a link to that URL.
                    WebView web = (WebView) v;
                    // The load callbacks run first, as if the current page had loaded.
                    shadowOf(web).performSuccessfulPageLoadClientCallbacks();
                    WebViewClient client = shadowOf(web).getWebViewClient();
                    // The app's client may take the URL itself; otherwise the view loads it.
                    if (client == null || !client.shouldOverrideUrlLoading(web, text)) web.loadUrl(text);
                } else {
                    ((TextView) v).setText(text);
                }
                break;
            }
            default:
                // An unknown command only lists the commands.
                System.out.println("commands: tap ID [N] | type ID TEXT | back | hold ID [SECONDS] | pull ID down|up"
                        + " | scroll ID [ROW] | swipe ID [N] | link ID WORDS | quit (README.md says more)");
        }
    }
}
