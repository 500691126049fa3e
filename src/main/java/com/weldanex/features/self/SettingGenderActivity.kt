/*
 * Lets the user pick one of two genders and saves the choice. onViewCreate builds the title bar,
 * reads the current choice from the "gender" extra into index, and attaches a GenderAdapter that
 * draws both rows from that shared field. Tapping a row rewrites index, redraws the list and
 * enables Done through the adapter's listener. Done sends the choice with apiService.setGender and
 * returns it to the caller.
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

class SettingGenderActivity : SuperActivity() {
    private var mBtRight: TextView? = null
    /**
     * Selected row, 0 for "男" and 1 for "女"; the adapter reads it when binding and writes it on
     * tap, and the Done handler sends it.
     */
    var index = 0
    override fun layoutId(): Int {
        return R.layout.activity_setting_gender
    }

    override fun onViewCreate(savedInstanceState : Bundle?) {
        initTitle();
        // A missing extra falls back to 0, the first row.
        index = intent.getIntExtra("gender", 0);
        val genderAdapter = GenderAdapter()
        genderAdapter.setOnChangeListener(object : VoidConsumer{
            override fun accept() {
                mBtRight!!.isEnabled = true
            }

        })
        val recycler = findViewById<RecyclerView>(R.id.recycler)
        recycler.adapter = genderAdapter
    }

    private fun initTitle() {
        findViewById<LinearLayout>(R.id.lvTopBg).setBackgroundResource(R.mipmap.ic_top_default);
        val titleView = findViewById<LinearLayout>(R.id.lvTopBg).inflate(R.layout.title_default_layout)
        val tvTitle = titleView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "设置性别"

        // Kept in a field so the adapter's change listener can enable it after a tap.
        mBtRight = titleView.findViewById<Button>(R.id.btRight)
        mBtRight!!.text = "完成"
        val tvCancel = titleView.findViewById<TextView>(R.id.tvCancel)
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        mBtRight!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The server gets the row shifted by one, so index 0 is sent as 1 and index 1 as
                // 2; setResult and finish run only when setGender calls the lambda.
                apiService.setGender(index + 1, this@SettingGenderActivity) {
                    // Result code 11 carries the label, not the number: index 1 returns "女".
                    setResult(11, Intent().putExtra("gender", if (index == 0) "男" else "女"))
                    finish()
                }
            }

        })
        findViewById<LinearLayout>(R.id.lvTopBg).addView(titleView)
    }

    inner class GenderAdapter : RecyclerView.Adapter<GenderAdapter.ViewHolder>() {
        var mConsumer: VoidConsumer? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflate = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_constellation_layout, parent, false)
            return ViewHolder(inflate)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.constellation).text = if (position == 0) "男" else "女"
            holder.itemView.findViewById<ImageView>(R.id.ivChoose).visibility = if (index == position) View.VISIBLE else View.GONE
        }

        fun setOnChangeListener(consumer: VoidConsumer) {
            mConsumer = consumer
        }

        override fun getItemCount(): Int {
            return 2
        }

        inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
            init {
                item.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // layoutPosition is the row as now drawn, 0 or 1, and becomes the new
                        // selection.
                        index = layoutPosition
                        // Every row must rebind, since the old row has to lose its check image and
                        // onBindViewHolder reads index only when binding.
                        notifyDataSetChanged()
                        if (mConsumer != null) {
                            mConsumer!!.accept()
                        }
                    }
                })
            }
        }


    }
}
