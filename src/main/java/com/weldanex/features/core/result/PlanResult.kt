/*
 * Plan item with text content and an integer flag, usable wherever ItemData and ItemDrag are
 * expected. Its content defaults to a placeholder string.
 */
package com.weldanex.features.core.result

import com.weldanex.core.util.drag.ItemData
import com.weldanex.core.util.drag.ItemDrag

data class PlanResult(var content: String = "测试数据",
                      var flag: Int=0):ItemData,ItemDrag{
    // Always visible; assignments are ignored
    override fun getVisibility(): Int = 0

    override fun setVisibility(visibility: Int) {}

    /**
     * All three capability checks here return true unconditionally, whatever the content or flag
     * holds.
     */
    override fun isCanMove(): Boolean {
        return true
    }

    override fun isCanDrag(): Boolean {
        return true
    }

    override fun isCanChangeRecycler(): Boolean {
        return true
    }
}
