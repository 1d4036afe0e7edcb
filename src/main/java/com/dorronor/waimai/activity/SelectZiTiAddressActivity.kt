/*
 * Lets the user pick one address from a shop's list, shown both as a list and as a marker on an
 * AMap map. Callers start it with buildIntent, passing a shop id and optionally the currently
 * chosen address id, and read the answer back with getResult. onCreate sets up the map and list,
 * then posts shop_id to "client/waimai/order/ziti_addr"; the response fills the adapter,
 * preselects the passed address and centres the map on it. Tapping an item moves the marker, and
 * the confirm button returns the adapter's selected addr_id. The activity's lifecycle callbacks
 * are forwarded to the TextureMapView.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.dorronor.common.listener.BaseListener
import com.dorronor.common.model.AddressBean
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.model.BaseItems
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.ZiTiAddressListAdapter
import org.json.JSONObject

class SelectZiTiAddressActivity : AppCompatActivity() {

    companion object {
        /**
         * addrId is put only when non-null, so onCreate reads null and no preselection is
         * attempted.
         */
        fun buildIntent(context: Context, shopId: String, addrId: String?): Intent {
            return Intent(context, SelectZiTiAddressActivity::class.java)
                .putExtra("shopId", shopId)
                .apply {
                    addrId?.also {
                        putExtra("addrId", it)
                    }
                }
        }

        @JvmStatic
        fun getResult(data: Intent?): String? {
            // Reads the same "addrId" key the confirm button writes; the back button finishes
            // without setting a result, so this then yields null.
            return data?.getStringExtra("addrId")
        }
    }

    /**
     * Item clicks only move the map marker; the confirm button reads the choice from the adapter's
     * getSelectAddress.
     */
    private val adapter by lazy {
        ZiTiAddressListAdapter(this).apply {
            setOnItemClickListener(object : BaseListener<AddressBean> {
                override fun onItemClick(position: Int, itemData: AddressBean) {
                    addMarker(itemData)
                }

            })
        }
    }

    /**
     * Assigned in onCreate before initMap and requestData, which both rely on it.
     */
    private lateinit var aMap: AMap

    private var shopId: String? = null
    private var addrId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, or Android throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_select_ziti_address_layout)
        // The map view must receive onCreate before its map is read on the next line.
        findViewById<TextureMapView>(R.id.mvMap).onCreate(savedInstanceState)
        aMap = findViewById<TextureMapView>(R.id.mvMap).map
        shopId = intent.getStringExtra("shopId")
        addrId = intent.getStringExtra("addrId")
        initMap()
        initView()
        // initMap and initView run first so the response callback finds both the map and the
        // attached adapter.
        requestData()
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(this@SelectZiTiAddressActivity)
            adapter = this@SelectZiTiAddressActivity.adapter
        }

        findViewById<ImageView>(R.id.ivBack)
            .setOnClickListener {
                finish()
            }

        // When getSelectAddress returns null the apply block is skipped, so the activity stays
        // open with no result.
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            adapter.getSelectAddress()?.apply {
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("addrId", addr_id)
                )
                finish()
            }
        }
    }

    private fun requestData() {
        val params = JSONObject()
            .put("shop_id", shopId)
        HttpUtils.postUrlWithBaseResponse(
            this,
            "client/waimai/order/ziti_addr",
            params.toString(),
            true,
            object : OnRequestSuccess<BaseResponse<BaseItems<AddressBean>>>() {
                override fun onSuccess(
                    url: String?,
                    data: BaseResponse<BaseItems<AddressBean>>?
                ) {
                    super.onSuccess(url, data)
                    data?.data?.items?.apply {
                        adapter.clearData()
                        adapter.addData(this)

                        // Defaults to 0 and the loop keeps the last match: with ids [a, b, c] and
                        // addrId "b" it becomes 1; with "z" it stays 0. With no addrId the
                        // adapter's selectIndex is left untouched but the marker still goes on
                        // item 0.
                        var selectIndex = 0

                        // Preselect the address that was passed in, if present in the list
                        addrId?.let { id ->
                            for (i in indices) {
                                if (get(i).addr_id == id) {
                                    selectIndex = i
                                }
                            }
                            adapter.selectIndex = selectIndex
                        }

                        // Called after selectIndex is set so the rows are redrawn with the
                        // preselection.
                        adapter.notifyDataSetChanged()

                        // Guards get(selectIndex), which would throw on an empty list.
                        if (isNotEmpty()) {
                            addMarker(get(selectIndex))
                        }
                    }

                    // Evaluated outside the apply block so a null or empty item list also hides
                    // the buttons.
                    findViewById<Group>(R.id.groupBtn)
                        .visibility =
                        if (data?.data?.items?.isNotEmpty() == true) View.VISIBLE else View.GONE
                }
            })
    }

    /**
     * Holds at most one marker; addMarker removes the previous one before adding the next.
     */
    private var marker: Marker? = null
    private fun addMarker(addressBean: AddressBean) {
        marker?.remove()

        val markerOptions = MarkerOptions().apply {
            title(addressBean.contact)
            draggable(false)
            position(
                LatLng(
                    addressBean.lat.toDoubleValue(),
                    addressBean.lng.toDoubleValue()
                )
            )
            icon(
                BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_point)
            )
        }
        marker = aMap.addMarker(markerOptions)

        // Camera targets the same point at zoom 18, tilt 30 and bearing 0, animated over 1500 ms
        // with no completion callback.
        aMap.animateCamera(
            CameraUpdateFactory
                .newCameraPosition(
                    CameraPosition(
                        LatLng(
                            addressBean.lat.toDoubleValue(),
                            addressBean.lng.toDoubleValue()
                        ), 18F, 30f, 0F
                    )
                ), 1500, null
        )

    }

    private fun initMap() {
        aMap.myLocationStyle =
            MyLocationStyle().apply {
                myLocationType(6)
                // Location is refreshed every 5000 ms.
                interval(5000)
                showMyLocation(true)
                // Transparent stroke and fill hide the accuracy circle around the location icon.
                strokeColor(Color.TRANSPARENT)
                radiusFillColor(Color.TRANSPARENT)
                myLocationIcon(
                    BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_showpoint)
                )
            }
        aMap.isMyLocationEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map view does not follow the activity lifecycle by itself, so each callback is
        // forwarded here and in the methods below.
        findViewById<TextureMapView>(R.id.mvMap).onDestroy()
    }

    override fun onPause() {
        super.onPause()
        findViewById<TextureMapView>(R.id.mvMap).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<TextureMapView>(R.id.mvMap).onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<TextureMapView>(R.id.mvMap).onSaveInstanceState(outState)
    }

}
