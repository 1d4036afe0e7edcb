/*
 * Shows one paged list in a fragment, with the list kind fixed by a "type" argument. newInstance
 * packs the arguments into a bundle, and onCreateView reads them back. onViewCreated then maps the
 * type to a parse Type, builds the list, attaches the observer and requests page 1. Each load-more
 * raises the page and requests again. The observer clears the list on page 1, appends later pages
 * and turns load-more off once a page comes back empty.
 */
package com.dorronor.waimai.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorronor.waimai.R
import com.dorronor.waimai.home.adapter.HomeListAdapter
import com.dorronor.waimai.home.viewmodel.HomeListViewModel
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.android.synthetic.main.fragment_home_list_layout.*
import java.lang.reflect.Type

class HomeListFragment : Fragment() {

    private val listViewModel: HomeListViewModel by viewModels()
    /**
     * The page starts at 1, rises by one on each load-more and goes back to 1 when the view is
     * destroyed.
     */
    private var page: Int = 1
    private var type: String = ""
    //商品
    private var productType: String = ""
    private var defaultX: String = ""
    /**
     * Assigned in onViewCreated before any request; the load-more listener reuses it.
     */
    private lateinit var clazzType: Type
    private var isShowButton: String = ""

    companion object {
        private val TAG = HomeListFragment::class.java.canonicalName
        /**
         * Null strings are stored as null here and read back as "" in onCreateView.
         */
        fun newInstance(
            type: String,
            productType: String?,
            defaultX: String?,
            isShowButton: String?
        ): HomeListFragment {
            val fragment = HomeListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("product_type", productType)
            bundle.putString("default_x", defaultX)
            bundle.putString("is_show_button", isShowButton)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // These fields are read from the arguments here, so they are set before onViewCreated
        // switches on type.
        type = arguments?.getString("type") ?: ""
        productType = arguments?.getString("product_type") ?: ""
        defaultX = arguments?.getString("default_x") ?: ""
        isShowButton = arguments?.getString("is_show_button") ?: ""
        return inflater.inflate(R.layout.fragment_home_list_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Five types share LifeInfoType, and any unknown type falls back to Any.
        when (type) {
            "waimai" -> {
                clazzType = ShopItemsType().type
            }
            "product" -> {
                clazzType = ProductType().type
            }
            "store" -> {
                clazzType = StoreType().type
            }
            "life", "second", "house", "job", "community" -> {
                clazzType = LifeInfoType().type
            }
            "news" -> {
                clazzType = NewsType().type
            }
            else -> {
                clazzType = Any::class.java
            }
        }
        // initView must run first, because the observer finds the adapter through rvList; with no
        // adapter, the observer adds nothing.
        initView()
        initObserver()
        listViewModel.requestData(page, type, clazzType, productType)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment, and with it its ViewModel, can outlive the view, so a recreated view
        // starts again from page 1.
        page = 1
    }

    private fun initObserver() {
        listViewModel.listData.observe(viewLifecycleOwner, {
            var adapter = rvList.adapter as? HomeListAdapter
            adapter?.apply {
                // Page 1 replaces the contents and later pages append; for example, an empty page
                // 3 appends nothing and turns load-more off.
                if (it.page == 1) {
                    clearData()
                }
                addData(it.data)
                // no more pages once an empty page arrives
                if (it.data == null || it.data.isEmpty()) srlRefresh.setEnableLoadMore(false)
                notifyDataSetChanged()
            }
            // This runs even when no adapter is found, so the footer's loading state always ends.
            srlRefresh.finishLoadMore()
        })
    }

    private fun initView() {
        srlRefresh.setRefreshFooter(ClassicsFooter(context))
        srlRefresh.setEnableRefresh(false)
        srlRefresh.setEnableLoadMore(true)
        srlRefresh.setOnLoadMoreListener {
            // The page is raised before the request, so the first load-more asks for page 2.
            page += 1
            listViewModel.requestData(page, type, clazzType, productType)
        }
        rvList.apply {
            // Two columns are used for "second", or for "product" when defaultX is "two"; every
            // other case is a single column.
            layoutManager = if (type=="second" || (type=="product"&& defaultX=="two")) {
                GridLayoutManager(this@HomeListFragment.context, 2)
            } else {
                LinearLayoutManager(this@HomeListFragment.context)
            }
            // The !! throws if the fragment has no context at this point.
            adapter = HomeListAdapter(this@HomeListFragment.context!!, type, defaultX, isShowButton)
        }
    }


}
