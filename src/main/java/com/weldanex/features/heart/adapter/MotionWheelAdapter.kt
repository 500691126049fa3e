/*
 * Backs a wheel picker with a list of integers, mapping wheel indexes to values; indexOf gives -1
 * for a null or absent value.
 */
package com.weldanex.features.heart.adapter

import com.contrarywind.adapter.WheelAdapter

class MotionWheelAdapter(private var mData: List<Int>) : WheelAdapter<Int> {

    override fun indexOf(item: Int?): Int {
        return mData.indexOf(item)
    }

    override fun getItemsCount(): Int {
        return mData.size;
    }

    override fun getItem(index: Int): Int {
        return mData[index];
    }
}
