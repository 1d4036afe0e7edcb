package com.dorronor.waimai;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.waimai.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command (README): launches the launcher activity, SplashActivity, with the real MyApplication,
 * manifest and resources against the server stand-in, and prints each screen it reaches. The steps in the
 * system property "steps", separated by ';', act as a user would: "tap:ID_OR_TEXT", "type:ID=TEXT",
 * "drag:ID_OR_TEXT=DY" (a pull down by DY pixels, or up when negative), "back", "wait:MS", "launch" (starts the
 * app again from the launcher), "push:ACTION=TEXT" (the push service's broadcast with JPush's ACTION and TEXT as
 * its alert), "register:ID" (the push service registers the device under ID); a typed "{sms:MOBILE}" is the
 * code last sent to that phone. Not a test: surefire runs it only when named (-Dtest=StartProgram).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            launch(host);
            System.out.print(host.screen());
            host.settle(5000);
            System.out.print(host.screen());
            // Steps are split on ';' only, so a typed text cannot contain one; blank pieces, such
            // as the one after a trailing ';', are skipped.
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.isBlank()) {
                    continue;
                }
                // The split happens at the first ':' only, so an ID_OR_TEXT may itself contain
                // colons; a step without one, such as back, has a single part.
                String[] parts = step.trim().split(":", 2);
                switch (parts[0]) {
                    case "tap": host.tap(parts[1]); break;
                    // Only the text after the first '=' is typed, so "type:etNote=a=b" types a=b
                    // into etNote, after any {sms:...} is replaced.
                    case "type": host.type(parts[1].split("=", 2)[0], received(host, parts[1].split("=", 2)[1])); break;
                    case "drag": host.drag(parts[1].split("=", 2)[0], Integer.parseInt(parts[1].split("=", 2)[1])); break;
                    case "back": host.back(); break;
                    case "launch": launch(host); break;
                    // Unlike push, register lets no time pass afterwards before the screen is
                    // printed.
                    case "register": register(parts[1]); break;
                    case "wait": host.settle(Long.parseLong(parts[1])); break;
                    case "push": push(host, parts[1].split("=", 2)); break;
                    default: throw new IllegalArgumentException("unknown step " + step);
                }
                System.out.println("-- " + step);
                // A step that finished the last activity leaves no current screen, and screen()
                // needs one.
                System.out.print(host.current() == null ? "== (no screen)\n" : host.screen());
            }
        } finally {
            host.close();
        }
    }

    /** The user starts the app from the launcher: its launcher activity, SplashActivity. */
    private static void launch(AppHost host) {
        host.launch(SplashActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class));
    }

    /** JPush tells the app of a message or notification: a broadcast to the app's package, its text as the alert. */
    private static void push(AppHost host, String[] actionAndText) {
        Context context = ApplicationProvider.getApplicationContext();
        // The category and the package are both the app's package name, and setPackage limits
        // delivery to the app. A push step without '=' sends an empty alert.
        context.sendBroadcast(new Intent(actionAndText[0]).addCategory(context.getPackageName()).setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.ALERT", actionAndText.length > 1 ? actionAndText[1] : ""));
        host.settle(300);
    }

    /** The push service registers the device under this id and tells the app, as JPush does (its REGISTRATION broadcast). */
    private static void register(String id) {
        Context context = ApplicationProvider.getApplicationContext();
        // commit writes synchronously, so the id is already stored under "registration_id" when
        // the broadcast goes out.
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("registration_id", id).commit();
        context.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", id)
                .addCategory(context.getPackageName()).setPackage(context.getPackageName()));
    }

    /** "{sms:MOBILE}" stands for the code the stand-in last sent to that phone, as the user reads it there. */
    private static String received(AppHost host, String text) {
        Matcher sms = Pattern.compile("\\{sms:(\\d+)}").matcher(text);
        // matches() needs the whole text, so only a text that is exactly {sms:MOBILE} is replaced;
        // "x{sms:1}" is typed as written.
        return sms.matches() ? String.valueOf(host.server.smsCode(sms.group(1))) : text;
    }
}
