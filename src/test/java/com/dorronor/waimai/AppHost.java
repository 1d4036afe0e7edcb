package com.dorronor.waimai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.utils.Api;
import com.dorronor.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the start command and the tests: runs the server stand-in, points the app at it,
 * launches activities with the real MyApplication, follows the activities they start, lets time pass,
 * and acts as a user would (tap, type, back).
 */
public class AppHost {

    public final StubServer server;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public AppHost() throws IOException {
        server = StubServer.start(0);
        Api.BASE_URL = server.url();
        Api.ROUTE_URL = server.url();
    }

    public void close() {
        server.stop();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.push(controller);
        settle(300);
        return controller.get();
    }

    /** Lets ms of the app's time pass in small steps, giving the network threads real time to answer. */
    public void settle(long ms) {
        for (long t = 0; t <= ms; t += 100) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
    }

    /** Lets the app run until the condition holds, for up to 20 s of its time. */
    public void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle(100);
        }
    }

    /** Starts the activity that the current one (or the application) asked for, and drops finished ones. */
    private void follow() {
        Activity top = current();
        Intent next = top == null ? null : shadowOf(top).getNextStartedActivity();
        if (next == null) {
            next = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
        }
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> cls =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                if (!stack.isEmpty()) {
                    stack.peek().pause().stop();
                }
                stack.push(Robolectric.buildActivity(cls, next).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The view with this id name, or else a shown TextView with this text. */
    public View find(String idOrText) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idOrText, "id", activity.getPackageName());
        View root = activity.getWindow().getDecorView();
        View view = id == 0 ? null : root.findViewById(id);
        return view != null ? view : findText(root, idOrText);
    }

    private View findText(View view, String text) {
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
        if (view == null) {
            throw new IllegalArgumentException("no view " + idOrText + " on " + current().getClass().getSimpleName());
        }
        // A view without a listener of its own passes the tap to the nearest clickable parent, as a touch would.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(300);
    }

    public void type(String id, String text) {
        ((EditText) find(id)).setText(text);
        settle(100);
    }

    public void back() {
        current().onBackPressed();
        settle(300);
    }

    /** The activity's name, then each shown text with its view id. */
    public String screen() {
        Activity activity = current();
        StringBuilder out = new StringBuilder("== ").append(activity.getClass().getSimpleName()).append('\n');
        List<String> lines = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), lines);
        for (String line : lines) {
            out.append("  ").append(line).append('\n');
        }
        return out.toString();
    }

    private void texts(View view, List<String> lines) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
            lines.add("[" + id + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), lines);
            }
        }
    }
}
