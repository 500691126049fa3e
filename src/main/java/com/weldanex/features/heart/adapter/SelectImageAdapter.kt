/*
 * Manages a grid of picked images for at most nine entries, ending in an empty ImageItem that acts
 * as an add tile. add() swaps that tile for new picks and appends a fresh tile while the list has
 * room. Tapping a tile asks the listener for up to the remaining count, and tapping an image
 * deletes it. data returns the picked files in list order, skipping the tile.
 */
package com.weldanex.features.heart.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lzy.imagepicker.bean.ImageItem
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.util.toast.ToastUtils
import me.panpf.sketch.SketchImageView
import java.io.File

class SelectImageAdapter : RecyclerView.Adapter<SelectImageAdapter.ViewHolder>() {

    private val datas: MutableList<ImageItem> = ArrayList()

    private var listener: OnItemClickListener? = null

    init {
        // Starts with only the add tile, so the list is not empty and datas[0] exists on the first
        // add().
        datas.add(ImageItem())
    }

    fun getListener(): OnItemClickListener? {
        return listener
    }

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    fun add(data: ArrayList<ImageItem>) {
        // With images already present, new picks are added only when the last slot is the tile, so
        // a list ending in an image ignores data. For example, 3 images plus the tile: the tile is
        // dropped, 2 picks are appended to give 5, and a new tile makes 6.
        if (datas[0].path.isNullOrEmpty().not()) {
            if (datas[datas.size - 1].path.isNullOrEmpty()) {
                datas.removeAt(datas.size - 1)
                datas.addAll(data)
            }
        } else {
            datas.removeAt(datas.size - 1)
            datas.addAll(data)
        }

        // A tile is added back only when 8 or fewer entries remain, so exactly 9 images leave no
        // tile.
        if (datas.size <= 8) datas.add(ImageItem())

        notifyDataSetChanged()
    }

    val data: List<File>
        get() {
            val files: MutableList<File> = ArrayList()
            datas.forEach {
                if (it.path.isNullOrEmpty().not()) files.add(File(it.path))
            }
            return files
        }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item)

    private fun delete(position: Int) {
        /**
         * The first image can be removed only when it is the sole image (size 2 is that image plus
         * the tile); otherwise a toast is shown and nothing is removed.
         */
        if (datas.size != 2 && position == 0) {
            ToastUtils.show("请先删除其它图像")
        } else {
            datas.removeAt(position)
            // A full list (9 images) has no add tile, so removing any of them brings it back.
            if (datas[datas.size - 1].path.isNullOrEmpty().not()) datas.add(ImageItem())
            notifyDataSetChanged()
        }
    }

    interface OnItemClickListener {
        fun onClick(limit: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(parent inflate R.layout.item_select_img)

    override fun getItemCount(): Int = datas.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = datas[position]
        val ivImage = holder.itemView.findViewById<SketchImageView>(R.id.ivImage)
        val ivDel = holder.itemView.findViewById<ImageView>(R.id.ivDel)
        val tvFirst = holder.itemView.findViewById<TextView>(R.id.tvFirst)
        holder.itemView.setBackgroundResource(if (item.path.isNullOrEmpty().not()) R.drawable.shape_select_img_circle else R.drawable.shape_select_img_circle_nor)
        // tvFirst is visible only on a filled slot at position 0.
        tvFirst.visibility = if (position == 0 && item.path.isNullOrEmpty().not()) View.VISIBLE else View.INVISIBLE
        if (item.path.isNullOrEmpty()) { //添加
            ivDel.visibility = View.GONE
            ivImage.displayResourceImage(if (position == 0) R.mipmap.ic_add_img else R.mipmap.ic_add_icon)
            ivImage.setOnClickListener {
                // The limit is the number of free slots: a tile at position 3 follows 3 images, so
                // 9 - 3 = 6 more may be picked.
                listener?.onClick(9 - position)
            }
        } else {
            ivDel.visibility = View.VISIBLE
            ivImage.scaleType = if (position == 0) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            ivImage.displayImage(item.path)
            ivImage.setOnClickListener {
                delete(position)
            }
        }
    }

}
