/*
 * Runs a chat screen tied to one order: it reads the order id, online flags and a phone number
 * from the launching Intent, registers itself as the action listener of the ContactDialoguePage
 * view, and then loads quick phrases, the first page of messages and the participants through
 * HttpUtils. Text, voice and image messages are posted to server endpoints, and a response whose
 * error is "0" resets the page's input. Every response is parsed with the shared Gson instance and
 * checked for error "0" before the view is touched. MyMsgLooperService is both started and bound
 * in onCreate; once the connection hands back its binder, the activity calls startLoopMsg and
 * gives the service a ServiceCallBack for this activity. onDestroy unbinds it and releases the
 * single MediaPlayer used for voice clips.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaPlayer
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.openCamera
import com.dorronor.common.utils.parseResult
import com.dorronor.common.utils.selectPhoto
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.AddQuickTextDialog
import com.dorronor.waimai.fragment.LookPhotoDialog
import com.dorronor.waimai.model.ContactMsgRespBean
import com.dorronor.waimai.model.ContactPersonsInfoBean
import com.dorronor.waimai.model.ContactResponseBean
import com.dorronor.waimai.service.MyMsgLooperService
import com.dorronor.waimai.widget.ContactDialoguePage
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.tbruyelle.rxpermissions2.RxPermissions
import org.json.JSONObject

/**
 * 联系客服
 */
class ContactDialogueActivity : AppCompatActivity(), ContactDialoguePage.OnContactDialogActionListener {

    //私有变量
    private val rxPermission = RxPermissions(this) //动态权限
    /**
     * Shared by every response callback below to turn the JSON text into the model beans.
     */
    private val gson = Gson()
    /**
     * Sent as "order_id" with every message request; stays an empty string when the launching
     * Intent has no such extra.
     */
    private var orderId = ""

    private lateinit var mAddQuickTextDialog: AddQuickTextDialog //添加快捷提示语

    /**
     * Emptied by onClickAlBum and onClickTakePhoto before a new pick starts.
     */
    private val allPhotos = ArrayList<String>() //所有照片
    var photosize = 0

    /**
     * Only the exact value "1" counts as online in initShopAndStaffStatus, so "0", "" or any other
     * value shows the shop as offline.
     */
    var shopIsReceiver = "0"  //商家是否在线，1在线，0不在线
    /**
     * requestPersonsInfo recomputes this from the returned staff id when its response arrives.
     */
    var staffIsReceiver = "0" //配送员是否在线，1在线，0不在线

    private var mMsgServiceIntent: Intent? = null //接收最新消息的服务
    /**
     * Null until onServiceConnected runs, which happens asynchronously after bindService returns.
     */
    internal var mMsgBinder: MyMsgLooperService.MsgBinder? = null //服务绑定接口
    private var mMediaPlayer: MediaPlayer? = null //多媒体播放器
    /**
     * Starts from the "kefu_phone" extra and is replaced by kefu_mobile from the participants
     * response; onClickCallKefu shows nothing while it is null or empty.
     */
    private var mKefuPhone: String? = null //客服电话
    /**
     * The same instance must go to bindService in onCreate and to unbindService in onDestroy, so
     * it is kept as a field.
     */
    private val conn = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            logd("与服务断开绑定...")
        }

        //在这里拿Binder,并且启动轮询拉取最新消息线程
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            logd("与服务已建立绑定...")
            mMsgBinder = service as MyMsgLooperService.MsgBinder
            // Polling is started only here, after the binder exists, so it begins some time after
            // onCreate has returned.
            mMsgBinder?.startLoopMsg()
            //设置服务的回调
            mMsgBinder?.getService()?.setCallBack(ServiceCallBack(this@ContactDialogueActivity))
        }
    }
    private var mLookPhotoDialog: LookPhotoDialog? = null //看大图dialog


    /**
     * 声明部分结束
     */


    companion object {
        /**
         * Debug logging helper that tags every message with "jyw".
         */
        fun logd(msg: String) {
            Log.d("jyw", msg)
        }

        const val PARAMS_ORDERID = "params_orderid"
        /**
         * Request codes that onActivityResult matches to recognise album and camera results.
         */
        private const val REQUEST_CODE_SELECT_PIC = 21
        private const val REQUEST_CODE_TAKE_PHOTO = 22
        private const val SEND_IMAGE_MSG = 23

        /**
         * Sets only the order id extra; the online flags and the phone number read in onCreate
         * must be added to the Intent by the caller.
         */
        @JvmStatic
        fun getIntent(context: Context, orderId: String) =
            Intent(context, ContactDialogueActivity::class.java).apply {
                putExtra(PARAMS_ORDERID, orderId)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_dialogue)
        // A missing extra becomes "" for the order id and the flags, and null for the phone; the
        // empty catch leaves the field defaults in place if reading fails.
        try {
            orderId = intent.getStringExtra(PARAMS_ORDERID) ?: ""
            shopIsReceiver = intent.getStringExtra("ShopIsReceiver") ?: ""
            staffIsReceiver = intent.getStringExtra("StaffIsReceiver") ?: ""
            mKefuPhone = intent.getStringExtra("kefu_phone")
        } catch (e: Exception) {
        }
        (findViewById<ContactDialoguePage>(R.id.mContactDialoguePageView)).setOnContactDialogActionListener(
            this
        )
        // The extras are read first because requestData and requestPersonsInfo send orderId, and
        // initView must create the quick-text dialog before onAddQuickClicked can use it.
        initView()
        requestData()
        mMsgServiceIntent = Intent(this, MyMsgLooperService::class.java)
        // Starting the service as well as binding it means, by Android's rules, that it keeps
        // running after unbindService until it is stopped.
        startService(mMsgServiceIntent)
        bindService(mMsgServiceIntent, conn, Context.BIND_AUTO_CREATE)
        // Created before any playback request arrives, so onStartSound can reuse the one player.
        mMediaPlayer = MediaPlayer()
        requestPersonsInfo()
        // Uses the flags taken from the Intent right away; the participants response is
        // asynchronous and only updates staffIsReceiver later.
        initShopAndStaffStatus()
    }

    /**
     * 发送图片消息
     *
     * @param localurl 图片地址
     */
    private fun requestUploadForCallBack(localurl: String) {
        // Only "order_id" goes in the JSON body; the image at localurl is sent as the file part of
        // the same request.
        val params = JSONObject()
        params.put("order_id", orderId)
        HttpUtils.postUrlWithFile(
            this,
            "client/waimai/msg/sendimgmsg",
            params.toString(),
            localurl,
            false,
            object : OnRequestSuccessCallback {
                override fun onSuccess(url: String, json: String) {
                    logd("发送图片消息resp == $json")
                    //成功接收图片之后，清空InputTab中的标识
                    if (TextUtils.isEmpty(json)) {
                        logd("发送图片消息失败")
                        return
                    }
                    val contactResponseBean = gson.fromJson(json, ContactResponseBean::class.java)
                    // The server reports success with error "0"; only then is the page's input
                    // cleared.
                    if ("0" == contactResponseBean.error) {
                        findViewById<ContactDialoguePage>(R.id.mContactDialoguePageView).resetInput()
                    } else {
                        logd("发送图片消息失败")
                    }
                }

                override fun onErrorAnimate() {
                    logd("发送图片消息失败")
                }

                override fun onBeforeAnimate() {
                    //正在接口请求中的回调
                }

            }
        )
    }

    /**
     * 请求参与人员信息
     */
    private fun requestPersonsInfo() {
        val params = JSONObject()
        params.put("order_id", orderId)
        logd("获取参与人员信息json == ${params.toString()}")
        HttpUtils.postUrl(
            this,
            "client/waimai/msg/getmsgdetail",
            params.toString(),
            false,
            object : OnRequestSuccessCallback {
                override fun onSuccess(url: String, json: String) {
                    logd("获取参与人员信息的数据 == $json")
                    if (TextUtils.isEmpty(json)) {
                        logd("获取参与人员信息失败")
                        return
                    }
                    val personsInfoBean = gson.fromJson(json, ContactPersonsInfoBean::class.java)
                    if ("0" == personsInfoBean.error) {
                        // Returns silently when data or items is missing, leaving phone and staff
                        // status unchanged.
                        val itemsData = personsInfoBean.data?.items ?: return
                        mKefuPhone = itemsData.kefu_mobile
                        // The staff member counts as online when staff_id is neither "" nor "0";
                        // for example staff_id "0" gives "0", and "15" gives "1".
                        staffIsReceiver = if ("" != itemsData.staff.staff_id && "0" != itemsData.staff.staff_id) {
                            //配送员在线.
                            "1"
                        } else {
                            //配送员离线.
                            "0"
                        }
                        (findViewById<ContactDialoguePage>(R.id.mContactDialoguePageView)).setPersonsData(
                            itemsData
                        )
                    } else {
                        logd("获取参与人员信息失败")
                    }
                }

                override fun onErrorAnimate() {
                    logd("获取参与人员信息失败")
                }

                override fun onBeforeAnimate() {
                    //正在接口请求中的回调
                }

            }
        )
    }

    /**
     * 初始化商家和配送员在线离线信息
     */
    private fun initShopAndStaffStatus() {
        // Converts the string flags into booleans for the page: "1" gives true, anything else
        // false.
        val mIsShopOnline = "1" == shopIsReceiver
        val mIsStaffOnline = "1" == staffIsReceiver
        (findViewById<ContactDialoguePage>(R.id.mContactDialoguePageView)).setShopAndStaffStatus(
            mIsShopOnline,
            mIsStaffOnline
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds with the same conn used in onCreate, then releases the player and clears the
        // reference so nothing plays after destroy.
        unbindService(conn)
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

    private fun initView() {
        //实例化所有dialog
        mAddQuickTextDialog = AddQuickTextDialog()
    }

    /**
     * 开始播放网络录音
     *
     * @param recUrl
     * @param callBack
     */
    override fun onStartSound(recUrl: String, callBack: PlayCallBack) {
        // reset lets the one player be reused for a new URL; prepareAsync returns immediately, and
        // PreparedListener receives the URL and callback for when preparation finishes.
        mMediaPlayer?.apply {
            reset()
            setDataSource(recUrl)
            prepareAsync()
            setOnPreparedListener(PreparedListener(recUrl, callBack))
            // callBack.onPlayComplete runs when the clip reaches its end.
            setOnCompletionListener { mp -> callBack.onPlayComplete() }
        }
    }


    /**
     * 录音完成后的回调
     *
     * @param absolutePath
     * @param duration
     */
    override fun onRecFinished(absolutePath: String?, duration: Long) {
        logd("录音结果返回了准备上传 ... $absolutePath")
        // The duration is in milliseconds and becomes a text label, which is what sendRecMsg sends
        // as voice_length.
        val recTime = calculateRecDuration(duration)
        //发送所录的语音
        if (!TextUtils.isEmpty(absolutePath)) {
            // A null or empty path sends nothing, although the label has already been computed.
            sendRecMsg(absolutePath!!, recTime)
        }
    }

    /**
     * 计算录音的时间单位
     *
     * @param duration
     * @return
     */
    fun calculateRecDuration(duration: Long): String {
        // Worked values: 800 and 1000 give "1s"; 1500 gives "1s" because of integer division;
        // 45500 gives "45s"; 125000 gives 2 whole minutes plus (125000 - 120000) / 1000 = 5, so
        // "2m5s"; 3600000 and above give "1h+".
        return when {
            duration <= 1000 -> "1s"
            duration < 60 * 1000 -> "${(duration / 1000).toInt()}s"
            duration in (60 * 1000) until 60 * 60 * 1000 -> {
                "${(duration / (60 * 1000)).toInt()}m" + "${((duration - (60 * 1000) * (duration / (60 * 1000))) / 1000).toInt()}s"
            }
            else -> "1h+"
        }
    }

    /**
     * 请求所有数据
     */
    private fun requestData() {
        // Loads the quick phrases and the newest page of messages; both requests run
        // independently.
        requestQuickText()
        requestMsgList(1)
    }

    /**
     * 加载历史记录
     */
    override fun onLoadHistory(page: Int) {
        // Older pages and refreshes share requestMsgList; the page number decides whether the list
        // is replaced or extended.
        requestMsgList(page)
    }

    /**
     * 下拉刷新消息
     */
    override fun onMessageRefresh(page: Int) {
        requestMsgList(page)
    }

    /**
     * 请求消息列表
     */
    fun requestMsgList(page: Int) {
        // Requests 10 messages per page for this order.
        val params = JSONObject()
        params.put("page", page)
        params.put("limit", 10)
        params.put("order_id", orderId)
        logd("获取消息列表传递json == ${params.toString()}")
        HttpUtils.postUrl(
            this,
            "client/waimai/msg/getmsgitems",
            params.toString(),
            false,
            object : OnRequestSuccessCallback {
                override fun onSuccess(url: String, json: String) {
                    logd("获取到消息列表resp == $json")
                    if (TextUtils.isEmpty(json)) {
                        logd("获取消息列表失败")
                        return
                    }
                    val contactMsgRespBean = gson.fromJson(json, ContactMsgRespBean::class.java)
                    if ("0" == contactMsgRespBean.error) {
                        logd("当前页面数 == $page")
                        // Page 1 replaces the whole list with setMessages; every other page is
                        // appended with addMessages.
                        if (page == 1) {
                            (findViewById<ContactDialoguePage>(R.id.mContactDialoguePageView)).setMessages(
                                contactMsgRespBean.data?.items
                            )
                        } else {
                            (findViewById<ContactDialoguePage>(R.id.mContactDialoguePageView)).addMessages(
                                contactMsgRespBean.data?.items
                            )
                        }
                    } else {
                        logd("发送消息失败")
                    }
                }

                // Network failures of the list request are ignored without logging.
                override fun onErrorAnimate() {
                }

                override fun onBeforeAnimate() {

                }

            }
        )
    }

    /**
     * 发送语音的消息
     *
     * @param recFilePath
     * @param recTime
     */
    fun sendRecMsg(recFilePath: String, recTime: String) {
        // voice_length carries the label from calculateRecDuration, such as "2m5s", not the raw
        // milliseconds.
        val params = JSONObject()
        params.put("order_id", orderId)
        params.put("voice_length", recTime)
        logd("计算过后的录音时长 == $recTime")
        logd("发送语音消息json == ${params.toString()}")
        HttpUtils.postUrlWithFile(
            this,
            "client/waimai/msg/sendvoicemsg",
            params.toString(),
            recFilePath,
            false,
            object : OnRequestSuccessCallback {
                override fun onSuccess(url: String, json: String) {
                    logd("发送语音消息resp == $json")
                    if (TextUtils.isEmpty(json)) {
                        logd("发送语音消息失败")
                        return
                    }
                    val contactResponseBean = gson.fromJson(json, ContactResponseBean::class.java)
                    if ("0" == contactResponseBean.error) {
                        //成功发送语音消息.
                        findViewById<ContactDialoguePage>(R.id.mContactDialoguePageView).resetInput()
                    } else {
                        logd("发送语音消息失败")
                    }
                }

                override fun onErrorAnimate() {
                    logd("发送语音消息失败")
                }

                override fun onBeforeAnimate() {
                    //正在接口请求中的回调
                }

            }
        )
    }

    /**
     * 发送文字消息
     *
     * @param content
     */
    override fun sendTextMsg(content: String?) {
        // A null content sends nothing, but an empty string is still posted.
        if (content != null) {
            val params = JSONObject()
            params.put("content", content)
            params.put("order_id", orderId)
            logd("发送消息json == ${params.toString()}")
            HttpUtils.postUrl(
                this,
                "client/waimai/msg/sendtextmsg",
                params.toString(),
                false,
                object : OnRequestSuccessCallback {
                    override fun onSuccess(url: String, json: String) {
                        logd("发送消息resp == $json")
                        if (TextUtils.isEmpty(json)) {
                            logd("发送消息失败")
                            return
                        }
                        val contactResponseBean = gson.fromJson(json, ContactResponseBean::class.java)
                        if ("0" == contactResponseBean.error) {
                            //成功发送文字并且重置InputTab
                            findViewById<ContactDialoguePage>(R.id.mContactDialoguePageView).resetInput()
                        } else {
                            logd("发送消息失败")
                        }
                    }

                    override fun onErrorAnimate() {
                        logd("发送消息失败")
                    }

                    override fun onBeforeAnimate() {
                        //正在接口请求中的回调
                    }

                }
            )
        }
    }

    /**
     * 请求快捷提示语
     */
    private fun requestQuickText() {
        // The body is an empty JSON object, "{}", since the phrase list needs no parameters.
        val params = JSONObject()
        HttpUtils.postUrl(
            this,
            "client/waimai/phrase/items",
            params.toString(),
            false,
            object : OnRequestSuccessCallback {
                override fun onSuccess(url: String, json: String) {
                    logd("获取快捷提示语的数据 == $json")
                    if (TextUtils.isEmpty(json)) {
                        logd("获取提示语失败")
                        return
                    }
                    val contactResponseBean = gson.fromJson(json, ContactResponseBean::class.java)
                    if ("0" == contactResponseBean.error) {
                        // The phrases are read from data.items of ContactResponseBean; if they are
                        // missing, the page keeps its current list.
                        val quickTextList = contactResponseBean.data?.items ?: return
                        (findViewById<ContactDialoguePage>(R.id.mContactDialoguePageView)).setQuickTextData(
                            quickTextList
                        )
                    } else {
                        logd("获取提示语失败")
                    }

                }

                override fun onErrorAnimate() {
                    logd("获取快捷提示语失败")
                }


                override fun onBeforeAnimate() {
                    //正在接口请求中的回调
                }
            }
        )
    }

    /**
     * 显示照相选择的方式
     */
    private fun showPhotoDialog(type: String) {
        // Only the exact string "album" opens the gallery picker; any other value takes the camera
        // path.
        if (type == "album") {
            selectPhoto(REQUEST_CODE_SELECT_PIC, 2, 60)
        } else {
            // The camera path asks for the CAMERA runtime permission first; on denial it shows an
            // explanation dialog with a positive button only, because negativeText is passed as
            // null.
            rxPermission.request(android.Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted) {
                        openCamera(REQUEST_CODE_TAKE_PHOTO, 60)
                    } else {
                        showAlterDialog(R.string.camera_permission, null, R.string.确定)
                    }
                }
        }
    }

    /**
     * The colours are resolved from resources when the defaults are evaluated, and both actions
     * default to null, so a button then just closes the dialog.
     */
    fun showAlterDialog(
        message: Int,
        negativeText: Int? = R.string.cancel,
        positiveText: Int = R.string.确定,
        negativeColor: Int = ContextCompat.getColor(this, R.color.color_666666),
        positiveColor: Int = ContextCompat.getColor(this, R.color.color_0075FF),
        negativeAction: (() -> Unit)? = null,
        positiveAction: (() -> Unit)? = null
    ) {
        val dialogBuilder = AlertDialog.Builder(this, R.style.LightDialog)
            .setMessage(message)
            .setPositiveButton(positiveText) { dialog, _ ->
                positiveAction?.invoke()
                dialog?.dismiss()
            }
        // The negative button is added only when negativeText is not null.
        if (negativeText != null) {
            dialogBuilder
                .setNegativeButton(negativeText) { dialog, _ ->
                    negativeAction?.invoke()
                    dialog?.dismiss()
                }
        }
        val dialog = dialogBuilder
            .create()
        // AlertDialog creates its buttons when it is shown, so the text colours are set in the
        // show listener and not on the builder.
        dialog.setOnShowListener {
            val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            negativeButton.setTextColor(negativeColor)
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setTextColor(positiveColor)
        }
        dialog.show()
    }

    override fun onAddQuickClicked() {
        // The listener is assigned again each time the dialog opens; empty content only shows a
        // toast and sends no request.
        mAddQuickTextDialog.onAddQuickTextListener = { content ->
            if (TextUtils.isEmpty(content))
                ToastUtil.show("添加失败")
            else
                addQuickText(content)
        }
        mAddQuickTextDialog.show(supportFragmentManager, "add_quick_dialog")
    }

    /**
     * 添加一个快捷提示文字
     *
     * @param content
     */
    private fun addQuickText(content: String) {
        val params = JSONObject()
        params.put("content", content)
        // Whatever the outcome (empty body, success, server error or network error),
        // closeAddQuickDialog runs, so the dialog always closes and the phrase list is reloaded.
        HttpUtils.postUrl(
            this,
            "client/waimai/phrase/create",
            params.toString(),
            false,
            object : OnRequestSuccessCallback {
                override fun onSuccess(url: String, json: String) {
                    logd("添加快捷提示语返回 == $json")
                    if (TextUtils.isEmpty(json)) {
                        ToastUtil.show(getString(R.string.添加失败))
                        closeAddQuickDialog()
                        return
                    }
                    val contactResponseBean: ContactResponseBean =
                        gson.fromJson(json, ContactResponseBean::class.java)
                    if ("0" == contactResponseBean.error) {
                        // On success the toast shows the server's own message text.
                        ToastUtil.show(contactResponseBean.message)
                        closeAddQuickDialog()
                    } else {
                        ToastUtil.show(getString(R.string.添加失败))
                        closeAddQuickDialog()
                    }
                }

                override fun onErrorAnimate() {
                    logd("添加快捷提示语失败")
                    ToastUtil.show(getString(R.string.添加失败))
                    closeAddQuickDialog()
                }

                override fun onBeforeAnimate() {
                    //正在接口请求中的回调
                }
            }
        )
    }

    /**
     * 关闭添加快捷提示语的对话框
     */
    fun closeAddQuickDialog() {
        // Dismisses the dialog and then reloads the phrases, so a newly added phrase shows up in
        // the page.
        mAddQuickTextDialog.dismiss()
        requestQuickText()
    }

    /**
     * 点击从相册选取
     */
    override fun onClickAlBum() {
        // Clears the earlier selection before launching the gallery picker.
        allPhotos.clear()
        showPhotoDialog("album")
    }

    /**
     * 点击拍照
     */
    override fun onClickTakePhoto() {
        allPhotos.clear()
        showPhotoDialog("takephoto")
    }

    /**
     * 点击聊天中的图片
     *
     * @param imageUrl
     */
    override fun onClickPicture(imageUrl: String?) {
        if (imageUrl != null) {
            // A new LookPhotoDialog is created on each click and replaces the earlier reference; a
            // null URL opens nothing.
            mLookPhotoDialog = LookPhotoDialog.newInstance(imageUrl)
            mLookPhotoDialog!!.show(supportFragmentManager, "see_photo")
        }
    }

    /**
     * 点击联系客服
     */
    override fun onClickCallKefu() {
        logd("联系客服")
        // The sheet has one item whose tag is the phone number, and clicking it closes the sheet
        // and passes that tag to Utils.dialPhone.
        QMUIBottomSheet.BottomListSheetBuilder(this)
                .setGravityCenter(true)
                .setAddCancelBtn(true)
                .setAllowDrag(true)
                .setCancelText(getString(R.string.取消))
                .setRadius(0)
                .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                    dialog.dismiss()
                    Utils.dialPhone(this@ContactDialogueActivity, tag)
                }.apply {
                    // The sheet is built and shown only when mKefuPhone is not empty; otherwise
                    // the click has no visible effect.
                    if (!TextUtils.isEmpty(mKefuPhone)) {
                        addItem(getString(R.string.联系客服), mKefuPhone)
                        build().show()
                    }
                }
    }

    /**
     * 点击回到上一页
     */
    override fun onClickBack() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored before the request code is checked.
        if (resultCode != Activity.RESULT_OK) return
        // Album and camera results are handled alike: each path from parseResult is uploaded as
        // its own image message, and a null result uploads nothing.
        if (requestCode == REQUEST_CODE_SELECT_PIC || requestCode == REQUEST_CODE_TAKE_PHOTO) {
            //获取照片地址
            parseResult(data, resultCode)?.forEach { localImagePath ->
                //逐张上传并发送图片消息
                requestUploadForCallBack(localImagePath)
            }
        }
    }

    /**
     * 开启一个回调接口用于播放语音成功或者失败的回调
     */
    interface PlayCallBack {
        /**
         * The listener passes this to onStartSound, which calls onPlayComplete from the player's
         * completion listener.
         */
        fun onStartPlay()
        fun onPlayComplete()
    }

}
