/*
 * Shows a fixed list of HeartItem tiles and, on a tap, opens a screen chosen by two numbers: the
 * module given at construction and the tapped row's layout position. onCreateViewHolder stores the
 * parent's context, and every click handler then uses it to start activities. Binding only swaps
 * each tile's background between a selected and a default image, while the click listener is
 * attached once per holder in its init block. A module value outside 1 to 7, or a position that a
 * module's handler has no branch for, makes a tap do nothing.
 */
package com.weldanex.features.heart.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.R
import com.weldanex.core.util.Constant
import com.weldanex.features.core.result.HeartItem
import com.weldanex.features.heart.CensorActivity
import com.weldanex.features.heart.FoundBeautifulActivity
import com.weldanex.features.heart.GetUpActivity
import com.weldanex.features.heart.JournalActivity
import com.weldanex.features.heart.MotionActivity
import com.weldanex.features.heart.PlanActivity
import com.weldanex.features.heart.RelaxActivity
import com.weldanex.features.heart.SleepActivity
import com.weldanex.features.heart.WorkStudyActivity

/**
 * mDatas is read directly and never changed here, so a caller that mutates it must notify the
 * adapter itself; mModule selects which of the seven handlers serves every row of this list.
 */
class HeartItemAdapter(private val mDatas: List<HeartItem>, internal val mModule: Int) :
        RecyclerView.Adapter<HeartItemAdapter.ViewHolder>() {
    /**
     * Null until onCreateViewHolder runs; each new holder overwrites it with its parent's context,
     * so all holders share the most recent one.
     */
    private var mContext: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        this.mContext = parent.context
        // The context is assigned before any holder is returned, so by the time a row can be
        // tapped the null checks in the handlers pass.
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_head_time_data_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mDatas[position]
        // Picks the drawable resource by isNode (true gives imgSel, false gives imgDef) and sets
        // it as the background of bg_new, not as its image source.
        holder.itemView.findViewById<ImageView>(R.id.bg_new).setBackgroundResource(if (item.isNode) item.imgSel else item.imgDef)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {

            // mModule and layoutPosition are read only when the tap happens, so a holder recycled
            // to another row opens that row's screen.
            itemView.setOnClickListener {
                // Example: mModule 4 with the second row tapped calls pm(), whose position 1
                // branch opens FoundBeautifulActivity with NEW_PM as the type extra.
                when (mModule) {
                    1 -> morn()
                    2 -> am()
                    3 -> noon()
                    4 -> pm()
                    5 -> night()
                    6 -> overtime()
                    7 -> sleep()
                }
            }
        }

        /**
         * Row 0 opens CensorActivity and row 1 opens SleepActivity, each passing its constant
         * under the extra key type.
         */
        private fun sleep() {
            when (layoutPosition) {
                0 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, CensorActivity::class.java).putExtra("type",Constant.JOURNAL_JRJS))
                }
                1 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, SleepActivity::class.java).putExtra("type", Constant.GO_SLEEP))
                }
            }
        }

        /**
         * 加班
         */
        private fun overtime() {
            // Uses the same three screens as am() and pm() in the same row order
            // (WorkStudyActivity, FoundBeautifulActivity, RelaxActivity) and differs only by the
            // _AN constants.
            when (layoutPosition) {
                0 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, WorkStudyActivity::class.java).putExtra("type", Constant.WORK_AN))
                }
                1 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, FoundBeautifulActivity::class.java).putExtra("type", Constant.NEW_AN))
                }
                2 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, RelaxActivity::class.java).putExtra("type", Constant.HEALTH_AN))
                }
            }
        }

        /**
         * 夜晚
         */
        private fun night() {
            // Both rows open JournalActivity, so only the type extra tells the two entries apart.
            when (layoutPosition) {
                0 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, JournalActivity::class.java).putExtra("type",Constant.JOURNAL_WDWC))
                }
                1 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, JournalActivity::class.java).putExtra("type",Constant.JOURNAL_XSSH))
                }
            }
        }

        /**
         * 下午
         */
        private fun pm() {
            // Same row-to-screen order as am(), with the _PM constants.
            when (layoutPosition) {
                0 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, WorkStudyActivity::class.java).putExtra("type", Constant.WORK_PM))
                }
                1 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, FoundBeautifulActivity::class.java).putExtra("type", Constant.NEW_PM))
                }
                2 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, RelaxActivity::class.java).putExtra("type", Constant.HEALTH_PM))
                }
            }
        }

        /**
         * 中午
         */
        private fun noon() {
            // Has two rows only, JournalActivity at row 0 and RelaxActivity at row 1, unlike the
            // three-row am() and pm().
            when (layoutPosition) {
                0 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, JournalActivity::class.java).putExtra("type",Constant.JOURNAL_WDUC))
                }
                1 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, RelaxActivity::class.java).putExtra("type",Constant.HEALTH_NOON))
                }
            }
        }

        /**
         * 上午
         */
        private fun am() {
            when (layoutPosition) {
                0 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, WorkStudyActivity::class.java).putExtra("type", Constant.WORK_AM))
                }
                1 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, FoundBeautifulActivity::class.java).putExtra("type", Constant.NEW_AM))
                }
                2 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, RelaxActivity::class.java).putExtra("type", Constant.HEALTH_AM))
                }
            }
        }

        /**
         * 早上
         */
        private fun morn() {
            // The longest handler, covering rows 0 to 5; rows 0 and 5 start GetUpActivity and
            // PlanActivity with no extras, and the others pass a JOURNAL_ constant under type,
            // including MotionActivity at row 2.
            when (layoutPosition) {
                0 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, GetUpActivity::class.java))
                }
                1 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, JournalActivity::class.java).putExtra("type",Constant.JOURNAL_CYXY))
                }
                2 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, MotionActivity::class.java).putExtra("type",Constant.JOURNAL_CQDL))
                }
                3 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, JournalActivity::class.java).putExtra("type",Constant.JOURNAL_CDZQ))
                }
                4 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, JournalActivity::class.java).putExtra("type",Constant.JOURNAL_WDZC))
                }
                5 -> if (null != mContext) {
                    mContext!!.startActivity(Intent(mContext, PlanActivity::class.java))
                }
            }
        }
    }

}
