/*
 * This screen shows the article recommended for the period given by "type", and lets the user post
 * that they read it. onJournalViewCreate reads the type and fills the header, wires the clicks and
 * loads the article. onClick then opens the article, picks a location, switches the post between
 * open and private, or posts the mark. A posted mark stores a flag keyed by the type and shows the
 * result dialog.
 */
package com.weldanex.features.heart

import android.content.Intent
import android.graphics.Color
import android.view.View

import com.jeremyliao.liveeventbus.LiveEventBus
import com.weldanex.R
import com.weldanex.core.extension.getLocation
import com.weldanex.core.functional.VoidConsumer
import com.weldanex.core.util.Constant
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.core.result.ArticleResult
import com.weldanex.features.core.widget.dialog.HideCircleDialog
import com.weldanex.features.other.NewsActivity
import kotlinx.android.synthetic.main.activity_found_beautiful.*
import kotlinx.android.synthetic.main.activity_found_beautiful.view.*

/**
 * 发现美好 (types 13/14/15, NEW_AM/PM/AN): the article recommended for the period, opened in
 * NewsActivity; marking it stores the flag under the type's key. The control bar under the header
 * leads to the Find tab's reading page.
 */
class FoundBeautifulActivity : HeartBaseActivity(), View.OnClickListener {

    // The period type is read from the intent and defaults to NEW_AM. It picks the header text,
    // the recommendation to load, the post's index_key and the preference key.
    private var type: Int = 0
    // This is whether the mark is posted as open (true) or private (false). The tvOpen chip
    // mirrors it.
    private var mOpen = true
    private var mArticle: ArticleResult? = null
    // The dialog is built once in initHideDialog and reused for each switch to private.
    private var hideDialog: HideCircleDialog? = null

    override fun viewLayoutId() = R.layout.activity_found_beautiful

    override fun onJournalViewCreate() {
        initTitle()
        // The control bar is shown by onViewCreate once this hook returns.
        controlBar = true
        controlBarView().setOnClickListener {
            // MainActivity and FindFragment turn this into the Find tab's second page.
            LiveEventBus.get<Boolean>("find").post(true)
            finish()
        }
        article.setOnClickListener(this)
        bottomBar.tvLocation.setOnClickListener(this)
        bottomBar.tvOpen.setOnClickListener(this)
        bottomBar.mark.setOnClickListener(this)
        initHideDialog()

        // Until this callback runs, mArticle stays null, so tapping the article does nothing and
        // the post text leaves out the title.
        apiService.getRecommend(type) {
            mArticle = it
            tvArticleTitle.text = it.title
            tvArticleAuthor.text = it.author
            tvArticleShort.text = it.short_content
            // img is a path relative to the base url in R.string.url.
            ivArticle.displayImage(getString(R.string.url) + it.img)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.article -> {
                // Nothing to read until getRecommend has delivered the article.
                val result = mArticle ?: return
                // Prefer the outside link; fall back to the article url, as the Find lists do.
                startActivity(Intent(this, NewsActivity::class.java).putExtra("url",
                    if (result.outside_link.isNullOrEmpty()) result.url else result.outside_link))
            }
            // The chosen address comes back through onActivityResult with RES_LOCATION_CODE.
            R.id.tvLocation -> getLocation()
            R.id.tvOpen -> {
                // Going back to open happens at once; going private passes through the dialog.
                if (!mOpen) {
                    mOpen = true
                    switch(R.mipmap.ic_open, R.drawable.shape_text_open, R.color.color_87BBC2, "开放")
                } else {
                    hideDialog?.show(supportFragmentManager, "hide")
                }
            }
            R.id.mark -> {
                val title = mArticle?.title
                // The post text names the article when its title is known. For example, a title of
                // X gives "你阅读了《X》，发现了生活中的美好。".
                addCircle("",
                    mOpen,
                    bottomBar.tvLocation.text.toString(),
                    1,
                    if (title.isNullOrEmpty()) "你发现了生活中的美好。" else "你阅读了《$title》，发现了生活中的美好。",
                    index_key = type) {
                    // The flag is stored under the type as text. For example, type 13 uses the key
                    // "13".
                    PreferencesUtils.putHeart(type.toString(), true)
                    showDialog()
                }
            }
        }
    }

    private fun initTitle() {
        type = intent.getIntExtra("type", Constant.NEW_AM)
        title = "发现美好"
        backgroundBg = R.mipmap.ic_found_top
        // Any type other than NEW_PM or NEW_AN, including NEW_AM, gets the default line.
        labelDes = when (type) {
            Constant.NEW_PM -> "每个人都不容易，何苦挑剔别人，\n恶心自己"
            Constant.NEW_AN -> "我知道，你在努力为这个世界带去\n一份美好"
            else -> "努力去发现美好，是对自己最大的\n奖赏"
        }
    }

    // This sets the chip's text, left icon, background and text colour together, so the chip
    // always matches mOpen.
    fun switch(drawableStart: Int, shapeTextOpen: Int, color: Int, t: String) {
        bottomBar.tvOpen.text = t
        bottomBar.tvOpen.setCompoundDrawablesWithIntrinsicBounds(drawableStart, 0, 0, 0)
        bottomBar.tvOpen.background = resources.getDrawable(shapeTextOpen)
        bottomBar.tvOpen.setTextColor(resources.getColor(color))
    }

    private fun initHideDialog() {
        val dialog = HideCircleDialog()
        // Confirming in the dialog makes the post private.
        dialog.setOnEnterClickListener(VoidConsumer {
            mOpen = false
            switch(R.mipmap.ic_hide_circle, R.drawable.shape_text_hide, R.color.color_909090, "隐私")
            dialog.dismiss()
        })
        // Cancelling in the dialog leaves the post open and resets the chip.
        dialog.setOnCancelClickListener(VoidConsumer {
            mOpen = true
            switch(R.mipmap.ic_open, R.drawable.shape_text_open, R.color.color_87BBC2, "开放")
            dialog.dismiss()
        })
        hideDialog = dialog
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, not the request code. If the "address" extra is
        // missing, the location stays as it was.
        if (resultCode == Constant.RES_LOCATION_CODE) {
            data?.getStringExtra("address")?.let {
                bottomBar.tvLocation.text = it
                bottomBar.tvLocation.setBackgroundColor(Color.WHITE)
            }
        }
    }

    // When the base class's finish hook runs, this activity closes as well.
    override fun onFinish() {
        super.onFinish()
        finish()
    }
}
