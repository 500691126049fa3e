/*
 * Holds PlanResult entries for a list that shows each entry's content, with index-based insert,
 * remove and move methods. Each method changes the list first and then sends the matching
 * fine-grained notification. Getters expose a stored position, item and view, where mPosition
 * starts at 0 and the other two at null; a long-click consumer is kept through
 * setOnLongClickListener.
 */
package com.weldanex.features.heart.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.functional.VoidConsumer
import com.weldanex.features.core.result.PlanResult

class PlanAdapterBack : RecyclerView.Adapter<BaseViewHolder>() {

    private var mData: MutableList<PlanResult> = ArrayList()

    private var mConsumer: VoidConsumer? = null
    private var mPosition: Int = 0
    private var mItemData: PlanResult? = null
    private var mView: View? = null

    fun addItem(data: PlanResult) {
        mData.add(data)
        // Notifies the new last index; for example, a list of 3 grows to 4 and index 3 is
        // reported.
        notifyItemInserted(mData.size - 1)
    }

    fun addItem(itemToPosition: Int, data: PlanResult) {
        // itemToPosition must lie in 0..size; outside that range ArrayList.add throws before any
        // notification is sent.
        mData.add(itemToPosition, data)
        notifyItemInserted(itemToPosition)
    }

    fun removeItem(itemToPosition: Int) {
        // The index must lie in 0..size-1, or removeAt throws and nothing is notified.
        mData.removeAt(itemToPosition)
        notifyItemRemoved(itemToPosition)
    }

    fun moveItem(fromPosition: Int, toPosition: Int) {
        // removeAt runs first, so toPosition indexes the shortened list: moving 0 to 2 in [A, B,
        // C] gives [B, C, A], which matches what notifyItemMoved(0, 2) tells the view.
        mData.add(toPosition, mData.removeAt(fromPosition))
        notifyItemMoved(fromPosition, toPosition)
    }

    val itemData get() = mItemData

    fun getPosition() = mPosition

    fun getItem(position: Int) = mData[position]

    fun getItemView(): View? {
        return mView
    }

    fun setOnLongClickListener(listener: VoidConsumer) {
        mConsumer = listener;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = BaseViewHolder(parent inflate R.layout.item_plan_layout)

    override fun getItemCount(): Int {
        return mData.size
    }


    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val result = mData[position]
        holder.itemView.findViewById<TextView>(R.id.content).text = result.content
    }


}
