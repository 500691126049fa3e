/*
 * Shows the work/study task list for one period of the day and lets the user set a location, open
 * or hide, and upload each task. initTitle reads the "type" extra and picks the texts, background
 * and the period sent to getWorkStudy, so onJournalViewCreate calls it before the request. Each
 * adapter callback stores the tapped item and row in workData and position, which onActivityResult
 * and the hide dialog later use to update that row. mIndex numbers the next finished task.
 */
package com.weldanex.features.heart

import android.content.Intent
import android.graphics.Color

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.weldanex.R
import com.weldanex.core.extension.getLocation
import com.weldanex.core.util.Constant
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.core.result.WorkResult
import com.weldanex.features.core.widget.dialog.AddCircleDialog
import com.weldanex.features.core.widget.dialog.HideCircleDialog
import com.weldanex.features.heart.adapter.WorkAdapter

class WorkStudyActivity : HeartBaseActivity() {
    var workData: WorkResult? = null
    var type = 0
    var position = 0            // 操作元素下标

    private var period = 1      // 1:am 2:pm 3:an
    var mIndex = 1              // 第几条任务完成

    lateinit  var workAdapter: WorkAdapter
    

    override fun viewLayoutId() = R.layout.activity_work_study

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A location is taken only when the result code matches RES_LOCATION_CODE and an intent
        // came back; a missing address leaves the row unchanged.
        if (resultCode == Constant.RES_LOCATION_CODE&&data!=null) {
            val address = data.getStringExtra("address")
            if (address != null) {
                workData?.location = address
                // position was set by the location callback before getLocation was called, so the
                // tapped row is redrawn.
                workAdapter.notifyItemChanged(position)
            }
        }
    }

    init {
        // Runs at construction, before any dialog exists; the callbacks only read hideDialog and
        // addCircleDialog when tapped, after onJournalViewCreate has set them.
        workAdapter = WorkAdapter().apply {
            locationOnClickListener { item, index ->
                workData=item
                position=index
                getLocation()
            }
            openOnClickListener { item, index ->
                workData=item
                position=index
                // A closed item opens at once; an open one asks through hideDialog, whose buttons
                // decide whether it stays open.
                if(!item.isOpen){
                    workData?.isOpen=true
                    notifyItemChanged(position)
                }else hideDialog?.show(supportFragmentManager,"hide")

            }

            // The block passed last to addCircle raises mIndex, marks the item done and redraws
            // the whole list.
            uploadOnClickListener { item, index ->
                addCircle("", item.isOpen, item.location, 1,
                    "你完成了第${mIndex}项任务，真棒！", null, 0, null, item.id,type) {
                    mIndex++
                    PreferencesUtils.putHeart(type.toString(), true)
                    addCircleDialog?.setMessage("返回工作学习")
                    item.is_dianxin = 1
                    addCircleDialog?.show(supportFragmentManager, "upload")
                    notifyDataSetChanged()
                }
                workData=item
                position=index
            }
        }
    }



    override fun onJournalViewCreate() {
        initTitle()
        findViewById<NestedScrollView>(R.id.heartContent).setBackgroundColor(Color.WHITE)
        findViewById<RecyclerView>(R.id.recycleView).adapter = workAdapter

        initHideDialog()

        addCircleDialog = AddCircleDialog().apply {
            setOnBacKClickListener { dismiss() }
        }

        // Each loaded item with is_dianxin 1 raises mIndex; with two such items it goes from 1 to
        // 3, so the next upload is announced as task 3.
        apiService.getWorkStudy(period) {
            it.map{
                mIndex=if(it.is_dianxin==1)mIndex+1 else mIndex
            }
            workAdapter.replease(it)
        }

    }

    private var addCircleDialog: AddCircleDialog? = null

    private var hideDialog:HideCircleDialog?=null
    private fun initHideDialog(){
        hideDialog= HideCircleDialog().apply {
            // Cancel keeps the item open; enter hides it.
            setOnCancelClickListener {
                workData?.isOpen=true
                workAdapter.notifyItemChanged(position)
                dismiss()
            }
            setOnEnterClickListener {
                workData?.isOpen=false
                workAdapter.notifyItemChanged(position)
                dismiss()
            }
        }

    }

    private fun initTitle() {
        // If type matches none of the three constants, period stays 1 and no title texts are set.
        type = intent.getIntExtra("type", 0)
        if (type == Constant.WORK_AM) {
            title = "工作学习"
            labelDes = "人生是一场修行,我们需要高度专注"
            leftLabel = "今日规划"
            period = 1
            backgroundBg = R.mipmap.ic_work_am
        } else if (type == Constant.WORK_PM) {
            title = "工作学习"
            labelDes = "用心做事，不要瞎忙"
            leftLabel = "今日规划"
            period = 2
            backgroundBg = R.mipmap.ic_work_pm
        } else if (type == Constant.WORK_AN) {
            title = "工作学习"
            labelDes = "“一心”陪着你一起加班"
            leftLabel = "今日规划"
            period = 3
            backgroundBg = R.mipmap.ic_work_an
        }
    }

    override fun onFinish() {
        super.onFinish()
        finish()
    }
}
