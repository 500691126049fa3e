/*
 * Holds one entry's title, slogan and image ids. isNode, imgDef and imgSel default to false, 0 and
 * 0.
 */
package com.weldanex.features.core.result

data class HeartItem(
    val title: String,
    val slogan: String,
    val imgId: Int,
    /**
     * 是否包含子元素
     */
    var isNode: Boolean = false,
    /**
     * 默认图片id
     */
    var imgDef: Int = 0,
    /**
     * 选中是图片id
     */
    var imgSel: Int = 0
)
