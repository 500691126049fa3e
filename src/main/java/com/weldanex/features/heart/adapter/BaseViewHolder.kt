/*
 * Plain holder whose getItemPosition returns adapterPosition, which is NO_POSITION while
 * unresolved.
 */
package com.weldanex.features.heart.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    fun getItemPosition() = adapterPosition
}
