/*
 * Base activity that injects dependencies, wraps each subclass's layout inside the shared
 * activity_super frame and sets up the status bar before handing over to the subclass. The open
 * flags fullscreen, addStatusBar and isStatusDark are read during onCreate. Subclasses must set
 * them as property overrides, not later. In onCreate, injection comes first, then the content
 * view, then the bar styling. Next comes either the title and status-bar branch or the full-screen
 * cutout branch, and onViewCreate runs last.
 */
package com.weldanex.core.platform

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.weldanex.OneHeart
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.util.HwNotchUtils
import com.weldanex.core.util.RomUtils
import com.weldanex.core.util.UltimateBar
import com.weldanex.core.util.UltimateBarUtils
import com.weldanex.core.util.XiaomiNotchUtils
import com.weldanex.features.core.OneHeartComponent
import com.weldanex.features.core.net.api.OneHeartRequest
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.activity_super.*

abstract class SuperActivity : BaseActivity(){
    // NONE mode skips locking, so the component is only read on the main thread. The cast throws
    // if the application is not OneHeart.
    private val appComponent: OneHeartComponent by lazy(LazyThreadSafetyMode.NONE) { (application as OneHeart).appComponent }

    // Filled by appComponent.inject(this) in onCreate. Reading it earlier throws
    // UninitializedPropertyAccessException.
    @Inject lateinit var apiService: OneHeartRequest

    //设置Activity无标题栏
    open var fullscreen = false
    //是否需要StatusBar
    open var addStatusBar = true
    //状态栏字体颜色是否为深色
    open var isStatusDark = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injecting before any subclass hook lets onCreateTitle and onViewCreate use apiService.
        appComponent.inject(this)
        setContentView(R.layout.activity_super)
        // The subclass layout from layoutId() is inflated and appended to the content container.
        content.addView(content.inflate(layoutId()))
        UltimateBar
                .with(this)
                .statusDark(isStatusDark)//状态栏字体的颜色
                .create()
                .immersionBar()
        if (!fullscreen){
            onCreateTitle()
            if (addStatusBar){
                statusBar.visibility = View.VISIBLE
                // The spacer takes exactly the system status bar height, so content starts below
                // the bar.
                statusBar.layoutParams.height = UltimateBarUtils.getStatusBarHeight(this)//高度为状态栏的高度
            }
        }else{
            //全屏显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            } else if (RomUtils.isHuawei() && HwNotchUtils.hasNotch(this)) {  //华为刘海屏
                HwNotchUtils.setFullScreenWindowLayoutInDisplayCutout(window)
            } else if (RomUtils.isXiaomi() && XiaomiNotchUtils.hasNotch(this)) {//小米刘海屏
                XiaomiNotchUtils.setFullScreenWindowLayoutInDisplayCutout(window)
            }
            lvTopBg.visibility = View.GONE
        }
        onViewCreate(savedInstanceState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-hides the bars every time full-screen windows regain focus, for example after a
        // dialog closes.
        if (fullscreen && hasFocus) {
            UltimateBar.with(this).applyNavigation(true).create().hideBar()
        }
    }
    abstract fun layoutId(): Int

    abstract fun onViewCreate(savedInstanceState: Bundle?)
    open fun onCreateTitle(){}
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A root activity moves its task to the background on Back instead of finishing. Returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot) {
            //根Activity按后退键时将任务移到后台，而不是关闭
            moveTaskToBack(false)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
