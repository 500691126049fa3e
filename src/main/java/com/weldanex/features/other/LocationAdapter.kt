/*
 * Backs the place list with two POI lists: a nearby list that grows with each reverse-geocode
 * page, and a search list that each keyword result replaces. isSearch selects which list
 * getItemCount and onBindViewHolder read. addSearchPoi turns search mode on and clear turns it
 * off, and neither touches the nearby list. A tapped row passes its name to the listener.
 */
package com.weldanex.features.other

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.baidu.mapapi.search.core.PoiInfo
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.functional.Consumer

import kotlinx.android.synthetic.main.item_location_item.view.*

class LocationAdapter : RecyclerView.Adapter<LocationAdapter.ViewHolder>() {

    // Its first entry is a synthetic POI that carries only the city of the first page.
    private val nDatas = mutableListOf<PoiInfo>()
    private val sDatas = mutableListOf<PoiInfo>()
    private var isSearch = false
    private var listener: Consumer<String>? = null

    // On the first call, pois[0] is read, so the page must not be empty; the activity checks this.
    // Example: page [A, B] in city C gives [C, A, B], then page [D] gives [C, A, B, D].
    fun add(pois: MutableList<PoiInfo>) {
        if (nDatas.size == 0) {
            val poiInfo = PoiInfo()
            poiInfo.name = pois[0].city
            nDatas.add(poiInfo)
        }
        nDatas.addAll(pois)
        notifyDataSetChanged()
    }

    fun addSearchPoi(pois: MutableList<PoiInfo>?) {
        isSearch = true
        // Each result replaces the previous keystroke's list; null or empty just clears it. Either
        // way the adapter is in search mode.
        sDatas.clear()
        if (!pois.isNullOrEmpty()) {
            sDatas.addAll(pois)
        }
        notifyDataSetChanged()
    }

    fun clear() {
        isSearch = false
        sDatas.clear()
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_location_item))
    }

    override fun getItemCount(): Int {
        return if (isSearch) sDatas.size else nDatas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        // The list is chosen the same way as in getItemCount, so position always stays within its
        // size.
        val poi = if (isSearch) sDatas[position] else nDatas[position]
        itemView.tvName.text = poi.name
        itemView.tvDes.visibility =
            if (poi.address.isNullOrEmpty()) View.GONE else View.VISIBLE
        itemView.tvDes.text = poi.address
        itemView.setOnClickListener {
            listener?.accept(poi.name)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnItemClickListener(listener: Consumer<String>) {
        this.listener = listener
    }
}
