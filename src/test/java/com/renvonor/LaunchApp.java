package com.renvonor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;
import com.renvonor.formera.ActivitySplash;
import com.shawnlin.numberpicker.NumberPicker;
import com.renvonor.permission.PermissionsChecker;
import com.renvonor.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import localserver.LocalServer;

/**
 * Starts one of the app's launcher entries (found through the manifest, as a phone's launcher
 * finds them) in Robolectric and lets a person drive it with commands, outside surefire (the pom
 * sets exec.mainClass to this class and exec.classpathScope to test):
 *
 * <pre>
 * mvn -q test-compile exec:java [-Dexec.args="[entry:LABEL;] click ivAddBP; type etConcentration 110; shot"]
 * </pre>
 *
 * The entry is the launcher label ("Forms", "Shop", ...); without one it starts the splash. With
 * no commands it reads them from standard input, one a line: {@code click <id name or text>},
 * {@code type <id name> <text>}, {@code tab <index>}, {@code back}, {@code menu <item id>},
 * {@code tap <id> [x y]} (a touch at fractions of the view's size), {@code alarms} (the alarms the
 * app has set go off; posted notifications are listed), {@code wait <ms>},
 * {@code server} (starts the local server of stubs/localserver and points the app's base_url
 * setting at it), {@code shot [file]}, {@code dump}, {@code quit}. After each command it prints
 * what is on screen. Activities the app starts come on top; a finished one goes away. It still
 * runs inside RobolectricTestRunner (through JUnitCore): Robolectric has no public API to start
 * its Android sandbox outside a JUnit runner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    public static void main(String[] args) {
        // the test runs in Robolectric's sandbox class loader, with its own copy of this class:
        // hand the commands over in a system property, not a static field
        System.setProperty("launchapp.commands", String.join(" ", args));
        // as surefire's argLine does for the tests
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Activity activity;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shots;
    private LocalServer server;

    @Test
    public void run() throws Exception {
        List<String> script = new ArrayList<>();
        for (String part : System.getProperty("launchapp.commands", "").split(";")) {
            if (!part.isBlank()) script.add(part.trim());
        }
        String entry = "";
        while (!script.isEmpty() && (script.get(0).equals("server") || script.get(0).startsWith("entry:"))) {
            String first = script.remove(0);
            if (first.equals("server")) execute(new String[]{first});
            else entry = first.substring(6);
        }
        // the person at the phone allows what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsChecker.PERMISSIONS);
        start(launchIntent(entry));
        // the splash opens home after its 2.5 s progress bar
        for (Activity first = activity; entry.isEmpty() && activity == first && !stack.isEmpty(); ) settle();
        dump();
        BufferedReader in = script.isEmpty() ? new BufferedReader(new InputStreamReader(System.in)) : null;
        while (!stack.isEmpty()) {
            String line = in == null ? (script.isEmpty() ? null : script.remove(0)) : prompt(in);
            if (line == null || line.equals("quit")) break;
            if (line.isBlank()) continue;
            try {
                execute(words(line.trim()));
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
            if (stack.isEmpty()) {
                System.out.println("app closed");
                break;
            }
            dump();
        }
        if (server != null) server.stop();
    }

    /** The launcher entry whose label is name (any case), else the splash. */
    private static Intent launchIntent(String name) {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            if (info.loadLabel(pm).toString().equalsIgnoreCase(name)) {
                return new Intent(main).setClassName(context, info.activityInfo.name);
            }
        }
        return new Intent(main).setClassName(context, ActivitySplash.class.getName());
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true));
        activity = stack.peek().get();
        System.out.println("started " + type.getName());
    }

    /** Puts what the app started on top and takes finished screens away, handing back results. */
    private void follow() throws Exception {
        while (!stack.isEmpty()) {
            activity = stack.peek().get();  // a recreated screen is a new instance
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("sent " + next);
                continue;
            }
            if (next != null) {
                Activity from = activity;
                start(next);
                if (from.isFinishing()) {
                    stack.remove(stack.stream().filter(c -> c.get() == from).findFirst().get().pause().stop().destroy());
                }
                continue;
            }
            if (!activity.isFinishing()) return;
            Activity done = activity;
            stack.pop().pause().stop().destroy();
            System.out.println("finished " + done.getClass().getName());
            if (stack.isEmpty()) return;
            activity = stack.peek().get();
            if (shadowOf(done).getResultIntent() != null || shadowOf(done).getResultCode() != Activity.RESULT_CANCELED) {
                ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
                if (asked != null) shadowOf(activity).receiveResult(asked.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
            stack.peek().start().resume().windowFocusChanged(true);
        }
    }

    /**
     * Lets animations finish: advances the simulated clock and draws frames, since scrolling views
     * (ViewPager's smooth scroll) only move on in computeScroll(), which draw() calls.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            follow();
            if (stack.isEmpty()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View root = top();
            if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(frame));
        }
    }

    private Bitmap frame;

    private static String prompt(BufferedReader in) throws Exception {
        System.out.print("> ");
        System.out.flush();
        return in.readLine();
    }

    private void execute(String[] c) throws Exception {
        switch (c[0]) {
            case "click":
                if (!pickSuggestion(c[1])) click(view(c[1]));
                break;
            case "type":
                View field = view(c[1]);
                if (field instanceof NumberPicker) ((NumberPicker) field).setValue(Integer.parseInt(c[2]));
                else {
                    if (field instanceof AutoCompleteTextView) field.requestFocus(); // its suggestions show
                    ((EditText) field).setText(c.length > 2 ? c[2] : "");
                }
                break;
            case "tab": ((TabLayout) find(top(), v -> v instanceof TabLayout)).getTabAt(Integer.parseInt(c[1])).select(); break;
            case "back":
                if (top() != activity.getWindow().getDecorView()) ShadowDialog.getLatestDialog().onBackPressed();
                else activity.onBackPressed();
                break;
            case "tap": tap(view(c[1]), c.length > 2 ? c[2] : "0.5 0.5"); break;
            case "alarms":
                // time passes until every alarm the app has set goes off
                AlarmManager alarms = activity.getSystemService(AlarmManager.class);
                for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                    alarm.operation.send();
                }
                shadowOf(Looper.getMainLooper()).idle();
                for (Notification n : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
                    System.out.println("notification \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
                            + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
                }
                break;
            case "menu": shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(c[1], "id", activity.getPackageName())); break;
            case "wait": for (long end = System.currentTimeMillis() + Long.parseLong(c[1]); System.currentTimeMillis() < end; ) settle(); break;
            case "server":
                server = new LocalServer(0, "stubs/localserver");
                SharedPrefsHelper.getInstance().save("base_url", server.baseUrl());
                System.out.println("local server at " + server.baseUrl() + " (saved as base_url)");
                break;
            case "shot": System.out.println("wrote " + shot(c.length > 1 ? c[1] : "target/screenshots/launch-" + (++shots) + ".png")); break;
            case "dump": break;
            default: System.out.println("? commands: click <id|text>, type <id> <text>, tab <n>, back, menu <id>, tap <id> [x y], alarms, wait <ms>, server, shot [file], dump, quit");
        }
    }

    /** The dialog on top, if one shows, else the activity's window. */
    private View top() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private View view(String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View found = id != 0 ? find(top(), v -> v.getId() == id) : null; // a shown one first
        if (found == null && id != 0) found = top().findViewById(id);
        if (found == null) found = find(top(), v -> v instanceof EditText && ((EditText) v).getHint() != null && ((EditText) v).getHint().toString().equalsIgnoreCase(name));
        if (found == null) found = find(top(), v -> v instanceof TextView && ((TextView) v).getText().toString().split("\n")[0].equalsIgnoreCase(name));
        if (found == null) throw new IllegalArgumentException("no view " + name + " on screen");
        return found;
    }

    /** The command and its arguments: click takes the rest of the line, type "<id> <text>" or "<hint> = <text>". */
    private static String[] words(String line) {
        String[] c = line.split("\\s+", 2);
        if (c.length == 1 || c[0].equals("click")) return c;
        return c[0].equals("type") && c[1].contains(" = ") ? new String[]{c[0], c[1].split(" = ", 2)[0], c[1].split(" = ", 2)[1]}
                : line.split("\\s+", 3);
    }

    /** A tap on an entry of a shown field's suggestion dropdown (a popup outside the window). */
    private boolean pickSuggestion(String text) {
        View shown = find(top(), v -> v instanceof AutoCompleteTextView && ((AutoCompleteTextView) v).isPopupShowing());
        if (shown == null) return false;
        AutoCompleteTextView field = (AutoCompleteTextView) shown;
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (String.valueOf(field.getAdapter().getItem(i)).equalsIgnoreCase(text)) {
                field.setText(String.valueOf(field.getAdapter().getItem(i)), false);
                field.dismissDropDown();
                if (field.getOnItemClickListener() != null) field.getOnItemClickListener().onItemClick(null, null, i, i);
                return true;
            }
        }
        return false;
    }

    /** A tap on v: it reaches the nearest view that handles clicks, or a list row's list. */
    private static void click(View v) {
        for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        v.performClick();
    }

    /** A finger down and up at x, y (fractions of the view's width and height). */
    private static void tap(View v, String at) {
        String[] xy = at.split("\\s+");
        float x = v.getWidth() * Float.parseFloat(xy[0]), y = v.getHeight() * Float.parseFloat(xy[1]);
        long now = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View find(View v, java.util.function.Predicate<View> p) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        }
        return null;
    }

    private Toast lastToast;

    private void dump() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            TextView text = toast.getView() == null ? null : (TextView) find(toast.getView(), v -> v instanceof TextView && ((TextView) v).length() > 0);
            System.out.println("--- toast \"" + (text == null ? ShadowToast.getTextOfLatestToast() : text.getText()) + "\"");
        }
        System.out.println("--- screen" + (top() == activity.getWindow().getDecorView() ? "" : " (dialog)"));
        dump(top(), "  ");
        View shown = find(top(), v -> v instanceof AutoCompleteTextView && ((AutoCompleteTextView) v).isPopupShowing());
        if (shown != null) {
            System.out.println("--- suggestions");
            for (int i = 0; i < ((AutoCompleteTextView) shown).getAdapter().getCount(); i++) {
                System.out.println("  \"" + ((AutoCompleteTextView) shown).getAdapter().getItem(i) + "\"");
            }
        }
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE || !v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) return;
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        if (xy[0] + v.getWidth() <= 0 || xy[0] >= top().getWidth()) return; // off screen: the ViewPager's other page
        if (v instanceof TextView) {
            String id = v.getId() > 0xffffff ? activity.getResources().getResourceEntryName(v.getId()) : ""; // a resource id
            String text = ((TextView) v).getText().toString();
            if (text.isEmpty() && v instanceof EditText && ((EditText) v).getHint() != null) {
                text = "hint: " + ((EditText) v).getHint();
            }
            System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + " \"" + text + "\"");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    private String shot(String path) throws Exception {
        View root = top();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
