package com.weldanex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.weldanex.features.login.HomeActivity
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start (README): the server stand-in up, Robolectric creating OneHeart from the manifest and launching the
 * launcher activity; prints the texts on screen and saves a picture of it as target/start.png.
 * Not a test: surefire's default includes skip it; run it with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        val home = launch<HomeActivity>()
        idle()
        val root = home.window.decorView
        val dialog = ShadowDialog.getLatestDialog()?.window?.decorView
        println("== on screen: " + home.javaClass.simpleName)
        (texts(root) + (dialog?.let { texts(it) } ?: emptyList())).forEach { println("  " + it) }
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        draw(root, canvas, View.MeasureSpec.EXACTLY)
        dialog?.let { draw(it, canvas, View.MeasureSpec.AT_MOST) }
        File("target").mkdirs()
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== picture: target/start.png")
    }

    /** Lays [view] out on a 1080x1920 screen (a dialog at its own size, centred) and draws it. */
    private fun draw(view: View, canvas: Canvas, mode: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, mode))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        canvas.save()
        canvas.translate(0f, (1920 - view.measuredHeight) / 2f)
        view.draw(canvas)
        canvas.restore()
    }
}
