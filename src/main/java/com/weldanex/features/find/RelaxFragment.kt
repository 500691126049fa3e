/*
 * Shows a paged list of articles with pull-to-refresh, load-more and a retry control. Refresh and
 * retry reset page to 0, load-more increments it, and all three call getData. getData passes page
 * to apiService.getArticles with three callbacks. Page 0 replaces the adapter's list and later
 * pages append to it. The success and error callbacks toggle between the list and the lNetError
 * panel, and every path finishes the refresh or load-more indicators.
 */
package com.weldanex.features.find

import android.content.Context
import android.os.Bundle
import android.view.View
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.weldanex.R
import com.weldanex.core.extension.isVisible
import com.weldanex.core.platform.BaseFragment
import com.weldanex.core.util.ScreenUtils
import com.weldanex.core.util.SpaceItemDecoration
import kotlinx.android.synthetic.main.fragment_relax.*

class RelaxFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = RelaxFragment()
    }

    // This is the zero-based page index that getData requests. It goes up before each load-more
    // and back down when that page comes back empty or the load fails.
    private var page = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val relaxAdapter = RelaxAdapter()
        refreshLayoutR.autoRefresh()
        refreshLayoutR.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 0
                getData(relaxAdapter, refreshLayout)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getData(relaxAdapter, refreshLayout)
            }
        })
        recyclerView.adapter = relaxAdapter
        recyclerView.addItemDecoration(SpaceItemDecoration(ScreenUtils.dp2px(requireActivity(), 5F), 2))
        // Retries from the first page, as a refresh does.
        refresh.setOnClickListener {
            page = 0
            getData(relaxAdapter, refreshLayoutR)
        }
    }

    private fun getData(relaxAdapter: RelaxAdapter, refreshLayout: RefreshLayout){
        apiService.getArticles(page,{
            // On page 0, an empty result hides the list and shows the error panel. A non-empty
            // result replaces the whole list.
            if(page == 0){
                if(it.isEmpty()){
                    lNetError.visibility = View.VISIBLE
                    refreshLayoutR.visibility = View.GONE
                    errorMessage.text = "暂无数据"
                }else{
                    relaxAdapter.replase(it)
                }
                refreshLayout.finishRefresh()
            }else{
                if(it.isEmpty()){
                    // An empty later page means nothing new was loaded, so page steps back.
                    // finishLoadMore is then told the load did not succeed and that there is still
                    // more data, with a 1000 ms delay.
                    page--
                    refreshLayout.finishLoadMore(1000, false, false)
                }else{
                    relaxAdapter.addData(it)
                    refreshLayout.finishLoadMore(1000, true, false)
                }
            }
            // A non-empty first page restores the list if an earlier empty result or error had
            // hidden it. For example, tapping refresh after a failure brings the list back.
            if(page == 0 && it.isNotEmpty() && !refreshLayoutR.isVisible()){
                lNetError.visibility = View.GONE
                refreshLayoutR.visibility = View.VISIBLE
            }
        }, {
            // Both indicators are finished here because the same call serves refresh and
            // load-more. A failed load-more steps back, so the next one asks for the same page.
            if (refreshLayout.isLoading) page--
            refreshLayoutR.finishLoadMore()
            refreshLayout.finishRefresh()
        },{
            // The third callback hides the list behind the error panel, sets its own message and
            // ends both indicators. Unlike the second callback, it leaves page unchanged.
            lNetError.visibility = View.VISIBLE
            refreshLayoutR.visibility = View.GONE
            errorMessage.text = "当前网络不可用，请检查你的网络设备"
            refreshLayoutR.finishLoadMore()
            refreshLayout.finishRefresh()
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun layoutId() = R.layout.fragment_relax
}
