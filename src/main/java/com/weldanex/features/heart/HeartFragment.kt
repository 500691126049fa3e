/*
 * Shows the heart list: HeartViewModel supplies data to HeartAdapter, and any true value on the
 * "heart" event bus key makes it load the data again. refreshHeart fetches flags from the server,
 * stores each one in preferences under its list index, and then posts that same event.
 * HeartBaseActivity.addCircle posts it too.
 */
package com.weldanex.features.heart

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.weldanex.R
import com.weldanex.core.platform.BaseFragment
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.heart.adapter.HeartAdapter
import java.util.Calendar

class HeartFragment : BaseFragment() {
    companion object {
        fun newInstance() = HeartFragment()
    }

    private lateinit var viewModel: HeartViewModel
    private val heartAdapter = HeartAdapter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshHeart()
        viewModel = ViewModelProviders.of(this)[HeartViewModel::class.java]
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = heartAdapter
        viewModel.initData().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            heartAdapter.replace(it)
        })
        requireView().findViewById<TextView>(R.id.tvFollow).setOnClickListener {
            startActivity(Intent(activity, SuiXinActivity::class.java))
        }
        // Each true event starts a new initData observation, which replaces the whole adapter
        // contents.
        LiveEventBus.get("heart", Boolean::class.java).observe(this, androidx.lifecycle.Observer {
            if (it) {
                viewModel.initData().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
                    heartAdapter.replace(it)
                })
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // The fragment refreshes only when it becomes visible during hour 3. For example, showing
        // it at 03:20 refreshes, but showing it at 14:05 does not.
        if (!hidden && Calendar.getInstance()[Calendar.HOUR_OF_DAY] == 3) {
            refreshHeart()
        }
    }

    private fun refreshHeart() {
        // Index 0 is stored under key "0", and a flag of 1 is stored as true while any other value
        // is stored as false.
        apiService.getHomeHeart { list ->
            list.forEachIndexed { index, flag ->
                PreferencesUtils.putHeart(index.toString(), flag == 1)
            }
            LiveEventBus.get<Boolean>("heart").post(true)
        }
    }

    override fun layoutId(): Int = R.layout.heart_fragment

}
