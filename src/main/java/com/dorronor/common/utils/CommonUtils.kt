package com.dorronor.common.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.util.TypedValue
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jpush.android.api.JPushInterface
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorronor.common.viewmodel.BaseViewModel
import com.dorronor.waimai.R
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.common.QueuedWork
import io.reactivex.disposables.Disposable
import java.text.NumberFormat

/**
 * 金额格式化
 */
fun String?.moneyFormat(instance: NumberFormat = NumberFormatUtils.getPriceFormat()): String {
    // Null gives an empty string, while text like "abc" becomes 0.0 and is printed as a zero
    // price.
    val value = this ?: return ""
    return instance.format(value.toDoubleValue())
}

/**
 * 数量格式化
 */
fun String?.numberFormat(): String? {
    // Unlike moneyFormat, a null receiver stays null instead of becoming an empty string.
    val value = this ?: return null
    return NumberFormatUtils.getNumberFormat().format(value.toDoubleValue())
}

fun Double.moneyFormat(): String = NumberFormatUtils.getPriceFormat().format(this)

fun String?.toLongValue(): Long {
    return try {
        // Null, "12.5" and values beyond the Long range all give 0.
        this?.toLong() ?: 0
    } catch (e: Exception) {
        0
    }
}

fun String?.toIntValue(): Int {
    return try {
        // "3000000000" overflows Int and also gives 0, the same result as null or text.
        this?.toInt() ?: 0
    } catch (e: Exception) {
        0
    }
}

fun String.toDoubleValue(): Double {
    return try {
        // The receiver is non-null here; "1e3" parses to 1000.0.
        this.toDouble()
    } catch (e: Exception) {
        0.0
    }
}

fun String?.toFloatValue(): Float {
    return try {
        this?.toFloat() ?: 0F
    } catch (e: Exception) {
        0F
    }
}

fun String.toColor(): Int {
    return try {
        // Any string parseColor rejects, such as "red1" or an empty string, falls back to the
        // fixed gray.
        Color.parseColor(this)
    } catch (e: Exception) {
        Color.parseColor("#333333")
    }
}

/**
 * 拨打电话确认弹窗
 */
fun getCallPhoneDialog(context: Context, phoneNum: String): Dialog {
    val alertDialog = AlertDialog.Builder(context)
        .setMessage(context.getString(R.string.mall_拨打电话fm, phoneNum))
        .setNegativeButton(R.string.mall_cancel) { dialog, _ ->
            dialog.dismiss()
        }
        .setPositiveButton(R.string.确定) { dialog, _ ->
            callPhone(context, phoneNum)
            // The dialer opens before the dialog is dismissed.
            dialog.dismiss()
        }.create()
    // Button colors are applied in the show listener, because getButton only returns the buttons
    // once the dialog has been set up.
    alertDialog.setOnShowListener {
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(context, R.color.mall_color_00A6F0))
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(context, R.color.mall_color_00A6F0))
    }
    return alertDialog
}

/**
 * 打开拨号界面
 */
fun callPhone(context: Context, phoneNum: String) {
    // ACTION_DIAL only fills in the number in the dialer; no call is placed and no call permission
    // is needed.
    val intent = Intent(Intent.ACTION_DIAL)
    intent.data = Uri.parse("tel:$phoneNum")
    // NEW_TASK lets this start from a non-Activity context such as the application context.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intent)
}

fun getStatusBarHeight(activity: Activity): Int {
    val rect = Rect()
    activity.window.decorView.getWindowVisibleDisplayFrame(rect)
    // The top of the visible frame is the height taken by the status bar.
    return rect.top
}

fun <T : BaseViewModel> Disposable.register(baseViewModel: T) {
    // Lets an Rx chain end with .register(viewModel), delegating to BaseViewModel.register.
    baseViewModel.register(this)
}

fun <T : BaseViewModel> FragmentActivity.obtainViewModel(clazz: Class<T>): T {
    // Activity-scoped: the same class always returns the same instance for this activity, across
    // configuration changes.
    return ViewModelProviders.of(this).get(clazz)
}

fun <T : BaseViewModel> Fragment.obtainViewModel(clazz: Class<T>): T {
    // Fragment-scoped, so this is a different instance from the one the activity overload returns.
    return ViewModelProviders.of(this).get(clazz)
}

// The JVM names differ from the extension forms, which compile to the same parameters.
@JvmName("obtainViewModelOf")
fun <T : BaseViewModel> obtainViewModel(owner: FragmentActivity, clazz: Class<T>): T = owner.obtainViewModel(clazz)

@JvmName("obtainViewModelOf")
fun <T : BaseViewModel> obtainViewModel(owner: Fragment, clazz: Class<T>): T = owner.obtainViewModel(clazz)

/**
 * 解析颜色,可加前缀,失败时返回默认颜色
 */
fun String?.parseColor(prefix: String? = null, defaultColor: Int = 0): Int {
    // The default 0 is a fully transparent color.
    if (this == null) {
        return defaultColor
    }
    return try {
        // With prefix "#" and receiver "FF0000", this parses "#FF0000".
        val color = if (prefix != null) {
            prefix + this
        } else {
            this
        }
        Color.parseColor(color)
    } catch (e: Exception) {
        defaultColor
    }
}

fun ImageView.loadImage(url: String?) {
    // Null or empty leaves whatever the ImageView already shows, so a recycled view keeps its old
    // picture.
    if (url.isNullOrEmpty()) {
        return
    }
    Glide.with(this).asBitmap().load(url).into(this)
}

/**
 * 加载圆角图片
 */
fun ImageView.loadRoundImage(url: String?, radius: Int = 2) {
    if (url.isNullOrEmpty()) {
        return
    }
    val options = RequestOptions().transform(GlideRoundTransform(context, radius))
    Glide.with(this).asBitmap().load(url).apply(options).into(this)
}

fun Int.dp2px(context: Context): Float {
    // At density 3.0, 2 dp gives 6.0 px.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), context.resources.displayMetrics
    )
}

@JvmName("dp2pxOf")
fun dp2px(dp: Int, context: Context): Float = dp.dp2px(context)

/**
 * 将sp值转换为px值
 */
fun Int.sp2px(context: Context): Float {
    // Uses the scaled density, so the result also follows the user's font-size setting.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, this.toFloat(), context.resources.displayMetrics
    )
}

/**
 * 将px值转换为dip值
 */
fun Int.px2dp(context: Context): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 rounds to the nearest value: 100 px at density 3.0 gives 33.83, which becomes 33.
    return (this / scale + 0.5f).toInt()
}

fun Context.preInitThirdLibrary() {
    UMConfigure.setLogEnabled(true)
    UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "default")
    QueuedWork.isUseThreadPool = false
}

fun Context.initThirdLibrary() {
    // Uses the same app key and channel as preInitThirdLibrary.
    UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "default", UMConfigure.DEVICE_TYPE_PHONE, null)
    UMShareAPI.get(this)
    JPushInterface.setDebugMode(true)    // 设置开启日志
    JPushInterface.init(this)            // 初始化 JPush
    JVerificationInterface.init(this)
    // The final true turns on the crash reporter's debug mode.
    CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true)
}
