/*
 * Lists SuiXinResult notes as title and content rows; tapping a row opens AddNoteActivity with
 * that note under the "node" extra. replace copies the given list into mData and redraws
 * everything, so later changes to the caller's list do not reach the adapter.
 */
package com.weldanex.features.notes.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.features.core.result.SuiXinResult
import com.weldanex.features.notes.AddNoteActivity
import kotlinx.android.synthetic.main.item_node_layout.view.*

class NoteAdapter : RecyclerView.Adapter<NoteAdapter.ViewHolder>() {
    private val mData: MutableList<SuiXinResult> = ArrayList()

    fun replace(data: List<SuiXinResult>) {
        mData.clear()
        mData.addAll(data)
        this.notifyDataSetChanged()
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        init {
            val context = item.context
            // mData is read at tap time through layoutPosition, so the note sent matches what the
            // row currently shows. Passing it through putExtra requires SuiXinResult to be
            // Parcelable or Serializable.
            item.setOnClickListener {
                context.startActivity(
                    Intent(context, AddNoteActivity::class.java)
                        .putExtra("node", mData[layoutPosition])
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_node_layout))

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.itemView.run {
            tvTitle.text = item.title
            tvContent.text = item.content
        }
    }


}
