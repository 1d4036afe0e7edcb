/*
 * Static helpers whose only shared state is the time of the last counted tap. Parsing falls back
 * to 0 instead of throwing, image loads go through Glide bound to the given context, and exit
 * drops the stored login when the server reports a missing token. Link jumps hand the link to
 * JHRoute, and the video helper ties an AGVideo to the goods detail Activity it runs in and to
 * Api's shared playback position.
 */
package com.dorronor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorronor.common.activity.Login2Activity;
import com.dorronor.mall.activity.BargainGoodsDetailsActivity;
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity;
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity;
import com.dorronor.mall.web.CookieUtils;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ContactDialogueActivity;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.utils.ScreenUtils;
import com.dorronor.waimai.utils.SmallVideoUtil;
import com.dorronor.waimai.video.AGVideo;
import com.dorronor.waimai.video.custommedia.JZMediaExo;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

/**
 * App-wide helpers: lenient number parsing, image loading, the login gate, link and page jumps,
 * time formatting, screen sizes and phone calls.
 */
public class Utils {

    public static final String TAG = "Utils";

    /** The server's answer for a missing or unknown token (请先登录). */
    private static final String ERROR_NOT_LOGGED_IN = "101";

    /** Two taps closer together than this count as one. */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Time in ms of the last tap allowed through; it starts at 0, so the first tap always passes.
     */
    private static long lastClickTime;

    /** Null, empty or unparsable text gives 0. */
    public static double parseDouble(String s) {
        try {
            // Also catches the NullPointerException from a null string, so "", null and "abc" all
            // give 0, while " 1.5 " parses because Double.parseDouble trims whitespace.
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Integer.parseInt does not trim, so " 7" and "7.0" give 0, as do values beyond the int range.
     */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Follows the same rules as parseInt over the long range; DownUtils relies on a bad version
     * text giving 0.
     */
    public static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * This loader and the next two are identical: they load the URL straight into the view with
     * Glide's defaults.
     */
    public static void LoadStrPicture(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void LoadUrlImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void LoadPicture(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** Rounded corners of 5 dp, as the banner loader uses. */
    public static void LoadRoundPicture(Context context, String url, ImageView imageView) {
        // Uses GlideRoundTransform, so the image is center-cropped before the 5 dp corners are
        // cut.
        Glide.with(context).load(url)
                .apply(new RequestOptions().transform(new GlideRoundTransform(context, 5)))
                .into(imageView);
    }

    public static void LoadCirclePicture(Context context, String url, ImageView imageView) {
        // Crops the image to a circle centred in it.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * The login screen. From a non-Activity context (JHRoute passes the application) it starts in
     * a new task.
     */
    public static Intent getLoginIntent(Context context) {
        Intent intent = new Intent(context, Login2Activity.class);
        // Starting an Activity from a non-Activity context needs NEW_TASK, or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void goLogin(Context context) {
        Login2Activity.goLogin(context);
    }

    public static void goMain(Context context) {
        // No flags are added, so MainActivity is pushed onto the current task; context must be an
        // Activity for this start to succeed without NEW_TASK.
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /** Opens a link from the home page, the splash ad or an order: native screen, mall, mini program or web. */
    public static void dealWithHomeLink(Context context, String link, String from) {
        JHRoute.route(link);
    }

    /** The chat of an order. */
    public static void goChatPage(Context context, String orderId) {
        // The Intent, extras included, comes from ContactDialogueActivity.getIntent.
        context.startActivity(ContactDialogueActivity.getIntent(context, orderId));
    }

    /** Opens a "wxapp://<id>[://<path>]" link in WeChat (JHRoute launches it). */
    public static void goWechatLittleProgram(String link) {
        JHRoute.route(link);
    }

    /** Seconds since 1970 as text; a null pattern gives "yyyy-MM-dd HH:mm". */
    public static String convertDate(long seconds, String pattern) {
        if (pattern == null) {
            pattern = "yyyy-MM-dd HH:mm";
        }
        // seconds is multiplied by 1000 to get Date's milliseconds, so 1 gives one second past the
        // epoch, shown in the device's default time zone and locale; the format is new on every
        // call.
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    public static String formatTime(Date date, String pattern) {
        // A new SimpleDateFormat on every call, in the default time zone.
        return new SimpleDateFormat(pattern).format(date);
    }

    /** True when now is at or after the given time, in seconds since 1970. */
    public static boolean CompareTime(long seconds) {
        // Converts to ms before comparing; an equal time counts as reached.
        return System.currentTimeMillis() >= seconds * 1000;
    }

    /**
     * Called with a failed answer's error code. A "101" (not logged in) drops the stored login
     * and opens the login screen; other codes are left to the caller's message.
     */
    public static void exit(Context context, String error) {
        // The code is matched as text, so a caller holding the int error must pass
        // String.valueOf(error).
        if (ERROR_NOT_LOGGED_IN.equals(error)) {
            // Clearing the token first makes Auth.hasLogin false and has HttpUtils send an empty
            // TOKEN from now on.
            Api.TOKEN = null;
            // Also removes the saved "user" entry from Hawk storage.
            Hawk.delete("user");
            goLogin(context);
        }
    }

    /** True for a second tap within FAST_CLICK_INTERVAL of the last counted one. */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Example: with taps at 1000, 1300 and 1600 ms, the second is rejected and not recorded,
        // so the third, 600 ms after the first, passes.
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int getScreenW(Context context) {
        // Pixels from the current display metrics, which follow the orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }

    /** Dark status bar text and icons, for screens with a light top. */
    public static void setStatusBarTextColor(Window window) {
        // The light status bar flag exists from API 23, so below that the bar keeps its default
        // look; setting the visibility this way replaces every other system UI flag on the decor
        // view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** A picture of the view as it is drawn now; the view must be laid out. */
    public static Bitmap getBitmapFromView(View view) {
        // A view with zero width or height makes createBitmap throw, which is why the view must be
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing on a Canvas backed by the bitmap copies the view's current pixels, children and
        // background included.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Opens the dialer with the number filled in. */
    public static void dialPhone(Context context, String phone) {
        CommonUtilsKt.callPhone(context, phone);
    }

    /** The platform's service number. */
    public static void platformPhone(Context context, String phone) {
        dialPhone(context, phone);
    }

    /** Asks first, under the given title, then dials. */
    public static void dialPhoneWithTip(Context context, String phone, String title) {
        // The dialog's message is the number itself; Cancel just closes it, and OK dials.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(phone)
                .setNegativeButton(R.string.mall_cancel, null)
                .setPositiveButton(R.string.确定, (dialog, which) -> dialPhone(context, phone))
                .show();
    }

    /** The server sends colours with or without '#', e.g. "FF725C". */
    public static int parseColor(String color) {
        // Adds the leading '#' that Color.parseColor requires, so "FF725C" becomes "#FF725C"; a
        // colour parseColor cannot read makes it throw IllegalArgumentException.
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        return Color.parseColor(color);
    }

    /** A line between the rows of a vertical list, of the given dimen and colour resources. */
    public static RecyclerView.ItemDecoration setDivider(Context context, int dimen, int color) {
        GradientDrawable line = new GradientDrawable();
        line.setColor(ContextCompat.getColor(context, color));
        // A vertical DividerItemDecoration draws the drawable at its intrinsic height, so the
        // height given to setSize sets the line's thickness, and a width of 0 still lets the line
        // span the row.
        line.setSize(0, context.getResources().getDimensionPixelSize(dimen));
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(line);
        return divider;
    }

    /** Puts the app's login token and location into the web view's cookies for the url. */
    public static void synCookies(Context context, String url, String cookie) {
        // Delegates to CookieUtils with the url and the cookie text exactly as given.
        CookieUtils.synchronizedCookie(url, cookie);
    }

    /**
     * Plays a goods detail page's main video in the banner. The player becomes the page's main
     * video (SmallVideoUtil), reports its position to Api.currentVideoPosition, and its fullscreen
     * button opens the page's fullscreen player.
     */
    public static void playMainVideo(Context context, String url, AGVideo player) {
        // Registered as the current big player before the listener and the source are set.
        SmallVideoUtil.setCurrentBigAGVideo(player);
        // Only the fullscreen and position callbacks do anything; the others are left empty.
        player.setJzVideoListener(new AGVideo.JzVideoListener() {
            @Override
            public void nextClick() {
            }

            @Override
            public void speedClick() {
            }

            @Override
            public void selectPartsClick() {
            }

            @Override
            public void backClick() {
            }

            @Override
            public void throwingScreenClick() {
            }

            @Override
            public void onVideoPlaying() {
            }

            @Override
            public void onVideoFinished() {
            }

            @Override
            public void onClickReplay() {
            }

            @Override
            public void onClickFullscreen(String videoUrl, long currentPosi) {
                // Routed by the Activity's class, so from any other context the fullscreen tap
                // does nothing.
                if (context instanceof QiangGouGoodsDetailActivity) {
                    ((QiangGouGoodsDetailActivity) context).onUserClickVideoFullScreen(videoUrl, currentPosi);
                } else if (context instanceof BargainGoodsDetailsActivity) {
                    ((BargainGoodsDetailsActivity) context).onUserClickVideoFullScreen(videoUrl, currentPosi);
                } else if (context instanceof PintuanGoodsDetailsActivity) {
                    ((PintuanGoodsDetailsActivity) context).onUserClickVideoFullScreen(videoUrl, currentPosi);
                }
            }

            @Override
            public void onBackClicked() {
            }

            @Override
            public void onCurrentPosiBack(long currentPosi) {
                // Stored in Api, which is shared with the fullscreen player, so playback can
                // continue from the same point.
                Api.currentVideoPosition = currentPosi;
            }

            @Override
            public void onSeekProgressEvent(int eventVal) {
            }
        });
        // Sets up normal, non-fullscreen mode with the Exo media backend; the empty string is the
        // title.
        player.setUp(new JZDataSource(url, ""), Jzvd.SCREEN_NORMAL, JZMediaExo.class);
        // Playback starts at once, without waiting for a tap.
        player.startVideo();
    }

    /** Appends the stack trace to a file in the app's files/crash folder. */
    public static void saveCrashInfo2File(Throwable e) {
        // Uses the application context, so the method needs no context from its caller.
        File dir = new File(MyApplication.getContext().getFilesDir(), "crash");
        // mkdirs returns false when the folder already exists, and its result is not checked; if
        // the folder cannot be made, opening the writer fails.
        dir.mkdirs();
        // Opens the file in append mode, so every crash adds a dated entry to the same crash.log;
        // write errors are caught and dropped.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash.log"), true))) {
            writer.println(new Date());
            e.printStackTrace(writer);
        } catch (IOException ignored) {
        }
    }
}
