package com.yq.mmya.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start: runs the app under Robolectric (its host here) against the server stand-in, and lets a
 * person use it from the terminal. Commands: tap ID [N], type ID TEXT, back, quit (empty line: look again;
 * once the app has closed, start it again).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static final String DEMO_PHONE = "13800000000";
    private static final String DEMO_PASSWORD = "123456";

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private String lastToast;

    @Test
    public void run() throws Exception {
        server.StandInServer stand = server.StandInServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The host's SDK-sandbox check asks a package manager Robolectric lacks: off, so that the main
        // screen's tab pages (LocalActivityManager) can start.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        account(stand);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        while (true) {
            if (stack.isEmpty()) {
                // The launcher icon: the app starts at its splash, with what it saved last time.
                stack.push(Robolectric.buildActivity(StartActivity.class).setup());
                requestCodes.push(-1);
            }
            settle();
            if (stack.isEmpty()) {
                System.out.print("(the app has closed: an empty line starts it again, quit ends)\n> ");
            } else {
                show();
                System.out.print("> ");
            }
            System.out.flush();
            String line = in.readLine();
            if (line == null || line.trim().equals("quit")) break;
            try {
                if (!stack.isEmpty()) command(line.trim());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
        }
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

    /** Lets the main looper and the workers run (2.5 s with nothing new), following started and finished activities. */
    private void settle() throws InterruptedException {
        for (int quiet = 0; quiet < 50 && !stack.isEmpty(); quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // Every start is logged twice (plain and for-result lists); the for-result one carries the request code.
            ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
            if (started != null) {
                shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
                if (started.intent.getComponent() != null) {
                    open(started.intent, started.requestCode);
                } else {
                    device(started);
                }
                quiet = 0;
            } else if (top().isFinishing()) {
                close();
                quiet = 0;
            }
        }
    }

    /** The embedded screen shown in the top screen (the current tab of the main screen), if any. */
    private Activity shownTab() {
        if (!(top() instanceof ActivityGroup)) return null;
        Activity tab = ((ActivityGroup) top()).getLocalActivityManager().getCurrentActivity();
        return tab == null || tab.isFinishing() ? null : tab;
    }

    private static boolean handlesKeys(Activity activity) {
        try {
            Class<?> owner = activity.getClass().getMethod("onKeyDown", int.class, KeyEvent.class).getDeclaringClass();
            return owner != Activity.class && owner != ActivityGroup.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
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
            shadowOf(top()).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        } else {
            System.out.println("(this device has no app for " + started.intent.getAction() + ")");
            if (started.requestCode >= 0) shadowOf(top()).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.peek().pause();
            stack.push(Robolectric.buildActivity(type, intent).setup());
            requestCodes.push(requestCode);
        } catch (ClassNotFoundException e) {
            System.out.println("! no activity " + intent.getComponent().getClassName());
        }
    }

    private void close() {
        ActivityController<? extends Activity> done = stack.pop();
        int requestCode = requestCodes.pop();
        Activity child = done.get();
        try {
            done.pause().stop().destroy();
        } catch (RuntimeException ignored) {
        }
        if (stack.isEmpty()) return;
        // A result goes to the screen that asked for it: the shown tab when the top screen hosts tabs.
        Activity tab = shownTab();
        if (requestCode >= 0) {
            Activity to = tab != null ? tab : top();
            shadowOf(to).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        stack.peek().resume();
    }

    private View window() {
        Dialog dialog = shownDialog();
        if (dialog != null) return dialog.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    /** The dialog on top: the last shown that still shows (one closed over another uncovers it). */
    private static Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    private void show() throws Exception {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("[toast] " + toast);
        lastToast = toast;
        System.out.println("== " + top().getClass().getSimpleName()
                + (window() != top().getWindow().getDecorView() ? " (dialog)" : ""));
        print(window(), "");
        View root = top().getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start/screen.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screen saved to " + png.getPath() + ")");
        }
    }

    private void print(View view, String indent) {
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
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), name != null ? indent + "  " : indent);
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void find(View view, String id, List<View> found) {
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
        if (found.size() <= n) throw new IllegalArgumentException("no visible view " + id + (n > 0 ? " #" + n : ""));
        return found.get(n);
    }

    private void command(String line) {
        if (line.isEmpty()) return;
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "back": {
                // A dialog that shows gets the key first, then the shown tab when it handles it itself
                // (e.g. press twice to exit).
                Dialog dialog = shownDialog();
                Activity tab = shownTab();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else if (tab != null && handlesKeys(tab)) {
                    tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                } else {
                    top().onBackPressed();
                }
                break;
            }
            case "tap": {
                View v = view(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                View row = v;
                while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
                if (!v.performClick() && row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                }
                break;
            }
            case "type": {
                View v = view(words[1], 0);
                String text = words.length > 2 ? words[2] : "";
                if (v instanceof WebView) {
                    // A web page has no text box here: typing a URL into it follows a link to that URL.
                    WebView web = (WebView) v;
                    shadowOf(web).performSuccessfulPageLoadClientCallbacks();
                    WebViewClient client = shadowOf(web).getWebViewClient();
                    if (client == null || !client.shouldOverrideUrlLoading(web, text)) web.loadUrl(text);
                } else {
                    ((TextView) v).setText(text);
                }
                break;
            }
            default:
                System.out.println("commands: tap ID [N] | type ID TEXT (into a web page: a URL to follow) | back | quit");
        }
    }
}
