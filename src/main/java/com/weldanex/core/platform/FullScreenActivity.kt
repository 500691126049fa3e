package com.weldanex.core.platform

/**
 * A SuperActivity without title bar and status-bar spacer: the layout runs under the bars.
 */
abstract class FullScreenActivity : SuperActivity() {
    override var fullscreen = true
}
