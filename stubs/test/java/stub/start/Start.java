/*
 * The start: runs the app as a phone would, under Robolectric, and plays the game's part and the
 * user's hand from the command line (a stand-in for the game and the hand). It starts the stand-in
 * web services, launches the manifest's launcher, follows it to the game host, then runs each step:
 *   METHOD ARG...    call that public static method of AppActivity, as the game does
 *   click ID | text ID WORDS | turn ID INDEX | back | wait MS | wifi on|off
 * After each step it prints what the game received, the toasts, the screen, the address a web page
 * on it has loaded, and a PNG of it.
 */
package stub.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * main joins the arguments with newlines into the start.steps property, runs Run under JUnit,
 * prints any failure traces and exits 0 only on success. Run boots the Device, launches the
 * manifest's launcher, then splits each non-blank step into words, with double quotes keeping
 * spaces. It handles the listed verbs itself and passes any other verb to a static method found by
 * name and argument count, converting int, long, boolean and String arguments. It reports after
 * the launch and after every step, numbering the screenshots from 0.
 */
public class Start {
    static final String HOST = "com.valnoto.org.AppActivity";

    public static void main(String[] args) {
        System.setProperty("start.steps", String.join("\n", args));
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        private int mShot;

        @Test
        public void run() throws Exception {
            Device device = Device.boot();
            device.bindable(Class.forName("com.valnoto.org.music.MediaService").asSubclass(android.app.Service.class));
            Intent launcher = device.app().getPackageManager().getLaunchIntentForPackage(device.app().getPackageName());
            Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            device.launch(first, launcher);
            report(device, "launch");
            String steps = System.getProperty("start.steps", "");
            for (String step : steps.split("\n")) {
                if (step.trim().isEmpty()) {
                    continue;
                }
                List<String> words = split(step);
                String verb = words.get(0);
                switch (verb) {
                    case "click":
                        device.click(words.get(1));
                        break;
                    case "text":
                        device.text(words.get(1), String.join(" ", words.subList(2, words.size())));
                        break;
                    case "turn":
                        device.turn(words.get(1), Integer.parseInt(words.get(2)));
                        break;
                    case "back":
                        device.back();
                        break;
                    case "wait":
                        // the time passes for the clock the code reads too
                        Thread.sleep(Long.parseLong(words.get(1)));
                        device.advance(Long.parseLong(words.get(1)));
                        break;
                    case "wifi":
                        device.setWifi(words.get(1).equals("on"));
                        break;
                    default:
                        Object value = call(verb, words.subList(1, words.size()));
                        device.settle();
                        if (value != null) {
                            System.out.println("[returned] " + value);
                        }
                }
                report(device, step);
            }
        }

        private void report(Device device, String step) throws Exception {
            System.out.println("== " + step);
            for (String call : device.gameCalls()) {
                System.out.println("   game got: " + call);
            }
            for (String toast : device.toasts()) {
                System.out.println("   toast: " + toast);
            }
            Activity top = device.activity();
            List<View> windows = device.windows();
            String screen = top == null ? "(no activity)" : top.getClass().getName();
            if (windows.size() > 1) {
                screen += " + " + (windows.size() - 1) + " window(s) over it";
            }
            System.out.println("   screen: " + screen);
            for (View window : windows) {
                printPages(window);
            }
            File png = device.screenshot(new File(System.getProperty("start.shots", "target/start"), "step-" + (mShot++) + ".png"));
            System.out.println("   png: " + png.getAbsolutePath());
        }

        /** The address each web page shown has loaded. */
        private static void printPages(View view) {
            if (view instanceof WebView && view.isShown()) {
                System.out.println("   page: " + shadowOf((WebView) view).getLastLoadedUrl());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printPages(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        private static Object call(String name, List<String> args) throws Exception {
            // "shop.ShowShop.HideEquipShop": a static the game calls on another class of the program
            int dot = name.lastIndexOf('.');
            Class<?> host = Class.forName(dot < 0 ? HOST : "com.valnoto.org." + name.substring(0, dot));
            name = name.substring(dot + 1);
            for (Method method : host.getMethods()) {
                if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == args.size()) {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] values = new Object[args.size()];
                    for (int i = 0; i < values.length; i++) {
                        String arg = args.get(i);
                        if (types[i] == int.class) {
                            values[i] = Integer.parseInt(arg);
                        } else if (types[i] == long.class) {
                            values[i] = Long.parseLong(arg);
                        } else if (types[i] == boolean.class) {
                            values[i] = Boolean.parseBoolean(arg);
                        } else if (types[i] == String.class) {
                            values[i] = arg;
                        } else {
                            values[i] = null;
                        }
                    }
                    return method.invoke(null, values);
                }
            }
            throw new IllegalArgumentException("AppActivity has no static " + name + " with " + args.size() + " argument(s)");
        }

        /** Splits a step into words; "double quotes" keep spaces. */
        static List<String> split(String step) {
            List<String> words = new ArrayList<>();
            StringBuilder word = new StringBuilder();
            boolean quoted = false;
            boolean any = false;
            for (char c : step.toCharArray()) {
                if (c == '"') {
                    quoted = !quoted;
                    any = true;
                } else if (c == ' ' && !quoted) {
                    if (any) {
                        words.add(word.toString());
                    }
                    word.setLength(0);
                    any = false;
                } else {
                    word.append(c);
                    any = true;
                }
            }
            if (any) {
                words.add(word.toString());
            }
            return words;
        }
    }
}
