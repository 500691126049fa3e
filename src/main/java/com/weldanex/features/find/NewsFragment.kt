/*
 * Loads pages of news from apiService into a NewsAdapter list inside a SmartRefreshLayout,
 * starting with an automatic refresh. page is the one shared counter: a refresh or the retry
 * button resets it to 0, load-more raises it, and getData reads it inside its callbacks to decide
 * whether to replace or append. When the list cannot be shown, lNetError takes its place with a
 * message, and a later first page with data swaps them back.
 */
package com.weldanex.features.find

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.weldanex.R
import com.weldanex.core.extension.isVisible
import com.weldanex.core.platform.BaseFragment
import com.weldanex.features.core.widget.ShadowLayout

class NewsFragment : BaseFragment() {
    /**
     * Zero-based index of the last requested page. The callbacks read it after the request
     * returns, so any change in between alters how the result is handled.
     */
    private var page=0
    override fun layoutId(): Int {
        return R.layout.fragment_news
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One adapter per view, captured by the listeners and the retry button so that every load
        // feeds the same list.
        val newsAdapter=NewsAdapter()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR).autoRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 0
                getData(newsAdapter, refreshLayout)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request and rolled back if that page comes back
                // empty or fails.
                page++
                getData(newsAdapter, refreshLayout)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter=newsAdapter
        // The retry button starts again from the first page, as a refresh does, using refreshLayoutR.
        requireView().findViewById<ShadowLayout>(R.id.refresh).setOnClickListener{
            page = 0
            getData(newsAdapter,requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR))
        }
    }
    private fun getData(newsAdapter: NewsAdapter, refreshLayout: RefreshLayout){
            // Of the three callbacks, the first handles results. The second stops the refresh and
            // load-more indicators, stepping a failed load-more back. The third also shows the
            // network error panel.
            apiService.getNewsInfo(page, {
                // Page 0 replaces the list. An empty first page instead hides the list and shows
                // the error panel with a no-data text.
                if (page == 0) {
                    if(it.isEmpty()){
                        requireView().findViewById<LinearLayout>(R.id.lNetError).visibility = View.VISIBLE
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.errorMessage).text ="暂无数据"
                    }else {
                        newsAdapter.replase(it)
                    }
                    refreshLayout.finishRefresh()
                } else {
                    if (it.isEmpty()) {
                        // Nothing more to load, stay on the previous page
                        page--
                        refreshLayout.finishLoadMore(1000, false, false)
                    } else {
                        newsAdapter.addData(it)
                        // Same 1000 ms delay, reported as a success.
                        refreshLayout.finishLoadMore(1000, true, false)
                    }
                }
                // Runs after the branch above, so a refresh or retry that returns data brings the
                // list back if an earlier empty page or error had hidden it.
                if (page == 0&&!it.isEmpty()) {
                    if (!requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR).isVisible()) {
                        requireView().findViewById<LinearLayout>(R.id.lNetError).visibility = View.GONE
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR).visibility = View.VISIBLE
                    }
                }
            },{
                if (refreshLayout.isLoading) page--
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR).finishLoadMore()
                refreshLayout.finishRefresh()
            },{
                // On this failure path, the network message replaces any no-data text left from
                // before.
                requireView().findViewById<TextView>(R.id.errorMessage).text ="当前网络不可用，请检查你的网络设备"
                requireView().findViewById<LinearLayout>(R.id.lNetError).visibility = View.VISIBLE
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR).visibility = View.GONE
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR).finishLoadMore()
                refreshLayout.finishRefresh()
            })
    }
    companion object {
        @JvmStatic
        fun newInstance() =
            NewsFragment()
    }
}
