/*
 * Shows a paged, pull-to-refresh list of circle items and lets each be deleted. The page field
 * drives paging: a refresh, the refresh button and a "heart" bus event set it to 0, a load-more
 * raises it by one, and getData then fetches that page with apiService.getCircle. The first page
 * fills the adapter and switches between the list and the empty view, while later pages go to add.
 * Each callback ends the SmartRefreshLayout animation.
 */
package com.weldanex.features.self

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.weldanex.R
import com.weldanex.core.functional.BiConsumer
import com.weldanex.core.platform.BaseFragment
import com.weldanex.core.util.toast.ToastUtils
import com.weldanex.features.core.widget.ShadowLayout
import com.weldanex.features.heart.adapter.CensorAdapter

class TodayFragment : BaseFragment() {
    /**
     * Zero-based page last requested; getData reads it both for the request and to choose between
     * the first-page and later-page branches.
     */
    private var page = 0
    override fun layoutId(): Int {
        return R.layout.fragment_today
    }

    override fun onViewCreated( view: View, savedInstanceState:Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val censorAdapter = CensorAdapter()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR).autoRefresh()

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore( refreshLayout: RefreshLayout) {
                page++
                getData(refreshLayout, censorAdapter)
            }

            override fun onRefresh( refreshLayout: RefreshLayout) {
                page = 0
                getData(refreshLayout, censorAdapter)
            }
        })
        censorAdapter.setDeleteListener(object : BiConsumer<Int, Int> {
            override fun accept(circleId: Int, position: Int) {
                apiService.deleteCircle(circleId) {
                    // The row is removed by position only once deleteCircle calls the lambda.
                    censorAdapter.remove(position)
                }
            }
        })
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recycler.adapter = censorAdapter

        requireView().findViewById<ShadowLayout>(R.id.refresh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Goes back to the first page and reloads the list, as a pull to refresh does.
                page = 0
                getData(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR), censorAdapter)
            }

        })
        LiveEventBus.get("heart", Boolean::class.java).observe(this, object : androidx.lifecycle.Observer<Boolean?> {
            // The Boolean payload is ignored, so any post on this channel reloads from page 0;
            // with the fragment as lifecycle owner, events reach this observer only while it is
            // active.
            override fun onChanged(t: Boolean?) {
                page = 0
                getData(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR), censorAdapter)
            }
        })
    }


    private fun getData(refreshLayout: RefreshLayout, censorAdapter: CensorAdapter) {
        apiService.getCircle(page, 1, 1, { data ->
            if (page == 0) {
                // The empty view and the list are shown in turn, depending on whether the first
                // page has items.
                requireView().findViewById<LinearLayout>(R.id.noData).visibility = if (!data.isEmpty()) View.GONE else View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = if (!data.isEmpty()) View.VISIBLE else View.GONE
                censorAdapter.replease(data)
                refreshLayout.finishRefresh()
            } else {
                if (data.isEmpty()) {
                    // An empty later page rolls page back so the next load-more asks for the same
                    // number again: at page 2 a load-more requests 3, gets nothing, and page
                    // returns to 2.
                    page--
                    ToastUtils.show("没有更多数据了。。。")
                    refreshLayout.finishLoadMore()
                } else {
                    censorAdapter.add(data)
                    refreshLayout.finishLoadMore()
                }
            }


        }, {
            // The other two callbacks stop both animations, since either a refresh or a load-more
            // may be the one running.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()

        }, {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()

        })
    }



    companion object {
        @JvmStatic
        fun newInstance() =
                TodayFragment()
    }
}
