/*
 * Hosts a web page in an AgentWeb view placed inside mWebView, with a close button that finishes
 * the screen. The "url" intent extra is turned into a full address: two keywords map to fixed
 * pages, and anything else is either used as given or appended to the R.string.url base. mAgentWeb
 * is assigned only once go() has loaded that address. The lifecycle overrides forward pause,
 * resume and destroy to its webLifeCycle, and the ?. calls skip this while it is still null.
 */
package com.weldanex.features.other

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.webkit.WebView
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.weldanex.R
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.getResource
import kotlinx.android.synthetic.main.activity_news.*

class NewsActivity : SuperActivity() {

    // Stays null until onViewCreate reaches go().
    private var mAgentWeb: AgentWeb? = null

    // Filled only by initPopWindow.
    private var popWindow: PopupWindow? = null

    override fun onViewCreate(savedInstanceState: Bundle?) {

        // Declared var because the when block below replaces it with the resolved address.
        var urlValue = intent.getStringExtra("url")
        val preAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(mWebView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator(-1, 3)
            .setAgentWebWebSettings(object : AbsAgentWebSettings() {
                override fun bindAgentWebSupport(agentWeb: AgentWeb) {

                }


                // super.toSetting applies the library defaults first; the lines after it then turn
                // zoom off and use a wide viewport with overview mode so the page is laid out to
                // the screen width.
                override fun toSetting(webView: WebView?): IAgentWebSettings<*> {
                    super.toSetting(webView)
                    webSettings.setSupportZoom(false)
                    webSettings.useWideViewPort = true
                    webSettings.loadWithOverviewMode = true

                    webView?.let {
                        it.isVerticalScrollBarEnabled = false
                        it.isHorizontalScrollBarEnabled = false
                    }

                    return this

                }
            })
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
            .interceptUnkownUrl() //拦截找不到相关页面的Scheme
            .createAgentWeb()
            .ready()

        // Relative paths are resolved against the configured base url
        urlValue = when (urlValue) {
            "agreement" -> getResource(R.string.url) + "index/index/notice"
            "protocol" -> getResource(R.string.url) + "index/index/noticeuser"
            else -> if (urlValue.contains("http")) urlValue else getResource(R.string.url) + urlValue
        }
        // For example, "news/1" loads the R.string.url text followed by "news/1", while any value
        // containing "http" anywhere is loaded unchanged.
        mAgentWeb = preAgentWeb.go(urlValue)

        close.setOnClickListener {
            finish()
        }

    }

    private fun initPopWindow() {
        val inflate = LayoutInflater.from(this).inflate(R.layout.item_popup_layout, null, false)

        // The final true makes the popup focusable, and the transparent background drawable set
        // below gives it no visible frame.
        popWindow = PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isTouchable = true
            setTouchInterceptor(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // Returning false lets every touch reach the popup's normal handling.
                    return false
                }

            })
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        inflate.findViewById<TextView>(R.id.tvWx).setOnClickListener {

        }
        inflate.findViewById<TextView>(R.id.tvQq).setOnClickListener {

        }

    }

    override fun layoutId(): Int = R.layout.activity_news

    override fun onPause() {
        // The web view is paused before the activity's own onPause runs.
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()

    }

    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        // The web view is torn down before the activity finishes its own destroy.
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

}
