/*
 * Lists the user's fans with a FriendAdapter, reloading on pull-to-refresh and on the "messgae"
 * event, while the "msg" event only redraws the existing rows. getFriend is the single loading
 * path: it calls apiService.getFan and switches between the list and the noData view depending on
 * whether the result is empty. The invite-code button opens AddFriendActivity, or LoginActivity
 * when no access token is stored.
 */
package com.weldanex.features.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.weldanex.R
import com.weldanex.core.platform.BaseFragment
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.core.widget.ShadowLayout
import com.weldanex.features.login.LoginActivity

class FanFragment: BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same adapter class as FollowFragment, constructed with 2 where that list passes 1.
        val adapter= FriendAdapter(requireContext(),2)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter=adapter
        getFriend(adapter)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getFriend(adapter)
        }
        LiveEventBus.get("messgae",Boolean::class.java).observe(this, Observer {
            getFriend(adapter)
        })

        LiveEventBus.get("msg",Boolean::class.java).observe(this, Observer {
            adapter.notifyDataSetChanged()
        })

        requireView().findViewById<ShadowLayout>(R.id.inviteCode).setOnClickListener {
            // An empty stored token, including the empty default used when none was saved, counts
            // as logged out.
            if ((PreferencesUtils["access_token", ""] as String).isEmpty()){
                requireContext().startActivity(Intent(context,LoginActivity::class.java))
            } else startActivity(Intent(activity,AddFriendActivity::class.java))
        }
        
    }

    //查询好友
    private fun getFriend(adapter:FriendAdapter){
        // Both the success and failure callbacks end the refresh animation; on failure the list
        // and noData visibility stay as they were.
        apiService.getFan({
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            if (it.isNotEmpty()){
                requireView().findViewById<LinearLayout>(R.id.noData).visibility=View.GONE
                requireView().findViewById<RecyclerView>(R.id.recycler).visibility=View.VISIBLE
                // replace runs only for a non-empty result, so an empty result leaves the old rows
                // in the adapter behind the hidden RecyclerView.
                adapter.replace(it)
            } else{
                requireView().findViewById<LinearLayout>(R.id.noData).visibility=View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recycler).visibility=View.GONE
            }
        },{
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        })
    }

    override fun layoutId(): Int= R.layout.fragment_fan

    companion object{
        @JvmStatic
        fun newInstance():FanFragment{
            return FanFragment()
        }
    }
}
