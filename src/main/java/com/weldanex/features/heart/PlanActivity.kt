/*
 * Shows today's plan list loaded from the server and lets the user add an entry or edit one in
 * AddPlanActivity. It can also post a circle entry that carries an open or private flag and a
 * location. mOpen holds the visibility choice; the tvOpen button, the hide dialog's two buttons
 * and the mark button all read or write it. When another screen returns result code 10, the list
 * is reloaded, and RES_LOCATION_CODE fills the location label.
 */
package com.weldanex.features.heart

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.R
import com.weldanex.core.extension.getLocation
import com.weldanex.core.functional.Consumer
import com.weldanex.core.functional.VoidConsumer
import com.weldanex.core.util.Constant
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.core.result.TodayDaily
import com.weldanex.features.core.widget.ShadowLayout
import com.weldanex.features.core.widget.dialog.HideCircleDialog
import com.weldanex.features.heart.adapter.PlanAdapter

/**
 * 今日规划页面
 */
class PlanActivity : HeartBaseActivity(), View.OnClickListener {

    /**
     * Created in initData; netData's callback dereferences it with !!, so netData must run only
     * after initData has assigned it.
     */
    private var mPlanAdapter: PlanAdapter? = null
    private var hideDialog: HideCircleDialog? = null

    override var backgroundBg: Int = R.mipmap.ic_plan_top

    init {
        title = "今日规划"
    }

    override var labelDes: String = "凡事预则立，不预则废"

    /**
     * initData runs first so that the adapter and hide dialog exist before any of the listeners
     * set below can fire.
     */
    override fun onJournalViewCreate() {
        initData()
        findViewById<ImageView>(R.id.addPlan).setOnClickListener(this)
        // The bottom bar containing the mark, tvOpen and tvLocation controls is drawn at 70%
        // opacity.
        findViewById<View>(R.id.planBottom).alpha = 0.7f
        findViewById<View>(R.id.planBottom).findViewById<ShadowLayout>(R.id.mark).setOnClickListener(this)
        findViewById<View>(R.id.planBottom).findViewById<TextView>(R.id.tvOpen).setOnClickListener(this)
        findViewById<View>(R.id.planBottom).findViewById<TextView>(R.id.tvLocation).setOnClickListener(this)
    }

    override var isScroll: Boolean = true

    override fun viewLayoutId(): Int = R.layout.activity_plan

    private fun initData() {
        mPlanAdapter = PlanAdapter()
        // Tapping a row opens AddPlanActivity in edit mode (type 1) with the tapped item under
        // "today", using request code 10, the same code the add button uses.
        mPlanAdapter!!.setOnClickListener(object : Consumer<TodayDaily> {
            override fun accept(t: TodayDaily) {
                startActivityForResult(
                    Intent(this@PlanActivity, AddPlanActivity::class.java)
                        .putExtra("type", 1)
                        .putExtra("today", t), 10
                )
            }
        })
        findViewById<RecyclerView>(R.id.recycleView).adapter = mPlanAdapter
        netData()
        initHideDialog()
    }

    private fun netData() {
        // Each successful response hands today_daily_list to the adapter, and this also runs again
        // after an edit screen returns.
        apiService.getToday(1) {
            mPlanAdapter!!.replace(it.today_daily_list)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.addPlan -> {
                // Type 0 opens AddPlanActivity for a new plan, while row taps pass type 1.
                startActivityForResult(
                    Intent(this@PlanActivity, AddPlanActivity::class.java).putExtra("type", 0),
                    10
                )
            }

            R.id.tvLocation -> {
                getLocation()
            }
            R.id.tvOpen -> {
                // Switching from private to open happens at once, but switching from open to
                // private goes through hideDialog, whose confirm button does the change.
                if (!mOpen) {
                    mOpen = true
                    switch(
                        R.mipmap.ic_open,
                        R.drawable.shape_text_open,
                        R.color.color_87BBC2,
                        "开放"
                    )
                } else {
                    hideDialog?.show(supportFragmentManager, "hide")
                }
            }
            R.id.mark -> {
                // Posts a circle entry built from the current mOpen flag and whatever text the
                // location label shows. On success, the heart flag "1" is saved in preferences and
                // a dialog is shown.
                addCircle(
                    content = "",
                    mOpen,
                    location = findViewById<View>(R.id.planBottom).findViewById<TextView>(R.id.tvLocation).text.toString(),
                    1,
                    default = "你悉心做好规划，今日已成功过半！",
                    "",
                    0L,
                    null,
                    index_key = 1
                ) {
                    PreferencesUtils.putHeart("1", true)
                    showDialog()
                }
            }
        }
    }

    /**
     * Restyles tvOpen with text, left drawable, background and text color together; callers pass
     * either the open set or the private set so the four stay consistent.
     */
    fun switch(
        drawableStart: Int,
        shapeTextOpen: Int,
        color: Int,
        t: String
    ) {
        findViewById<View>(R.id.planBottom).findViewById<TextView>(R.id.tvOpen).text = t
        findViewById<View>(R.id.planBottom).findViewById<TextView>(R.id.tvOpen)
            .setCompoundDrawablesWithIntrinsicBounds(drawableStart, 0, 0, 0)
        findViewById<View>(R.id.planBottom).findViewById<TextView>(R.id.tvOpen).background =
            resources.getDrawable(shapeTextOpen)
        findViewById<View>(R.id.planBottom).findViewById<TextView>(R.id.tvOpen)
            .setTextColor(resources.getColor(color))
    }

    private fun initHideDialog() {
        hideDialog = HideCircleDialog()
        hideDialog?.setOnEnterClickListener(object : VoidConsumer {
            override fun accept() {
                // Confirming in the dialog makes the entry private.
                mOpen = false
                switch(
                    R.mipmap.ic_hide_circle,
                    R.drawable.shape_text_hide,
                    R.color.color_909090,
                    "隐私"
                )
                hideDialog?.dismiss()
            }
        })

        hideDialog?.setOnCancelClickListener(object : VoidConsumer {
            override fun accept() {
                // Cancelling keeps the entry open and re-applies the open style. The dialog is
                // only shown while mOpen is true.
                mOpen = true
                switch(
                    R.mipmap.ic_open,
                    R.drawable.shape_text_open,
                    R.color.color_87BBC2,
                    "开放"
                )
                hideDialog?.dismiss()
            }
        })
    }

    /**
     * Entries start as open, matching the open style that the cancel path applies.
     */
    var mOpen: Boolean = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Constant.RES_LOCATION_CODE) {
            data?.getStringExtra("address")?.apply {
                findViewById<View>(R.id.planBottom).findViewById<TextView>(R.id.tvLocation).text = this
                // A color of 0 is fully transparent, so the label's background is removed once an
                // address is filled in.
                findViewById<View>(R.id.planBottom).findViewById<TextView>(R.id.tvLocation).setBackgroundColor(0)
            }
        } else if (resultCode == 10) {
            // Result code 10 reloads today's list so that edits made in AddPlanActivity appear.
            netData()
        }
    }

    override fun onFinish() {
        super.onFinish()
        // After the base handling, this activity is closed.
        finish()
    }

}
