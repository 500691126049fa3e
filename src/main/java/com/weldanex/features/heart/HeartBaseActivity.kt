/*
 * Provides a shared screen frame for heart pages: a subclass supplies a content layout and a setup
 * hook, and onViewCreate puts that layout into either a plain FrameLayout or a NestedScrollView
 * inside activity_heart_base, then fills in the header. Title, labelDes, controlBar and
 * backgroundBg are read after onJournalViewCreate runs, but isScroll must already hold its value
 * when onViewCreate starts. It also builds two dialogs whose buttons finish the activity.
 * addCircle wraps the API call so that a successful post notifies observers of the "heart" event
 * bus key.
 */
package com.weldanex.features.heart

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.functional.VoidConsumer
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.UltimateBarUtils
import com.weldanex.features.core.widget.dialog.AddCircleDialog
import com.weldanex.features.core.widget.dialog.RecordCancelDialog
import java.io.File

abstract class HeartBaseActivity : SuperActivity() {
    override var addStatusBar = false
    open var isScroll = false
    /**
     * Renames the JVM getter so it does not clash with Activity.getTitle().
     */
    @get:JvmName("getTitle_2")
    var title = ""
    open var backgroundBg = R.mipmap.ic_heart_get_up
    private var defaultBg = R.mipmap.ic_top_default
    open var labelDes = ""
    var controlBar = false
    var leftLabel = ""
    var rightLabel = ""
    private var addNoteDialog: AddCircleDialog? = null
    var cancelDialog: RecordCancelDialog? = null

    override fun onViewCreate(savedInstanceState: Bundle?) {
        val scrollView = findViewById<NestedScrollView>(R.id.heartContent)
        val view = scrollView.inflate(viewLayoutId())
        // When isScroll is true, the content goes into the non-scrolling planContext frame; when
        // false, it goes into the heartContent scroll view, and the other container is hidden.
        if (isScroll) {
            findViewById<FrameLayout>(R.id.planContext).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.heartContent).visibility = View.GONE
            findViewById<FrameLayout>(R.id.planContext).addView(view)
        } else {
            findViewById<FrameLayout>(R.id.planContext).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.heartContent).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.heartContent).addView(view)
        }
        // ContentView
        onJournalViewCreate()
        // Everything from here on reads fields a subclass may set inside onJournalViewCreate.
        findViewById<View>(R.id.heartStatusBar).visibility = View.VISIBLE
        // Makes the spacer view as tall as the system status bar.
        findViewById<View>(R.id.heartStatusBar).layoutParams.height = UltimateBarUtils.getStatusBarHeight(this)
        findViewById<TextView>(R.id.contentLabel).text = title
        findViewById<TextView>(R.id.contentDes).text = labelDes
        findViewById<View>(R.id.titleControlBar).visibility =  if (controlBar) View.VISIBLE else View.GONE
        findViewById<View>(R.id.vFindBg).visibility =  if (controlBar) View.VISIBLE else View.GONE
        val titleView = findViewById<View>(R.id.baseTitle).findViewById<TextView>(R.id.heartTitle)
        titleView.text = ""
        findViewById<ImageView>(R.id.heartTitleBg).setBackgroundResource(backgroundBg)
        // Built here but not shown by this class; its finish button closes the activity.
        cancelDialog = RecordCancelDialog().also {
            it.setOnFinishKClickListener(VoidConsumer {
                finish()
            })
        }
        // The close button only calls the onFinish hook, which does nothing unless a subclass
        // overrides it.
        findViewById<View>(R.id.baseTitle).findViewById<TextView>(R.id.heartClose).setOnClickListener {
            onFinish()
        }

        addCircleDialog()
    }

    fun controlBarView() = findViewById<View>(R.id.titleControlBar)

    private fun addCircleDialog()  {
        addNoteDialog = AddCircleDialog().also {
            it.setOnBacKClickListener(VoidConsumer {
                it.dismiss()
                finish()
            })
        }
    }

    fun addCircle(
        content: String,
        isOpen: Boolean,
        location: String,
        type: Int,
        default: String,
        sport: String? = "",
        sport_time: Long = 0L,
        picture: List<File>? = null,
        daily_id: Int = -1,
        index_key: Int = -1,
        context: Context = this,
        success: () -> Unit
    ){
        // isOpen is inverted for the API, so true sends 0 and false sends 1. A location equal to
        // the literal prompt string is sent as empty, and a null sport is sent as "".
        apiService.addCircle(content, if (!isOpen) 1 else 0, if (location == "你在哪里?") "" else location, type, default, sport ?: "", sport_time, picture, daily_id, index_key,context = context){
            success()
            // HeartFragment listens on this key and reloads its list when it gets true.
            LiveEventBus.get<Boolean>("heart").post(true)
        }
    }

    /**
     * Does nothing until onViewCreate has built the dialog.
     */
    fun showDialog() {
        addNoteDialog?.show(supportFragmentManager, "addCircle")
    }

    fun hidDialog() {
        addNoteDialog?.dismiss()
    }

    open fun onFinish() {}

    abstract fun viewLayoutId(): Int

    abstract fun onJournalViewCreate()

    override fun layoutId() = R.layout.activity_heart_base
}
