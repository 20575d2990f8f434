/*
 * Stand-in for the phone around the app, under Robolectric: it plays the system's part (starting
 * the activities and services the app asks for, binding services, keeping the back stack, Wi-Fi
 * on, permissions granted, its own ANDROID_ID and IMEI, a media player that knows every source) and
 * the user's hand (tap, type, turn a wheel, back), and reports what the screen shows. The start
 * (Start) and the tests drive the app through it.
 */
package stub.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnoto.org.utils.WheelView;

import org.cocos2dx.lib.GameRecorder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.server.WebServices;

public class Device {
    /** Length of every media source the app plays, in ms (the host's part: nothing is decoded). */
    public static final int MEDIA_DURATION_MS = 3000;
    private final Application mApp;
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> mServices = new ArrayList<>();
    private int mToastsSeen;
    private final String mImei;
    public final WebServices server;

    private Device() throws IOException {
        server = WebServices.start();
        mApp = RuntimeEnvironment.getApplication();
        // A new phone is a new process: the support library's broadcast manager starts empty.
        org.robolectric.util.ReflectionHelpers.setStaticField(
                android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        ShadowApplication app = shadowOf(mApp);
        // All these runtime permissions are granted from the start; on a phone running Android 6
        // or later the user is asked for them while the app runs and may refuse.
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        setWifi(true);
        // Each phone has its own id, as Settings.Secure.ANDROID_ID (16 hex digits), and IMEI (15 digits).
        java.util.Random random = new java.util.Random();
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", random.nextLong()));
        // The last digit is drawn at random here, whereas a real IMEI ends in a Luhn check digit,
        // so a check of that digit may fail on this one.
        mImei = String.format("86%013d", Math.floorMod(random.nextLong(), 10_000_000_000_000L));
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION_MS, 0));
    }

    /** The device, with the stand-in web services running. */
    public static Device boot() throws IOException {
        return new Device();
    }

    public Application app() {
        return mApp;
    }

    /** Wi-Fi connected (true) or no network at all (false). */
    public void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null;
        shadowOf(cm).setActiveNetworkInfo(info);
        if (info != null) {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        } else {
            shadowOf(cm).clearAllNetworks();
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // A phone lists its networks by type name, which the launcher's Wi-Fi check reads.
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            org.robolectric.util.ReflectionHelpers.setField(network, "mTypeName", ConnectivityManager.getNetworkTypeName(network.getType()));
        }
    }

    /** Starts an activity as the launcher does, and runs until the screen settles. */
    public <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(mApp, cls));
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        if (!mStack.isEmpty()) {
            ActivityController<? extends Activity> below = top();
            // The one below is paused and stopped before the new one is created; Android stops it
            // only after the new activity has resumed, so work done in onStop runs in a different
            // order here.
            below.pause().stop();
            below.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }
        ActivityController<T> controller = build(cls, intent);
        mStack.add(controller);
        settle();
        return controller.get();
    }

    /** Creates the activity up to resumed; its context's telephony answers the phone's IMEI. */
    private <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        shadowOf((TelephonyManager) controller.get().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId(mImei);
        return controller.setup();
    }

    private ActivityController<? extends Activity> top() {
        return mStack.get(mStack.size() - 1);
    }

    /** The activity on top of the back stack, or null once all have finished. */
    public Activity activity() {
        return mStack.isEmpty() ? null : top().get();
    }

    /**
     * Runs the main looper, and what the system does between two user steps, until nothing moves
     * for a while (work on other threads, such as web requests, comes back to the main looper).
     */
    public void settle() {
        long quietSince = SystemClock.uptimeMillis();
        long deadline = System.currentTimeMillis() + 15000;
        long quietSinceReal = System.currentTimeMillis();
        long timeLeftForOthers = 1000;
        while (System.currentTimeMillis() < deadline) {
            boolean moved = false;
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                moved = true;
            }
            moved |= startRequested() || requestsInFlight();
            moved |= popFinished();
            moved |= rotateAsRequested();
            if (!moved && timeLeftForOthers > 0) {
                long passed = letTimePassForOtherLoopers();
                timeLeftForOthers -= passed;
                moved = passed > 0;
            }
            if (moved) {
                quietSinceReal = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSinceReal > 400) {
                break;
            }
            sleep(20);
        }
    }

    /**
     * Threads of the app with a looper of their own (dialogs shown from them draw there) get their
     * next work that is due within a frame or two: time passes for them as on a phone. Returns the
     * milliseconds that passed.
     */
    private long letTimePassForOtherLoopers() {
        long now = SystemClock.uptimeMillis();
        long next = Long.MAX_VALUE;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper == Looper.getMainLooper() || !looper.getThread().isAlive()) {
                continue;
            }
            long at = shadowOf(looper).getNextScheduledTaskTime().toMillis();
            if (at > now && at < next) {
                next = at;
            }
        }
        if (next - now > 50) {
            return 0;
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(next - now));
        return next - now;
    }

    /**
     * The phone turns the screen the way the top activity asks (setRequestedOrientation), telling it
     * of the change; once the top asks nothing, it turns back to what the top's manifest entry says.
     */
    private boolean rotateAsRequested() {
        if (mStack.isEmpty()) {
            return false;
        }
        Activity activity = top().get();
        int requested = activity.getRequestedOrientation();
        boolean asked = requested != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        try {
            requested = asked ? requested
                    : mApp.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
        String wanted = requested == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "port"
                : requested == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "land" : null;
        int current = mApp.getResources().getConfiguration().orientation;
        if (wanted == null || wanted.equals(current == android.content.res.Configuration.ORIENTATION_PORTRAIT ? "port" : "land")) {
            return false;
        }
        RuntimeEnvironment.setQualifiers("+" + wanted);
        // Only an activity that asked for the turn is told of it; when the screen turns back to
        // the manifest's orientation the top activity gets no configuration change, unlike on a
        // phone.
        if (asked) {
            top().configurationChange(new android.content.res.Configuration(mApp.getResources().getConfiguration()),
                    mApp.getResources().getDisplayMetrics());
        }
        return true;
    }

    /** Whether the app's web client is still waiting for an answer (it comes back to the main looper). */
    private static boolean requestsInFlight() {
        Object client = org.robolectric.util.ReflectionHelpers.getField(
                com.valnoto.org.utils.AsyncRequest.getInstance(), "mClient");
        java.util.concurrent.ExecutorService pool = ((com.loopj.android.http.AsyncHttpClient) client).getThreadPool();
        return pool instanceof java.util.concurrent.ThreadPoolExecutor
                && ((java.util.concurrent.ThreadPoolExecutor) pool).getActiveCount() > 0;
    }

    /** Lets time pass on the main looper (timers, delayed messages), then settles. */
    public void advance(long millis) {
        for (long done = 0; done < millis; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(100, millis - done)));
            sleep(5);
        }
        settle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    private boolean startRequested() {
        ShadowApplication app = shadowOf(mApp);
        boolean moved = false;
        Intent intent;
        // Robolectric hands the newest request first; the system starts them in the order asked.
        List<Intent> asked = new ArrayList<>();
        while ((intent = app.getNextStartedActivity()) != null) {
            asked.add(0, intent);
        }
        for (Intent next : asked) {
            intent = next;
            ComponentName component = intent.getComponent();
            if (component == null) {
                // A phone would resolve an intent without a component to an activity that handles
                // it, such as a browser for a view intent; here it is only printed and nothing
                // starts.
                System.out.println("[system] view intent " + intent.getAction() + " " + intent.getData());
                continue;
            }
            try {
                launchWithoutSettle((Class<? extends Activity>) Class.forName(component.getClassName()), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            moved = true;
        }
        while ((intent = app.getNextStartedService()) != null) {
            // An implicit service intent is skipped here without a word, while Android 5.0 and
            // later throw IllegalArgumentException when startService is given one.
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Every start request builds and creates a new instance, and onStartCommand always
                // gets flags 0 and start id 1; the system reuses a running service, calling only
                // its onStartCommand, with a start id that grows.
                ServiceController<? extends Service> service = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
                mServices.add(service);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            moved = true;
        }
        return moved;
    }

    private <T extends Activity> void launchWithoutSettle(Class<T> cls, Intent intent) {
        if (!mStack.isEmpty()) {
            top().pause().stop();
            top().get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }
        mStack.add(build(cls, intent));
    }

    private boolean popFinished() {
        boolean moved = false;
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mStack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == mStack.size() - 1;
                // The finishing activity is stopped and destroyed before the one below restarts
                // and resumes; Android resumes the one below first and stops and destroys the
                // finished one afterwards.
                controller.pause().stop().destroy();
                mStack.remove(i);
                if (wasTop && !mStack.isEmpty()) {
                    top().get().getWindow().getDecorView().setVisibility(View.VISIBLE);
                    top().restart().start().resume();
                }
                moved = true;
            }
        }
        return moved;
    }

    /** Makes the service class bindable: bindService on it gets the binder of a created instance. */
    public <T extends Service> T bindable(Class<T> cls) {
        // The service is created at once and onBind runs here, a single time; the system creates a
        // bound service only when a bindService call with BIND_AUTO_CREATE arrives, and calls
        // onBind then.
        ServiceController<T> controller = Robolectric.buildService(cls).create();
        mServices.add(controller);
        Intent intent = new Intent(mApp, cls);
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(mApp, cls), controller.get().onBind(intent));
        return controller.get();
    }

    /** The views of the windows shown, bottom first (the activity's, then its dialogs). */
    public List<View> windows() {
        List<View> shown = new ArrayList<>();
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            for (View view : new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()))) {
                Activity owner = owner(view.getContext());
                boolean covered = owner != null && owner != activity();
                if (view.getVisibility() == View.VISIBLE && view.isAttachedToWindow() && !covered) {
                    shown.add(view);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return shown;
    }

    /** The activity a window's context belongs to (a dialog's is the one it was made on). */
    private static Activity owner(Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The view with this id name in the topmost window that has one. */
    public View find(String idName) {
        int id = mApp.getResources().getIdentifier(idName, "id", mApp.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + idName);
        }
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = windows.get(i).findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on the screen");
    }

    public void click(String idName) {
        View view = find(idName);
        if (!view.hasOnClickListeners()) {
            // a row that acts on its touch events (an OnTouchListener) rather than on a click
            long now = SystemClock.uptimeMillis();
            android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0);
            android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0);
            if (view.dispatchTouchEvent(down) && view.dispatchTouchEvent(up)) {
                settle();
                return;
            }
        }
        if (!view.performClick()) {
            shadowOf(view).checkedPerformClick();
        }
        settle();
    }

    /**
     * Types the words over what the field holds, as a keyboard does: one character at a time at the
     * cursor, through the field's filters and watchers.
     */
    public void text(String idName, String words) {
        EditText field = (EditText) find(idName);
        field.requestFocus();
        field.selectAll();
        field.getText().delete(field.getSelectionStart(), field.getSelectionEnd());
        for (int i = 0; i < words.length(); i++) {
            field.getText().replace(field.getSelectionStart(), field.getSelectionEnd(), words.substring(i, i + 1));
        }
        settle();
    }

    /**
     * Turns the wheel with this id name with a slow drag, as a finger does, until index is its
     * current item (the short way round on a wheel that goes round), on the thread that owns its
     * window; then lets it settle.
     */
    public void turn(String idName, final int index) throws InterruptedException {
        final WheelView wheel = (WheelView) find(idName);
        int ahead = index - wheel.getCurrentItem();
        if (org.robolectric.util.ReflectionHelpers.<Boolean>getField(wheel, "isCyclic")) {
            int count = org.robolectric.util.ReflectionHelpers.<Integer>callInstanceMethod(wheel, "getItemsCount");
            ahead = Math.floorMod(ahead, count);
            ahead = ahead > count / 2 ? ahead - count : ahead;
        }
        final float step = ahead < 0 ? 4 : -4;
        final CountDownLatch done = new CountDownLatch(1);
        Runnable hand = () -> {
            float y = wheel.getHeight() / 2f;
            long time = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
            for (int i = 1; i < 500 && wheel.getCurrentItem() != index; i++) {
                y += step;
                wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_MOVE, 10, y, 0));
            }
            wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 50000, MotionEvent.ACTION_UP, 10, y, 0));
            done.countDown();
        };
        Handler owner = wheel.getHandler();
        if (owner.getLooper().isCurrentThread()) {
            hand.run();
        } else {
            owner.post(hand);
            done.await(5, TimeUnit.SECONDS);
        }
        advance(600);
    }

    public void back() {
        List<View> windows = windows();
        View top = windows.get(windows.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The native calls the game received since the last call. */
    public List<String> gameCalls() {
        return GameRecorder.take();
    }

    /** The texts of the toasts shown since the last call. */
    public List<String> toasts() {
        List<Toast> shown = shadowOf(mApp).getShownToasts();
        List<String> texts = new ArrayList<>();
        for (int i = mToastsSeen; i < shown.size(); i++) {
            texts.add(toastText(shown.get(i)));
        }
        mToastsSeen = shown.size();
        return texts;
    }

    private static String toastText(Toast toast) {
        try {
            // Robolectric's makeText keeps the text in the toast's shadow; a toast made otherwise in mText
            Field shadowText = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
            shadowText.setAccessible(true);
            Field text = Toast.class.getDeclaredField("mText");
            text.setAccessible(true);
            Object value = shadowText.get(org.robolectric.shadow.api.Shadow.extract(toast));
            value = value != null ? value : text.get(toast);
            if (value != null) {
                return value.toString();
            }
        } catch (ReflectiveOperationException ignored) {
            // older layouts of Toast keep the text in their view only
        }
        View view = toast.getView();
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        TextView message = view == null ? null : view.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Draws the windows shown into a PNG file. */
    public File screenshot(File file) throws IOException {
        View base = activity() == null ? null : activity().getWindow().getDecorView();
        int width = base != null && base.getWidth() > 0 ? base.getWidth() : 800;
        int height = base != null && base.getHeight() > 0 ? base.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View window : windows()) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            if (at[0] == 0 && at[1] == 0) {
                // a dialog window smaller than the screen stands in its middle
                at[0] = Math.max(0, (width - window.getWidth()) / 2);
                at[1] = Math.max(0, (height - window.getHeight()) / 2);
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
