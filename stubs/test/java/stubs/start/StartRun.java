/*
 * The start: boots the app in Robolectric from the manifest (so InitProvider runs as on a device),
 * with the stand-in servers up, starts the game's activity stand-in, then carries out the game's
 * calls into com.sylatec read from the calls file named by -Dcalls, and prints the app's log, what
 * the stand-in servers received, the notifications the app posted and the activities it started.
 * While it settles, the services the app starts run as Android runs them.
 * Run it with: mvn -B -Pstart test -Dcalls=stubs/calls.txt
 *
 * Calls file: one call a line, "Class method arg...", Class in com.sylatec; blank lines and lines
 * starting with # are skipped. Arguments are split on white space; a "quoted text" is one String.
 * A Bundle argument is key=value pairs joined by commas (name_s=a,count_l=2); the key's suffix
 * gives the value's type (_l long, _i int, _d double, _b boolean, otherwise a String).
 */
package stubs.start;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;
import stubs.server.ZeusCodec;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class StartRun {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.running();
        ZeusCodec.installKey(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        settle();
        String calls = System.getProperty("calls");
        if (calls != null && !calls.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("[call] " + line);
                Object result = call(tokens(line));
                if (result != null) {
                    System.out.println("[result] " + result);
                }
                settle();
            }
        }
        settle();
        System.out.println("== stand-in servers received ==");
        for (String line : server.received()) {
            System.out.println(line);
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== notifications posted ==");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            List<String> texts = new ArrayList<>();
            if (notification.contentView != null) { // a custom view: its texts
                addTexts(notification.contentView.apply(app, new FrameLayout(app)), texts);
            } else {
                texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
                texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
            }
            System.out.println(posted.getId() + " " + TextUtils.join(" | ", texts));
        }
        System.out.println("== activities started ==");
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            String source = started.getStringExtra("extra_source");
            System.out.println((started.getComponent() != null ? started.getComponent().flattenToShortString() : started.toUri(0))
                    + (source != null ? " source=" + source : ""));
        }
    }

    private static void addTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lets the app's background work, posted main-thread work and started services run for a while. */
    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Services.run(RuntimeEnvironment.getApplication());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static List<String> tokens(String line) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) {
            out.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return out;
    }

    private static Object call(List<String> t) throws Exception {
        Class<?> type = Class.forName("com.sylatec." + t.get(0));
        List<String> args = t.subList(2, t.size());
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(t.get(1)) || !Modifier.isStatic(method.getModifiers())
                    || method.getParameterCount() != args.size()) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            Object[] values = new Object[params.length];
            try {
                for (int i = 0; i < params.length; i++) {
                    values[i] = convert(params[i], args.get(i));
                }
            } catch (IllegalArgumentException e) {
                continue;
            }
            return method.invoke(null, values);
        }
        throw new NoSuchMethodException(t.get(0) + "." + t.get(1) + " with " + args.size() + " arguments");
    }

    private static Object convert(Class<?> type, String value) {
        if (type == String.class) {
            return value;
        } else if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == double.class) {
            return Double.parseDouble(value);
        } else if (type == boolean.class) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new IllegalArgumentException(value);
            }
            return Boolean.parseBoolean(value);
        } else if (type == Bundle.class) {
            Bundle bundle = new Bundle();
            for (String pair : value.split(",")) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    throw new IllegalArgumentException(pair);
                }
                String key = pair.substring(0, eq);
                String v = pair.substring(eq + 1);
                if (key.endsWith("_l")) {
                    bundle.putLong(key, Long.parseLong(v));
                } else if (key.endsWith("_i")) {
                    bundle.putInt(key, Integer.parseInt(v));
                } else if (key.endsWith("_d")) {
                    bundle.putDouble(key, Double.parseDouble(v));
                } else if (key.endsWith("_b")) {
                    bundle.putBoolean(key, Boolean.parseBoolean(v));
                } else {
                    bundle.putString(key, v);
                }
            }
            return bundle;
        }
        throw new IllegalArgumentException(type.getName());
    }
}
