package com.yq.mmya.start;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's stand-in for LocalActivityManager (the embedded screens of an ActivityGroup: the main
 * screen's tabs, the square tab's ranks). On Robolectric's SDK the real one cannot launch an
 * activity, so this one builds it as Robolectric builds any screen and hands back its window, whose
 * view the caller puts in its own layout (as TabHost and TabFindActivity do). The embedded screen
 * shown last is resumed and paused with its group; all are destroyed with it.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
    private String current;
    private boolean resumed;

    @Implementation
    @SuppressWarnings("unchecked")
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> controller = started.get(id);
        if (controller == null) {
            try {
                controller = Robolectric.buildActivity(
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            controller.create().start().postCreate(null);
            started.put(id, controller);
        }
        if (!id.equals(current)) {
            if (resumed && started.get(current) != null) started.get(current).pause();
            current = id;
            controller.resume();
            resumed = true;
        }
        return controller.get().getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> controller = started.get(id);
        return controller == null ? null : controller.get();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current == null ? null : getActivity(current);
    }

    @Implementation
    protected String getCurrentId() {
        return current;
    }

    @Implementation
    protected void dispatchResume() {
        if (current != null && !resumed) {
            started.get(current).resume();
            resumed = true;
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (current != null && resumed) {
            started.get(current).pause();
            resumed = false;
        }
    }

    @Implementation
    protected void dispatchStop() {
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        dispatchPause(finishing);
        for (ActivityController<? extends Activity> controller : started.values()) {
            try {
                controller.stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the screen itself
            }
        }
        started.clear();
        current = null;
    }
}
