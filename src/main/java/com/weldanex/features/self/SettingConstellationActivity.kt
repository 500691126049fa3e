/*
 * Lets the user choose a constellation from XDateUtils.ZODIACB, with the one passed in the
 * "constellation" extra preselected, and saves the choice with apiService.setConstellation. The
 * activity-level index is shared state: the adapter writes it when the preselected row is bound or
 * a row is tapped, and the Done button reads it. A successful save returns result code 12 with the
 * chosen name and finishes.
 */
package com.weldanex.features.self

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.functional.VoidConsumer
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.XDateUtils
import com.weldanex.core.util.toast.ToastUtils

class SettingConstellationActivity : SuperActivity() {
    override fun layoutId() = R.layout.activity_setting_constellation

    /**
     * -1 means nothing is chosen; otherwise it is a position in XDateUtils.ZODIACB.
     */
    var index = -1
    /**
     * Assigned in onCreateTitle and dereferenced only inside click callbacks.
     */
    private var mBtRight: TextView? = null
    override fun onViewCreate(savedInstanceState: Bundle?) {
        // The starting intent must carry this extra; if it is missing, the !! throws here.
        val constellation = intent.getStringExtra("constellation")!!
        val adapter = ConstellationAdapter(constellation)
        // Any row tap enables the Done button through this listener.
        adapter.setOnChangeListener(object : VoidConsumer {
            override fun accept() {
                mBtRight!!.isEnabled = true
            }
        })
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    override fun onCreateTitle() {
        super.onCreateTitle()
        findViewById<LinearLayout>(R.id.lvTopBg).setBackgroundResource(R.mipmap.ic_top_default)
        val view = findViewById<LinearLayout>(R.id.lvTopBg).inflate(R.layout.title_default_layout)
        view.findViewById<TextView>(R.id.tvTitle).text = "设置星座"
        mBtRight = view.findViewById<Button>(R.id.btRight)
        mBtRight!!.text = "完成"
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }
        mBtRight!!.setOnClickListener {
            // Guards against saving when no row was preselected or tapped.
            if (index == -1) {
                ToastUtils.show("请选择星座")
                return@setOnClickListener
            }
            // The server numbers constellations from 1
            apiService.setConstellation(index + 1, this) {
                // The caller gets back the name at the chosen position, not the number sent to the
                // server.
                setResult(12, Intent().putExtra("constellation", XDateUtils.ZODIACB[index]))
                finish()
            }
        }
        findViewById<LinearLayout>(R.id.lvTopBg).addView(view)
    }

    /**
     * mConstellation holds the preselected name only until its row is first bound.
     */
    inner class ConstellationAdapter(private var mConstellation: String) :
        RecyclerView.Adapter<ConstellationAdapter.ViewHolder>() {
        var mConsumer: VoidConsumer? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_constellation_layout, parent, false))

        override fun getItemCount() = XDateUtils.ZODIACB.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val zodiac = XDateUtils.ZODIACB[position]
            // Clearing the name makes the preselection happen once, so later rebinds cannot
            // override a tapped choice. If the name is not in the list, or its row is never bound,
            // index stays -1.
            if (mConstellation == zodiac) {
                index = position
                mConstellation = ""
            }
            holder.itemView.findViewById<TextView>(R.id.constellation).text = zodiac
            if (index == position) {
                holder.itemView.findViewById<ImageView>(R.id.ivChoose).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.ivChoose).visibility = View.GONE
            }
        }

        fun setOnChangeListener(consumer: VoidConsumer) {
            mConsumer = consumer
        }

        inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
            init {
                item.setOnClickListener {
                    // notifyDataSetChanged rebinds every row, so the checkmark moves from the old
                    // row to the tapped one.
                    index = layoutPosition
                    mConsumer?.accept()
                    notifyDataSetChanged()
                }
            }
        }
    }
}
