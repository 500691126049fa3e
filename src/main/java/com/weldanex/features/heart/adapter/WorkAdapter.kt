/*
 * Lists WorkResult tasks; each row has a tick box, a location label, a public/private toggle and a
 * completion button, all styled from isSelect, is_dianxin and isOpen. replease loads a fresh list
 * and marks every item open, while add appends items unchanged. onCreateViewHolder stores the
 * parent context, which switch needs when binding. Ticking only flips isSelect locally and redraws
 * the row. Location, visibility and completion taps go to the three BiConsumer callbacks
 * registered through the setter methods, with the item and a position.
 */
package com.weldanex.features.heart.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.functional.BiConsumer
import com.weldanex.core.util.toast.ToastUtils
import com.weldanex.features.core.result.WorkResult

import kotlinx.android.synthetic.main.item_work_layout.view.*

class WorkAdapter() : RecyclerView.Adapter<WorkAdapter.ViewHolder>() {

    private val mDatas: MutableList<WorkResult> = mutableListOf()

    // Null until the first holder is created; switch dereferences it with !!.
    private var context: Context? = null;

    // Stores the same WorkResult objects it receives, so forcing isOpen to true also changes the
    // caller's items.
    fun replease(datas: List<WorkResult>) {
        mDatas.clear()
        mDatas.addAll(datas)
        mDatas.forEach(action = {
            it.isOpen = true
        })
        notifyDataSetChanged()
    }

    // Unlike replease, leaves isOpen as each appended item already has it.
    fun add(datas: List<WorkResult>) {
        mDatas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(parent.inflate(R.layout.item_work_layout))
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        updateUI(holder, mDatas[position], position)
    }

    private fun updateUI(holder: ViewHolder, workData: WorkResult, position: Int) {
        var contentTV = holder.itemView.tvContent
        contentTV.text = workData.content

        var selectIV = holder.itemView.ivSelect
        selectIV.setBackgroundResource(
            if (workData.isSelect || workData.is_dianxin == 1) {
                R.mipmap.ic_work_sel
            } else {
                R.mipmap.ic_work_nor
            }
        )

        // A new listener is set on every bind, so the closure refers to the item currently bound,
        // with position captured at bind time.
        selectIV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                workData.isSelect = !workData.isSelect
                notifyItemChanged(position)
            }
        })

        var locationTV = holder.itemView.bottomBar.tvLocation
        // A null or empty location is replaced by the placeholder and written back into the item,
        // so later binds read the placeholder instead of null.
        if (workData.location.isNullOrEmpty()) {
            workData.location = "你在哪里?"
        }
        locationTV.text = workData.location
        // When the text is the placeholder this block is skipped, and the label keeps whatever
        // background it already had.
        if (!(workData.location?.contentEquals("你在哪里?"))!!) {
            locationTV.setBackgroundColor(
                if (workData.is_dianxin == 1) {
                    Color.parseColor("#fff5f8fa")
                } else {
                    Color.WHITE
                }
            )
        }

        locationTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                locationListener?.accept(workData, position)
            }
        })

        var openTV = holder.itemView.bottomBar.tvOpen
        var open: Int
        var background: Int
        var color: Int
        var title: String
        if (workData.isOpen) {
            open = R.mipmap.ic_open
            background = R.drawable.shape_text_open
            color = R.color.color_87BBC2
            title = "公开"
        } else {
            open = R.mipmap.ic_hide_circle
            background = R.drawable.shape_text_hide
            color = R.color.color_909090
            title = "隐私"
        }
        switch(openTV, open, background, color, title)
        openTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openListener?.accept(workData, position)
            }
        })

        val mSLMark = holder.itemView.bottomBar.mark
        val tvMark = holder.itemView.bottomBar.tvMark
        // is_dianxin equal to 1 gives the finished style: overlay vBg shown, grey text, no heart
        // icon. Any other value gives the active style with the heart.
        if (workData.is_dianxin == 1) {
            holder.itemView.vBg.visibility = View.VISIBLE
            mSLMark.setShadowColor(Color.parseColor("#E0E8EC"))
            tvMark.text = "已点心"
            holder.itemView.tvMark.setTextColor(Color.parseColor("#A3B4BD"))
            tvMark.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tvMark.setBackgroundResource(R.drawable.shape_finded_button)
        } else {

            holder.itemView.vBg.visibility = View.GONE
            mSLMark.setShadowColor(Color.parseColor("#6698D4CE"))
            tvMark.text = "点心"
            tvMark.setTextColor(Color.WHITE)
            tvMark.setCompoundDrawablesWithIntrinsicBounds(
                mSLMark.context.getDrawable(R.mipmap.ic_heart),
                null,
                null,
                null
            )
            tvMark.setBackgroundResource(R.drawable.shape_find_button)
        }

        mSLMark.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Uploads only a ticked, unfinished task, passing position + 1; for example, the
                // third row (position 2) reports 3. Otherwise the first toast text is shown when
                // is_dianxin is 0, and the second for any other value.
                if (workData.isSelect && workData.is_dianxin != 1) {
                    uploadListener?.accept(workData, position + 1)
                } else {
                    ToastUtils.show(if (workData.is_dianxin == 0) "请勾选要完成的任务" else "任务已完成")
                }
            }
        })
    }

    // Applies the label, start icon, background shape and text colour chosen in updateUI. It loads
    // resources through the stored context, so it relies on onCreateViewHolder having run first.
    private fun switch(
        view: TextView,
        drawableStart: Int,
        shapeTextOpen: Int,
        color: Int,
        t: String
    ) {
        view.text = t
        view.setCompoundDrawablesWithIntrinsicBounds(
            drawableStart, 0, 0, 0
        )
        view.background = this.context!!.resources.getDrawable(shapeTextOpen)
        view.setTextColor(this.context!!.resources.getColor(color))
    }

    // Each callback is null until its setter is called; until then the ?. calls skip the tap.
    private var locationListener: BiConsumer<WorkResult, Int>? = null

    fun locationOnClickListener(listener: BiConsumer<WorkResult, Int>) {
        this.locationListener = listener
    }

    private var openListener: BiConsumer<WorkResult, Int>? = null

    fun openOnClickListener(listener: BiConsumer<WorkResult, Int>) {
        this.openListener = listener
    }

    private var uploadListener: BiConsumer<WorkResult, Int>? = null

    fun uploadOnClickListener(listener: BiConsumer<WorkResult, Int>) {
        this.uploadListener = listener
    }

    // Holds no view references; updateUI looks each view up through itemView on every bind.
    inner class ViewHolder : RecyclerView.ViewHolder {
        constructor(item: View) : super(item)
    }

}
