/*
 * Acts as a menu that opens one of four list screens or closes itself. The activity is its own
 * click listener and registers itself on each of the five views in onCreate. Unlike the other
 * screens, it extends BaseActivity and sets its own layout and dark immersive status bar.
 */
package com.weldanex.features.notes

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.weldanex.R
import com.weldanex.core.platform.BaseActivity
import com.weldanex.core.util.UltimateBar

class NotesActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        // A null view maps to 0, which matches no resource ID, so that click does nothing; opening
        // a screen leaves this menu on the back stack.
        when (v?.id ?: 0) {
            R.id.tvPressing -> startActivity(Intent(this, PressingActivity::class.java))
            R.id.tvMake -> startActivity(Intent(this, MakeActivity::class.java))
            R.id.tvNote -> startActivity(Intent(this, NoteActivity::class.java))
            R.id.tvDaily -> startActivity(Intent(this, DailyActivity::class.java))
            R.id.ivAddClose -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notes)
        UltimateBar.with(this)
            .statusDark(true)
            .create()
            .immersionBar()
        findViewById<TextView>(R.id.tvDaily).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPressing).setOnClickListener(this)
        findViewById<TextView>(R.id.tvMake).setOnClickListener(this)
        findViewById<TextView>(R.id.tvNote).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAddClose).setOnClickListener(this)
    }
}
