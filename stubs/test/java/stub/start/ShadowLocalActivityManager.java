/*
 * Part of the phone stand-in: Robolectric cannot launch an activity embedded in another through
 * android.app.LocalActivityManager (its ActivityThread has no system context or package service for
 * it), so this shadow does what the phone does there: it creates, starts and resumes the activity
 * without a window of its own, hands back its window for the host to show, and keeps it in step with
 * the host's resume and pause. Registered in src/test/resources/robolectric.properties.
 */
package stub.start;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one Robolectric controller per id, in insertion order, with a resumed flag beside it, so
 * that host resume and pause reach every started activity in the order it was started.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    private final Map<String, ActivityController<? extends Activity>> mActivities = new LinkedHashMap<>();
    private final Map<String, Boolean> mResumed = new LinkedHashMap<>();
    private String mCurrentId;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> controller = mActivities.get(id);
        if (controller == null) {
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            mActivities.put(id, controller);
            mResumed.put(id, false);
        }
        mCurrentId = id;
        resume(id);
        return controller.get().getWindow();
    }

    private void resume(String id) {
        if (!mResumed.get(id)) {
            mActivities.get(id).resume().postResume();
            mResumed.put(id, true);
        }
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return mCurrentId == null ? null : mActivities.get(mCurrentId).get();
    }

    @Implementation
    protected String getCurrentId() {
        return mCurrentId;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> controller = mActivities.get(id);
        return controller == null ? null : controller.get();
    }

    /**
     * The body is empty, so the Bundle is ignored; the real LocalActivityManager restores its
     * activities' saved states from it.
     */
    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected void dispatchResume() {
        for (String id : mActivities.keySet()) {
            resume(id);
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        for (Map.Entry<String, ActivityController<? extends Activity>> entry : mActivities.entrySet()) {
            if (mResumed.get(entry.getKey())) {
                entry.getValue().pause();
                mResumed.put(entry.getKey(), false);
            }
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        dispatchPause(finishing);
        for (ActivityController<? extends Activity> controller : mActivities.values()) {
            controller.stop().destroy();
        }
        mActivities.clear();
        mResumed.clear();
        mCurrentId = null;
    }
}
