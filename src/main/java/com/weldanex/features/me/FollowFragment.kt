/*
 * Lists the accounts the user follows with a FriendAdapter, treats five entries as full, and shows
 * how many of the five slots remain. Loading goes through getFriend, triggered on view creation,
 * on pull-to-refresh and on the "messgae" event posted after an invite code is accepted; the "msg"
 * event only redraws rows. Each load updates the list or noData view together with the invite
 * button and slot counter. The invite button opens InviteFriendActivity, or LoginActivity when no
 * access token is stored.
 */
package com.weldanex.features.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.weldanex.R
import com.weldanex.core.platform.BaseFragment
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.core.widget.ShadowLayout
import com.weldanex.features.login.LoginActivity

class FollowFragment:BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //申请好友列表
        val adapter= FriendAdapter(requireContext(),1)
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

        // Same login check as FanFragment: an empty stored access_token means logged out.
        requireView().findViewById<ShadowLayout>(R.id.invite).setOnClickListener {
            if ((PreferencesUtils["access_token", ""] as String).isEmpty()){
                requireContext().startActivity(Intent(context,LoginActivity::class.java))
            } else startActivity(Intent(activity,InviteFriendActivity::class.java))
        }

    }

    //查询好友
    private fun getFriend(adapter:FriendAdapter){
        apiService.getFollow({
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh().finishRefresh()
            if (it.isNotEmpty()){
                requireView().findViewById<LinearLayout>(R.id.noData).visibility=View.GONE
                requireView().findViewById<RecyclerView>(R.id.recycler).visibility=View.VISIBLE
                // replace runs only on non-empty results, so after an empty load the adapter still
                // holds the previous rows behind the hidden list.
                adapter.replace(it)
                // Exactly five entries hide the invite button and counter; any other non-empty
                // count shows them.
                if (it.size==5){
                    requireView().findViewById<ShadowLayout>(R.id.invite).visibility=View.GONE
                    requireView().findViewById<TextView>(R.id.number).visibility=View.GONE
                } else {
                    requireView().findViewById<ShadowLayout>(R.id.invite).visibility=View.VISIBLE
                    requireView().findViewById<TextView>(R.id.number).visibility=View.VISIBLE
                }
                // Remaining slots are five minus the count, written as a word: 2 entries give "三"
                // (three) and 4 give "一" (one); any count outside 1 to 4 leaves the number blank.
                requireView().findViewById<TextView>(R.id.number).text="你有${when(it.size){
                    1 -> "四"
                    2 -> "三"
                    3 -> "两"
                    4 -> "一"
                    else ->""
                }}个待选名额"
            } else{
                requireView().findViewById<LinearLayout>(R.id.noData).visibility=View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recycler).visibility=View.GONE
                // With no entries, all five slots are reported free, and the invite is offered again.
                requireView().findViewById<ShadowLayout>(R.id.invite).visibility=View.VISIBLE
                requireView().findViewById<TextView>(R.id.number).visibility=View.VISIBLE
                requireView().findViewById<TextView>(R.id.number).text="你有五个待选名额"
            }
        },{
            // A failed load only ends the refresh; the list, counter and invite visibility keep
            // their last state.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh().finishRefresh()
        })
    }

    override fun layoutId(): Int= R.layout.fragment_follow

    companion object{
        @JvmStatic
        fun newInstance():FollowFragment{
            return FollowFragment()
        }
    }
}
