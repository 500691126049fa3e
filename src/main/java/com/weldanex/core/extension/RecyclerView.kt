package com.weldanex.core.extension

import androidx.recyclerview.widget.RecyclerView
import com.weldanex.core.util.SpaceItemDecoration

/**
 * Even gaps of [space] px for a grid of [spanCount] columns; add it with addItemDecoration.
 */
fun RecyclerView.spaceItemDecoration(space: Int, spanCount: Int): RecyclerView.ItemDecoration = SpaceItemDecoration(space, spanCount)
