/*
 * Manages a list of meal-order reminders. On creation it wires a RecyclerView adapter and requests
 * the reminder list. Each add, delete or status-toggle action from the adapter or the add dialog
 * posts a JSON request through HttpUtils, with this activity as the callback. Every response comes
 * back to onSuccess, which dispatches on the request path: change responses lead to
 * refreshRemindList, and the list response feeds the adapter and decides whether the title's edit
 * toggle is shown.
 */
package com.dorronor.waimai.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.mall.ToastUtil
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.MyDiancanTipAdapter
import com.dorronor.waimai.fragment.AddTipDialogFragment
import com.dorronor.waimai.model.RemindListBean
import com.dorronor.waimai.widget.AddClockView
import com.dorronor.waimai.widget.MyTitle
import kotlinx.android.synthetic.main.activity_diancan_tip.*
import org.json.JSONArray
import org.json.JSONObject

class DiancanTipActivity : BaseActivity(),OnRequestSuccessCallback {
    override fun initView() {
    }

    override fun onSuccess(url: String?, Json: String?) {
        when(url){
            "client/waimai/remind/create"->{
                logd("添加提醒成功${Json}")
                try {
                    // The create response is read for its message field, shown as a toast, and
                    // then the list is refreshed; if parsing or the lookup throws, the exception
                    // is swallowed and no refresh is requested.
                    val job = jsonParser.parse(Json) as JsonObject
                    val je = job["message"]
                    ToastUtil.show(je.asString)
                    refreshRemindList()
                }catch (e:Exception){}
            }
            "client/waimai/remind/del"->{
                logd("删除提醒成功 ${Json}")
                refreshRemindList()
            }
            "client/waimai/remind/changestatus"->{
                logd("修改提醒状态成功 ${Json}")
                refreshRemindList()
            }
            "client/waimai/remind/items"->{
                logd("获取列表成功 ${Json}")
                // Each nested level is guarded by a null-safe apply, so a missing bean, data or
                // items leaves both the adapter and the title button as they were.
                val remindListBean = gson.fromJson(Json, RemindListBean::class.java)
                remindListBean?.apply {
                    this.data?.apply {
                        this.items?.apply {
                            // The title button is updated from the item count before the adapter
                            // receives the new items.
                            onEditTitleIsShow(this.size)
                            diancanTipAdapter.setData(this)
                        }
                    }
                }

            }
        }


    }
    /**
     * With items, the right title button becomes an edit/done toggle; with an empty list it is
     * hidden and the adapter is put back into normal status.
     */
    private fun onEditTitleIsShow(list_size: Int) {
        if (list_size > 0) {
            mTitleView.setRightTitleVisiblity(View.VISIBLE)
            mTitleView.setRightTitleText(getString(R.string.编辑))
            // This listener is registered again on every reload that has items; each click flips
            // isEditStatus and sets the adapter status and button label to match it.
            mTitleView.setRightTitleListener(View.OnClickListener {
                logd("点击了编辑...")
                isEditStatus = !isEditStatus
                if (isEditStatus) {
                    diancanTipAdapter.setStatus(MyDiancanTipAdapter.editStatus)
                    mTitleView.setRightTitleText(getString(R.string.完成))
                } else {
                    mTitleView.setRightTitleText(getString(R.string.编辑))
                    diancanTipAdapter.setStatus(MyDiancanTipAdapter.normalStatus)
                }

            })
        } else {
            mTitleView.setRightTitleVisiblity(View.GONE)
            mTitleView.setRightTitleText(getString(R.string.编辑))
            diancanTipAdapter.setStatus(MyDiancanTipAdapter.normalStatus)
        }
    }

    /**
     * Sends an empty JSON object; the reply arrives in onSuccess under the items path.
     */
    private fun refreshRemindList() {
        val js = JSONObject()
        HttpUtils.postUrl(this,"client/waimai/remind/items",js.toString(),false,this)

    }

    override fun onBeforeAnimate() {
    }

    override fun initData() {
    }

    override fun onErrorAnimate() {
        // Failures are only logged; the list and title are left unchanged.
        logd("操作失败")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diancan_tip)

        allTips = arrayListOf()
        diancanTipAdapter = MyDiancanTipAdapter(this)
        // 初始化为不编辑的状态
        diancanTipAdapter.setStatus(MyDiancanTipAdapter.normalStatus)

        mRvTips.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRvTips.adapter = diancanTipAdapter
        // The callback gets an action type and the affected reminder bean, which may be null;
        // delete and toggle then pass a null remind_id on.
        diancanTipAdapter.onDiancanTipListener = { actionType, remindBean ->
            when (actionType) {
                MyDiancanTipAdapter.ADD_TIPS -> {
                    logd("添加一项tip")
                    addTips()
                }
                MyDiancanTipAdapter.DIANCAN_TIP_DELETE -> {
                    logd("删除一项tip${remindBean?.remind_id}")
                    deleteTips(remindBean?.remind_id)
                }
                MyDiancanTipAdapter.DIANCAN_TIP_OPEN -> {
                    openTips(remindBean?.remind_id, remindBean?.status)
                }
            }
        }

        // The first list request goes out only after the lateinit adapter has been assigned,
        // because onSuccess uses it.
        refreshRemindList()
    }
    //打开或关闭提醒
    private fun openTips(remindId: String?, status: String?) {
        // 当前状态为 "1" 时改为 "0"，否则改为 "1"
        var status_val = "1"
        if (!TextUtils.isEmpty(status)) {
            if (status == "1") {
                status_val = "0"
            }
        }
        val jsObj = JSONObject()
        // On Android, org.json drops the key when the value is null, so a null remindId sends a
        // body without remind_id.
        jsObj.put("remind_id", remindId)
        jsObj.put("status", status_val)
        HttpUtils.postUrl(
            this,
            "client/waimai/remind/changestatus",
            jsObj.toString(),
            false,
            this
        )
    }
    //删除一个提醒
    private fun deleteTips(remindId: String?) {
        val jsObj = JSONObject()
        jsObj.put("remind_id", remindId)

        HttpUtils.postUrl(
            this,
            "client/waimai/remind/del",
            jsObj.toString(),
            false,
            this
        )
    }

    private fun addTips() {
        val addTipDialog = AddTipDialogFragment.newInstance()
        // Runs with the dialog's selection: the weekday positions are sorted in place and copied
        // into a JSON array, and the time is sent as hour and minute joined by a colon, with no
        // extra formatting.
        addTipDialog.onAddTipListener = {
            val jsObj = JSONObject()
            val allWeeks = it.allSelectedWeekPosi
            allWeeks.sort()
            logd(allWeeks.toString())
            val weekDayArray = JSONArray()
            for (i in allWeeks) {
                weekDayArray.put(i)
            }
            jsObj.put("remind_time", "${it.hour}:${it.minute}")
            jsObj.put("remind_week", weekDayArray)
            HttpUtils.postUrl(
                this,
                "client/waimai/remind/create",
                jsObj.toString(),
                false,
                this
            )

        }
        addTipDialog.show(supportFragmentManager, "add_tip_dialog")
    }

    var isEditStatus: Boolean = false // 是否处于编辑中的标志量
    /**
     * Set in onCreate before any request is sent; read by onSuccess and the title listener.
     */
    lateinit var diancanTipAdapter: MyDiancanTipAdapter
    var allTips: ArrayList<AddClockView.ClockBean>? = null
    val jsonParser = JsonParser()
    val gson = Gson()

    companion object {
        // Kept in the companion so it can be called without an instance; all messages use one
        // fixed tag.
        fun logd(msg: String) {
            Log.d("jyw", msg)
        }
    }
}
