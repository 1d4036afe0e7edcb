/*
 * Shows a list of categories beside a two-column goods grid, with a status view for content, empty
 * and error states. onCreate gets the view model, builds the views and adapters, registers
 * observers on the view model's LiveData, then requests categories. The category answer fills the
 * category list and requests goods for its first entry, and each goods answer replaces the grid's
 * contents. Tapping a category requests its goods, retry requests again, and tapping a goods item
 * opens a detail screen chosen by its type.
 */
package com.dorronor.mall.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.classic.common.MultipleStatusView
import com.dorronor.common.listener.BaseListener
import com.dorronor.mall.adapter.CateAdapter
import com.dorronor.mall.adapter.GoodsListAdapter
import com.dorronor.mall.model.CateInfoBean
import com.dorronor.mall.model.GoodsListBean
import com.dorronor.mall.viewmodel.GoodsListViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.activity_mall_goods_list.*

class MallGoodsListActivity : AppCompatActivity() {

    private lateinit var viewModel: GoodsListViewModel
    private lateinit var cateAdapter: CateAdapter
    private lateinit var goodsListAdapter: GoodsListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_goods_list)
        viewModel = ViewModelProviders.of(this).get(GoodsListViewModel::class.java)
        // initView must run before initObserver, because the observers use the lateinit adapters
        // created there and would throw if a value arrived first.
        initView()
        initObserver()
        viewModel.requestCates()
    }

    private fun initObserver() {
        viewModel.state.observe(this, Observer {
            when (it) {
                ViewState.STATE_CONTENT -> {
                    findViewById<MultipleStatusView>(R.id.msv_multiple).showContent()
                }
                ViewState.STATE_ERROR -> {
                    findViewById<MultipleStatusView>(R.id.msv_multiple).showError()
                }
                ViewState.STATE_EMPTY -> {
                    findViewById<MultipleStatusView>(R.id.msv_multiple).showEmpty()
                }
                else -> {
                    // Any state not matched above also shows the error view, so no unmatched value
                    // leaves the previous view showing.
                    findViewById<MultipleStatusView>(R.id.msv_multiple).showError()
                }
            }
        })
        viewModel.tip.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        // Categories are added to the list before goods are requested, so the category list shows
        // the loaded categories first.
        viewModel.cateResults.observe(this, Observer {
            if (it != null) {
                cateAdapter.addData(it)
                if (it.isNotEmpty()) {
                    // Only the first category's goods load on their own; an empty category list
                    // requests no goods and leaves the grid as it was.
                    viewModel.requestGoodsList(this, it.get(0).cate_id)
                }
            }
        })
        viewModel.goodsResults.observe(this, Observer {
            // Clearing first makes each answer replace the grid rather than append to it; a null
            // answer leaves the grid empty.
            goodsListAdapter.clearData()
            if (it != null) {
                goodsListAdapter.addData(it)
            }
            goodsListAdapter.notifyDataSetChanged()
        })
    }

    private fun initView() {
        rv_category.layoutManager = LinearLayoutManager(this)
        cateAdapter = CateAdapter(this)
        rv_category.adapter = cateAdapter
        cateAdapter.setOnItemClickListener(object :
            BaseListener<CateInfoBean> {
            override fun onItemClick(position: Int, itemData: CateInfoBean) {
                viewModel.requestGoodsList(this@MallGoodsListActivity, itemData.cate_id)
            }
        })

        // The grid has 2 spans per row, so items of span 1 sit two to a row.
        val gridLayoutManager = GridLayoutManager(this, 2)
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // view type 19 spans the full row
                val spanSizeLookup =
                    if (goodsListAdapter.getItemViewType(position) == 19) {
                        // Returning all 2 spans puts that item alone on its row; every other view
                        // type gets 1 span, half a row.
                        2
                    } else {
                        1
                    }
                return spanSizeLookup
            }
        });
        rv_goods.layoutManager = gridLayoutManager
        goodsListAdapter = GoodsListAdapter(this)
        rv_goods.adapter = goodsListAdapter
        // Retry reloads the last requested category's goods, or the categories if none are loaded yet.
        msv_multiple.setOnRetryClickListener {
            // getOrNull gives null when index is outside the loaded categories, for example when
            // none have loaded, which sends retry down the category path.
            val cate = cateAdapter.data.getOrNull(cateAdapter.index)
            if (cate != null) {
                // A goods answer sets no state, so the content is shown again here; a new failure
                // shows the error again.
                msv_multiple.showContent()
                viewModel.requestGoodsList(this, cate.cate_id)
            } else {
                viewModel.requestCates()
            }
        }
        goodsListAdapter.setOnItemClickListener(object : BaseListener<GoodsListBean> {
            override fun onItemClick(position: Int, itemData: GoodsListBean) {
                    // true_type is compared as a string: "3" and "2" have their own detail
                    // screens, and any other value, including an unknown one, opens the third.
                    when(itemData.true_type){
                        "3"->{//拼团
                            startActivity(PintuanGoodsDetailsActivity.buildIntent(this@MallGoodsListActivity,itemData.product_id))
                        }
                        "2"->{//砍价
                            startActivity(BargainGoodsDetailsActivity.buildIntent(this@MallGoodsListActivity,itemData.product_id))
                        }
                        else->{//抢购
                            startActivity(QiangGouGoodsDetailActivity.buildIntent(this@MallGoodsListActivity,itemData.product_id))
                        }
                    }

            }
        })
        v_search_bg.setOnClickListener {
            startActivity(Intent(this, MallSearchActivity::class.java))
        }
    }
}
