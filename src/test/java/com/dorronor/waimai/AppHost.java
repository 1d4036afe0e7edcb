package com.dorronor.waimai;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dorronor.common.utils.Api;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.activity.SplashActivity;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part for the start command and the tests: runs the server stand-in, points the app at it,
 * launches activities with the real MyApplication, follows the activities they start, lets time pass,
 * acts as a user would (tap, type, back) and shows what a user sees (dialogs, popups, toasts). It is also the
 * browser of a shown WebView, whose Robolectric shadow loads nothing and runs no script (see tapPage).
 */
public class AppHost implements TestRule {

    public final StubServer server;
    /**
     * The head is the current activity: push and peek work on the top, and iteration runs from the
     * top down.
     */
    private final Deque<Entry> stack = new ArrayDeque<>();
    /**
     * The toast count that screen() has already reported, so that each toast is printed only once.
     */
    private int toastsSeen;
    /** The device's GPS fix, reported again at every step while set; null when the device has none. */
    private Location fix;

    /** An activity of the back stack: its controller, the intent that started it, and whether for a result. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * True only for a start with a non-negative request code; dropFinished then passes this
         * activity's result to the one below it.
         */
        final boolean forResult;

        Entry(ActivityController<? extends Activity> controller, Intent intent, boolean forResult) {
            this.controller = controller;
            this.intent = intent;
            this.forResult = forResult;
        }
    }

    public AppHost() throws IOException {
        // A touch screen: the app runs in touch mode, where a window gaining focus doesn't move it to a view.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // A device that has been on for a while (Robolectric's clock starts near zero).
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // Robolectric binds the app's own services for real (the service's onBind gives the binder).
        System.setProperty("robolectric.bindRealServices", "true");
        // The app's Api statics are set again for every host, because an earlier host in the same
        // run may have changed them.
        server = StubServer.start(0);
        Api.BASE_URL = server.url();
        Api.ROUTE_URL = server.url();
        // A fresh process: no login until MyApplication or a login sets one, no place until one is found or picked.
        Api.TOKEN = null;
        Api.LAT = 0;
        Api.LON = 0;
        Api.CITY_ID = null;
        Api.address = "";
        // The property has the form "LAT,LNG", and each half is trimmed: "31.2, 121.5" gives
        // locate(31.2, 121.5). A blank value leaves no location, and a value without a comma
        // throws.
        String location = System.getProperty("location", "");
        if (!location.isBlank()) {
            locate(Double.parseDouble(location.split(",")[0].trim()), Double.parseDouble(location.split(",")[1].trim()));
        }
    }

    /**
     * The device's part of locating: the app may locate, and the GPS reports this fix from now on, as
     * Robolectric's location shadow gives one. The start command's setting -Dlocation=LAT,LNG does this.
     */
    public void locate(double lat, double lng) {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The location is only stored here; each settle step stamps it with the app's time and
        // delivers a copy.
        fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
    }

    public void close() {
        server.stop();
    }

    /** As a test's @Rule, the host closes after the test. */
    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    test.evaluate();
                } finally {
                    close();
                }
            }
        };
    }

    public Activity current() {
        // Null before the first launch, and after the last activity has finished and been dropped.
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Starts the app as its launcher icon does: SplashActivity. */
    public void start() {
        launch(SplashActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class));
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the activity is already
        // on screen when it is pushed.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // A direct launch is never for a result, and the activity already on top is not paused or
        // stopped.
        stack.push(new Entry(controller, intent, false));
        settle(300);
        return controller.get();
    }

    /** Lets ms of the app's time pass in small steps, giving the network threads real time to answer. */
    public void settle(long ms) {
        // The loop counts from 0 to ms inclusive in steps of 100: settle(300) runs four steps (400
        // ms of app time), and settle(0) still runs one.
        for (long t = 0; t <= ms; t += 100) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (fix != null) {
                // A fresh fix on the app's clock, from the location manager of each context (the app's, the
                // current activity's).
                fix.setTime(ShadowSystem.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                // Both the application's and the current activity's location managers are fed.
                // current() is null before any launch, and a null context is skipped.
                for (Context context : new Context[] {ApplicationProvider.getApplicationContext(), current()}) {
                    if (context != null) {
                        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                        // A copy is sent each time, so a listener that keeps the Location does not
                        // see it change at the next step.
                        shadowOf(manager).simulateLocation(new Location(fix));
                    }
                }
            }
            // Runs the main-looper tasks due within the next 100 ms and moves the app's clock
            // forward with them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Following after every step lets an activity started during the step run before the
            // next step's time passes.
            follow();
        }
    }

    /** Lets the app run until the condition holds, for up to 20 s of its time. */
    public void await(BooleanSupplier condition) {
        // The condition is checked before each round, so one that is already true costs no time.
        // The loop stops after 200 rounds of settle(100), each two 100 ms steps, and returns
        // without failing.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle(100);
        }
    }

    /**
     * Does what Android does with the back stack: finished activities go, the one below comes back with the
     * result it asked for, and the activity that the app asked for starts (by its launch mode and flags).
     */
    private void follow() {
        // Finished activities go first, so the activity below is current again before a new start
        // is matched against it.
        dropFinished();
        Application app = ApplicationProvider.getApplicationContext();
        // Each call takes only one started intent; any others are followed at later settle steps.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return;
        }
        // The current activity's shadow records startActivityForResult calls separately. Its head
        // is consumed only when it filterEquals the started intent (same action, data, type,
        // component and categories, ignoring extras).
        ShadowActivity.IntentForResult forResult = current() == null ? null
                : shadowOf(current()).peekNextStartedActivityForResult();
        boolean asked = forResult != null && forResult.intent.filterEquals(next);
        if (asked) {
            shadowOf(current()).getNextStartedActivityForResult();
        }
        // startActivity is startActivityForResult with request code -1: no result comes back for it.
        boolean isForResult = asked && forResult.requestCode >= 0;
        // An implicit intent is resolved through the package manager; the result is null when
        // nothing installed matches it.
        ComponentName component = next.getComponent() != null ? next.getComponent()
                : next.resolveActivity(app.getPackageManager());
        if (component == null) {
            // Another app's screen (the dialer, a browser): the start command shows what was asked of it.
            System.out.println("  outside the app: " + next.getAction() + " " + next.getData());
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            // The launch mode comes from the component's manifest entry.
            int launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
            // Any launch mode other than standard counts as single top here, as does
            // FLAG_ACTIVITY_SINGLE_TOP. singleTask or FLAG_ACTIVITY_CLEAR_TOP also clears the
            // stack above an existing instance.
            boolean singleTop = launchMode != ActivityInfo.LAUNCH_MULTIPLE
                    || (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            boolean clearTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            Entry existing = null;
            // The search runs from the top down. With clearTop it finds the nearest instance of
            // the class anywhere in the stack; otherwise only the top activity can match.
            for (Entry e : stack) {
                if (e.controller.get().getClass() == cls && (clearTop || e == stack.peek())) {
                    existing = e;
                    break;
                }
            }
            if (existing != null) {
                // Everything above the matched instance is paused, stopped and destroyed, top
                // first.
                while (stack.peek() != existing) {
                    stack.pop().controller.pause().stop().destroy();
                }
                // With single top the instance is reused: it gets the new intent and comes back,
                // unless handling the intent finished it; dropFinished removes it at the next step
                // in that case.
                if (singleTop) {
                    existing.controller.newIntent(next);
                    if (!existing.controller.get().isFinishing()) {
                        existing.controller.restart().resume();
                    }
                    return;
                }
                // Clear top without single top destroys the matched instance as well and builds a
                // fresh one in its place.
                stack.pop().controller.pause().stop().destroy();
            } else if (!stack.isEmpty()) {
                // The old top is paused before the new activity is created and stopped only after
                // the new one is set up.
                stack.peek().controller.pause();
            }
            ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, next).setup();
            if (!stack.isEmpty()) {
                stack.peek().controller.stop();
            }
            // The entry keeps its starting intent because ShadowActivity.receiveResult uses that
            // intent to find the request code the activity below started it with.
            stack.push(new Entry(started, next, isForResult));
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            // A component missing from the classpath or from the package manager fails the step
            // outright.
            throw new IllegalStateException(e);
        }
    }

    /** Drops finished activities; the one below a finished top is restarted, given its result and resumed. */
    private void dropFinished() {
        // This loops because the activity uncovered by a finished top may be finishing too, so a
        // chain of finished screens goes in one call.
        while (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
            Entry done = stack.pop();
            // The finished activity pauses, the one below restarts and gets any result before it
            // resumes, and only then is the finished activity stopped and destroyed.
            done.controller.pause();
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.peek().controller;
                below.restart();
                // A result goes back only to a start with a non-negative request code; an activity
                // started by a plain startActivity passes nothing down.
                if (done.forResult) {
                    shadowOf(below.get()).receiveResult(done.intent, shadowOf(done.controller.get()).getResultCode(),
                            shadowOf(done.controller.get()).getResultIntent());
                }
                below.resume();
            }
            done.controller.stop().destroy();
        }
    }

    /** The shown windows of the current activity above its own (dialogs, popups), topmost first. */
    public List<View> windows() {
        Activity activity = current();
        List<View> windows = new ArrayList<>();
        // WindowManagerGlobal's mViews holds every attached root view, dialogs and popups
        // included. The list is read by reflection and copied before the loop runs over it.
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : new ArrayList<>(roots)) {
            Context context = root.getContext();
            // A dialog's context may wrap the activity in one or more ContextWrappers, so
            // unwrapping stops at the first Activity and the match is by identity.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // A current activity is required. Its own decor view is left out, and hidden roots are
            // skipped.
            if (context == activity && root != activity.getWindow().getDecorView() && root.isShown()) {
                // Roots later in mViews were attached later, so inserting each one at the front
                // puts the topmost first.
                windows.add(0, root);
            }
        }
        return windows;
    }

    /** The name of a window: its dialog's class, or the view's own. */
    private static String windowName(View root) {
        // A root that has an mWindow field is named after that window's callback, such as the
        // Dialog that owns it; any other root is named by its own class.
        Object window = ReflectionHelpers.hasField(root.getClass(), "mWindow")
                ? ReflectionHelpers.getField(root, "mWindow") : null;
        Object callback = window instanceof Window ? ((Window) window).getCallback() : null;
        // Strips everything up to the last '.' or '$': com.example.ConfirmDialog becomes
        // ConfirmDialog, and Outer$Inner becomes Inner.
        return (callback != null ? callback.getClass() : root.getClass()).getName().replaceAll(".*[.$]", "");
    }

    /** The view with this id name, or else a shown TextView with this text: in the topmost window first. */
    public View find(String idOrText) {
        Activity activity = current();
        // getIdentifier returns 0 when the app has no id of that name, and then only the text
        // search runs.
        int id = activity.getResources().getIdentifier(idOrText, "id", activity.getPackageName());
        List<View> roots = windows();
        // The activity's own decor view comes last, so a view in a dialog wins over a view with
        // the same id underneath.
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            // Within each root the id is tried before the text. Only the text search requires the
            // view to be shown, so a hidden view can still be found by id.
            View view = id == 0 ? null : root.findViewById(id);
            if (view == null) {
                view = findText(root, idOrText);
            }
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The shown texts of the views with this id name on the current screen, windows first, in tree order. */
    public List<String> texts(String id) {
        Activity activity = current();
        List<View> roots = windows();
        roots.add(activity.getWindow().getDecorView());
        List<String> texts = new ArrayList<>();
        for (View root : roots) {
            collect(root, activity.getResources().getIdentifier(id, "id", activity.getPackageName()), texts);
        }
        return texts;
    }

    /** The shown texts of the views with the id name id inside the view found by within. */
    public List<String> texts(String within, String id) {
        List<String> texts = new ArrayList<>();
        // within is looked up by id name or text through find, and it must be found for collect to
        // walk it.
        collect(find(within), current().getResources().getIdentifier(id, "id", current().getPackageName()), texts);
        return texts;
    }

    private void collect(View view, int id, List<String> texts) {
        // A view is listed only when it and all its ancestors are shown, it has the id and it is a
        // TextView. Children are searched even under a match.
        if (view.isShown() && view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    private View findText(View view, String text) {
        // contentEquals compares the whole text, so a label that merely contains the text does not
        // match; the first match in depth-first order wins.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void tap(String idOrText) {
        View view = find(idOrText);
        // Text that is on no view may be a link or button in a shown WebView page. Only when that
        // also fails does tap throw, naming the current screen.
        if (view == null && tapPage(idOrText)) {
            return;
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idOrText + " on " + current().getClass().getSimpleName());
        }
        // A touch in the middle of a group that takes no tap goes first to the child under it (a banner's page).
        if (!view.isClickable() && !view.hasOnClickListeners() && view instanceof ViewGroup && touch(view)) {
            settle(300);
            return;
        }
        // A view that takes no tap passes it to the nearest parent that does, as a touch would; an item of a
        // list view is clicked through its list.
        while (!view.isClickable() && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                // The row is clicked at its adapter position and with its item id, just as a touch
                // on the row would be.
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle(300);
                return;
            }
            view = (View) view.getParent();
        }
        // A disabled view takes the touch and does nothing.
        if (view.isEnabled()) {
            // performClick calls the click handling directly, so a view beneath a dialog can be
            // clicked as well; find only prefers the topmost window.
            view.performClick();
        }
        settle(300);
    }

    /** A finger down and up in the middle of the view; true when the view or a child under it took it. */
    private static boolean touch(View view) {
        long t = SystemClock.uptimeMillis();
        // The coordinates are in the view's own frame, at its centre: for a 720 by 300 banner that
        // is (360, 150).
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // When nothing takes the down event, no up is sent and tap falls back to walking up the
        // parents.
        if (!view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) {
            return false;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return true;
    }

    /**
     * A tap on the link or button with this text in the page of the shown WebView, as its browser would do
     * it: the page is fetched from the WebView's URL (on the server stand-in); a link's href, resolved against it, goes to the
     * WebView's client (and is loaded when the client leaves it); an onclick 'NAME.METHOD(JSON.stringify(ARG))'
     * calls METHOD of the object the app registered as NAME with ARG's text. False when there is none.
     */
    private boolean tapPage(String text) {
        WebView web = webView(current().getWindow().getDecorView());
        if (web == null || web.getUrl() == null || !web.getUrl().startsWith(server.url())) {
            return false;
        }
        String page = source(web);
        if (page == null) {
            return false;
        }
        // The element's text must make up its whole content, spaces around it allowed; group 2
        // holds the attributes. For example, <a href="pay?id=3">Pay</a> matches Pay, with group 2
        // holding href="pay?id=3".
        Matcher element = Pattern.compile("<(a|button)\\b([^>]*)>\\s*" + Pattern.quote(text) + "\\s*</\\1>").matcher(page);
        if (!element.find()) {
            return false;
        }
        Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(element.group(2));
        // Only this single-quoted form is understood: onclick='app.pay(JSON.stringify({"id":3}))'
        // calls pay on the object registered as app with the string {"id":3}, passed as written
        // and not evaluated.
        Matcher call = Pattern.compile("onclick='(\\w+)\\.(\\w+)\\(JSON\\.stringify\\((.*)\\)\\)'").matcher(element.group(2));
        if (href.find()) {
            // Relative hrefs resolve against the page URL: "next" on .../a/b gives .../a/next.
            String url = URI.create(web.getUrl()).resolve(href.group(1)).toString();
            // The app's WebViewClient sees the link first, and the WebView loads it only when the
            // client returns false.
            if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
                web.loadUrl(url);
            }
        } else if (call.find()) {
            Object bridge = shadowOf(web).getJavascriptInterface(call.group(1));
            try {
                // The named method must be public and take a single String parameter.
                bridge.getClass().getMethod(call.group(2), String.class).invoke(bridge, call.group(3));
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
        } else {
            // Without an href or a recognised onclick, the element is not a tap target.
            return false;
        }
        settle(300);
        return true;
    }

    /** The page of the WebView as its browser fetches it from the server stand-in; null when it can't be had. */
    private static String source(WebView web) {
        try (InputStream in = new URL(web.getUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Any fetch failure, such as a missing page, reads as no page.
            return null;
        }
    }

    /**
     * What the shown page shows, as its browser lays it out: a line a heading, paragraph or list item, a button
     * in brackets; "(no page)" when the server has none. Null when no page of the server is shown.
     */
    public String pageText() {
        return pageText(webView(current().getWindow().getDecorView()));
    }

    private String pageText(WebView web) {
        if (web == null || web.getUrl() == null || !web.getUrl().startsWith(server.url())) {
            return null;
        }
        String page = source(web);
        if (page == null) {
            return "(no page)";
        }
        // The steps run in order: head and comments are removed, buttons become [Label], block
        // ends and <br> become line breaks, remaining tags are stripped, and the entities are
        // decoded with &amp; last so that &amp;lt; ends up as &lt;.
        String text = page.replaceAll("(?s)<head>.*</head>|<!--.*?-->", "")
                .replaceAll("(?s)<button\\b[^>]*>(.*?)</button>", "[$1]")
                .replaceAll("</(p|h\\d|li|div)>|<br>", "\n")
                .replaceAll("<[^>]*>", "")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
        // Trailing spaces and blank or indented lines after each break collapse: "a \n\n  b"
        // becomes "a\nb".
        return text.replaceAll("[ \t]*\n\\s*", "\n").trim();
    }

    /** The first shown WebView in the view tree, or null. */
    public static WebView webView(View view) {
        // The search is depth-first, and isShown checks ancestors, so a WebView under a hidden
        // parent is skipped.
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags a finger over the view, from its top edge down by dy pixels (a pull) or from its bottom edge up (dy < 0). */
    public void drag(String idOrText, int dy) {
        drag(find(idOrText), dy);
    }

    /** The same drag over this view, for a view whose id is not unique on the screen. */
    public void drag(View view, int dy) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The finger starts one pixel inside the edge so the down event lands in the view: for a
        // 400 px tall list and dy = -200, it goes from y 399 to y 199.
        float y = dy > 0 ? 1 : view.getHeight() - 1;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of dy/10, 10 ms apart, with the up 110 ms after the down, so the view sees a
        // steady drag rather than a jump.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle(300);
    }

    /** Sets an EditText's text; a view that reads the keyboard itself gets the text as key presses. */
    public void type(String id, String text) {
        View view = find(id);
        // setText runs the EditText's text watchers at once and sends no key events.
        if (view instanceof EditText) {
            ((EditText) view).setText(text);
        } else {
            // The view takes focus first. Each character then becomes the virtual keyboard's key
            // events, sent to this view alone.
            view.requestFocus();
            for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
                view.dispatchKeyEvent(key);
            }
        }
        settle(100);
    }

    /** Back goes to the topmost dialog or popup, else to the activity. */
    public void back() {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            // onBackPressed is called directly; if it finishes the activity, follow sees that
            // during the settle.
            current().onBackPressed();
        } else {
            // Back is sent as a down and an up to the topmost window only, since a dialog acts on
            // the back key when it comes up.
            windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle(300);
    }

    /** The activity's name, each shown text with its view id, each dialog or popup above it, and a new toast. */
    public String screen() {
        Activity activity = current();
        StringBuilder out = new StringBuilder("== ").append(activity.getClass().getSimpleName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        List<View> windows = windows();
        // windows() lists the topmost first, so reversing makes the listing run bottom to top: the
        // activity, then each window above it.
        Collections.reverse(windows);
        for (View root : windows) {
            out.append("  -- ").append(windowName(root)).append('\n');
            texts(root, out);
        }
        // Only a toast shown since the last screen() call is printed, and only the latest one, so
        // two toasts in a single step appear as one.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            out.append("  [").append(idName(view)).append("] (web page) ").append(((WebView) view).getUrl()).append('\n');
            String text = pageText((WebView) view);
            if (text != null) {
                out.append("    | ").append(text.replace("\n", "\n    | ")).append('\n');
            }
        }
        boolean box = view instanceof CompoundButton;
        // Empty TextViews are skipped, but a CompoundButton is listed even without text, together
        // with its checked state.
        if (view instanceof TextView && (box || ((TextView) view).getText().length() > 0)) {
            String id = idName(view);
            out.append("  [").append(id).append("] ").append(((TextView) view).getText())
                    .append(box ? (((CompoundButton) view).isChecked() ? " (checked)" : " (unchecked)") : "")
                    .append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** A view without an id, or with one made by View.generateViewId (below the resources' 0x01000000), shows "-". */
    private static String idName(View view) {
        // The unsigned shift keeps the top byte of the id: 0x7f0a0012 gives 0x7f and is named,
        // while a generated id such as 5 gives 0 and shows "-".
        return view.getId() == View.NO_ID || view.getId() >>> 24 == 0 ? "-" : view.getResources().getResourceEntryName(view.getId());
    }
}
