/*
 * Shows a paged, pull-to-refresh list of circle posts with like and delete actions, plus an invite
 * button that needs a stored access token. onViewCreated builds one FriendCircleAdapter and wires
 * the like, delete, refresh, retry and event-bus callbacks to it. Every load goes through getData,
 * which reads the shared page counter to decide whether to replace the list or append to it.
 * onLoadMore, onRefresh and the "heart" event set page before each request, and getData moves it
 * back when an append returns nothing or fails. Both bus observers are bound to the fragment's
 * lifecycle through observe(this, ...).
 */
package com.weldanex.features.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.weldanex.R
import com.weldanex.core.functional.BiConsumer
import com.weldanex.core.platform.BaseFragment
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.core.util.ScreenUtils
import com.weldanex.core.util.TopSpaceItemDecoration
import com.weldanex.features.core.result.FriendCircleResult
import com.weldanex.features.core.result.FriendLikeInfo
import com.weldanex.features.core.widget.ShadowLayout
import com.weldanex.features.heart.adapter.FriendCircleAdapter
import com.weldanex.features.login.LoginActivity

class WeFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): WeFragment {
            return WeFragment()
        }
    }

    /**
     * Zero-based page sent to getCircle. 0 replaces the list and any higher value appends to it.
     * For example, after two load-mores page is 2; if the second one returns empty, page drops
     * back to 1.
     */
    private var page = 0 //帖子列表页数

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A local adapter, so every listener below captures this same instance.
        val circleAdapter = FriendCircleAdapter()
        // Keeps the like state in sync when it changes on another screen
        LiveEventBus.get("friend", FriendLikeInfo::class.java)
            .observe(this, object : Observer<FriendLikeInfo> {
                override fun onChanged(t: FriendLikeInfo?) {
                    // Throws if the event carries null. The adapter updates the row that holds the
                    // post the event names, if any.
                    circleAdapter.notifyItem(t!!.detail_id, t.like)
                }
            })

        requireView().findViewById<ShadowLayout>(R.id.invite).setOnClickListener {
            // The empty default also covers a missing key, so an absent token counts as logged out
            // and opens the login screen instead of the invite screen.
            val accessToken =
                PreferencesUtils.get("access_token", "") as String


            if (accessToken.isEmpty()) {
                requireContext().startActivity(Intent(context, LoginActivity::class.java))
            } else {
                startActivity(Intent(activity, InviteFriendActivity::class.java))
            }
        }

        // Adds 5dp of top spacing to each item. Change animations are turned off so that
        // notifyItemChanged after a like rebinds the row in place, without a crossfade.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(TopSpaceItemDecoration(ScreenUtils.dp2px(requireContext(), 5f)))
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        circleAdapter.setOnLikeListener(object : BiConsumer<FriendCircleResult, Int> {
            override fun accept(data: FriendCircleResult, position: Int) {
                // is_like 1 means liked, so any other value, including null, sends addLike. The
                // count and flag change only inside the success callbacks, so the row stays as it
                // was until the server call succeeds. like!! throws if the count is null.
                if (data.is_like != 1) {
                    apiService.addLike(data.detail_id, {
                        data.like = data.like!! + 1
                        data.is_like = 1
                        circleAdapter.notifyItemChanged(position)
                    })
                } else {
                    apiService.delLike(data.detail_id, {
                        data.like = data.like!! - 1
                        data.is_like = 0
                        circleAdapter.notifyItemChanged(position)
                    })
                }
            }
        })

        circleAdapter.setDeleteListener(object : BiConsumer<Int, Int> {
            override fun accept(id: Int, position: Int) {
                // The row is removed only after the delete call succeeds, using the position
                // captured when the listener fired.
                apiService.deleteCircle(id, {
                    circleAdapter.remove(position)
                })
            }
        })

        // Starts the first load through the refresh listener registered just below, which sets
        // page to 0.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR).autoRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Advances the page before the request; getData treats any page above 0 as an
                    // append, and its empty-result branch or a failed load-more rolls this back.
                    page += 1
                    getData(circleAdapter, refreshLayout)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 0
                    getData(circleAdapter, refreshLayout)
                }
            })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = circleAdapter
        // The retry button reuses the current page without resetting it. After a failed first load
        // page is still 0, so the list is replaced.
        requireView().findViewById<ShadowLayout>(R.id.refresh).setOnClickListener {
            val layout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR)
            getData(circleAdapter, layout)
        }

        // Any "heart" event, whatever its value, resets to the first page and reloads.
        LiveEventBus.get("heart", Boolean::class.java).observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                page = 0
                val layout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR)
                getData(circleAdapter, layout)
            }
        })

    }

    /**
     * Requests page with two zero arguments. The first callback handles results. The second and
     * third both stop the refresh and load-more indicators, and the third also swaps in the
     * network-error view.
     */
    private fun getData(circleAdapter: FriendCircleAdapter, refreshLayout: RefreshLayout) {

        apiService.getCircle(page, 0, 0, {
            // A first-page result decides between the empty-state view and the list, then replaces
            // the adapter's contents.
            if (page == 0) {
                requireView().findViewById<LinearLayout>(R.id.noData).visibility =
                    if (it.isNotEmpty()) View.GONE else View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
                    if (it.isNotEmpty()) View.VISIBLE else View.GONE
                circleAdapter.replease(it)
                refreshLayout.finishRefresh()

            } else {
                // An empty append gives back the page, so the next load-more asks for the same
                // page again; for example, page 3 empty leaves page 2. finishLoadMore is given a
                // 1000 ms delay, success false and noMoreData false.
                if (it.isEmpty()) {
                    page -= 1
                    refreshLayout.finishLoadMore(1000, false, false)
                } else {
                    circleAdapter.add(it)
                    refreshLayout.finishLoadMore(1000, true, false)
                }
            }
            // Any successful response undoes the error view that the third callback shows.
            requireView().findViewById<LinearLayout>(R.id.lNetError).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR).visibility =
                View.VISIBLE
        }, {
            // A failed load-more steps back, so the next one asks for the same page again.
            if (refreshLayout.isLoading) page -= 1
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }, {
            requireView().findViewById<LinearLayout>(R.id.noData).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lNetError).visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayoutR).visibility =
                View.GONE
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        })


    }


    /**
     * Layout that supplies every view id looked up in this fragment.
     */
    override fun layoutId(): Int {
        return R.layout.fragment_we
    }

    override fun onResume() {
        super.onResume()
    }


}
