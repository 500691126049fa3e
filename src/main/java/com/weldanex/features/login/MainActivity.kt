/*
 * Hosts four fragments in one container and switches between them by hiding and showing, never
 * re-adding. The fragments are tagged "1" to "4", and mCurrentPosition holds the tag of the
 * visible one, so tab clicks, the tab highlight and the container all go through select. The add
 * button picks a screen from the stored access token. A "find" event only raises a flag, and the
 * next onResume consumes it to switch to the second tab once the activity is back in front.
 */
package com.weldanex.features.login

import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.jeremyliao.liveeventbus.LiveEventBus
import com.weldanex.R
import com.weldanex.core.extension.log
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.core.widget.OauthFrameLayout
import com.weldanex.features.find.FindFragment
import com.weldanex.features.heart.HeartFragment
import com.weldanex.features.me.MeFragment
import com.weldanex.features.notes.NotesActivity
import com.weldanex.features.self.SelfFragment

class MainActivity : SuperActivity() {


    /**
     * Set by the "find" event observer and cleared in onResume after switching, so the switch
     * happens once per event.
     */
    private var toFind=false


    /**
     * Doubles as the tag of the visible fragment, so it starts at 1 to match the only fragment
     * left unhidden in onViewCreate.
     */
    private var mCurrentPosition = 1

    override fun onViewCreate(savedInstanceState: Bundle?) {
        val oneHeartFragment = HeartFragment.newInstance()
        val findFragment =FindFragment.newInstance()
        val weFragment = MeFragment.newInstance()
        val selfFragment = SelfFragment.newInstance()
        // All four fragments are added once with tags "1" to "4", and three of them are hidden;
        // select finds them again by these tags, so each tag must equal the tab position that
        // select passes.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.mContent,oneHeartFragment, "1")
            .add(R.id.mContent, findFragment, "2")
            .add(R.id.mContent,weFragment, "3")
            .add(R.id.mContent, selfFragment, "4")
            .hide(findFragment)
            .hide(weFragment)
            .hide(selfFragment)
            .commit()
        // The first tab starts highlighted so the highlight agrees with the visible fragment and
        // with mCurrentPosition = 1.
        findViewById<TextView>(R.id.tvOneHeart).isSelected=true
        findViewById<TextView>(R.id.tvOneHeart).setOnClickListener{
            select(1)
        }
        findViewById<TextView>(R.id.tvFind).setOnClickListener{
            select(2)
        }
        findViewById<TextView>(R.id.tvWe).setOnClickListener{
            select(3)
        }
        findViewById<TextView>(R.id.tvSelf).setOnClickListener{
            select(4)
        }
        findViewById<ImageView>(R.id.icAdd).setOnClickListener{
            // An empty token, which is also the default when none is stored, sends the user to
            // LoginActivity instead of NotesActivity.
            val token=PreferencesUtils.get("access_token", "") as String
            if (token.isEmpty()){
                startActivity(Intent(this,LoginActivity::class.java))
            }else{
                startActivity(Intent(this,NotesActivity::class.java))
            }

        }

        // The observer is bound to this activity's lifecycle and only records the request, leaving
        // the fragment switch to onResume.
        LiveEventBus.get("find", Boolean::class.java).observe(this, {
            log("find")
            toFind=true
        })

    }


    override fun onCreateTitle() {
        super.onCreateTitle()
        findViewById<LinearLayout>(R.id.lvTopBg).visibility=View.GONE

    }






    /**
     * Does nothing when the position is already current. For example, if 1 is current, a tvWe
     * click runs select(3): it hides tag "1", shows tag "3", highlights tvWe, clears tvOneHeart
     * and then stores 3. The !! operators throw if no fragment carries one of the tags.
     */
    private fun select(position: Int){
        if (position!=mCurrentPosition){
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            val targetFragment = supportFragmentManager.findFragmentByTag(position.toString())
            val currentFragment = supportFragmentManager.findFragmentByTag(mCurrentPosition.toString())
            fragmentTransaction.hide(currentFragment!!)
            fragmentTransaction.show(targetFragment!!)
            fragmentTransaction.commit()


            // The else branch stands for position 4, so only 1 to 4 map to distinct tabs.
            when(position){
                1 -> findViewById<TextView>(R.id.tvOneHeart).isSelected=true
                2 -> findViewById<TextView>(R.id.tvFind).isSelected=true
                3 -> findViewById<TextView>(R.id.tvWe).isSelected=true
                else-> findViewById<TextView>(R.id.tvSelf).isSelected=true
            }

            when(mCurrentPosition){
                1 -> findViewById<TextView>(R.id.tvOneHeart).isSelected=false
                2 -> findViewById<TextView>(R.id.tvFind).isSelected=false
                3 -> findViewById<TextView>(R.id.tvWe).isSelected=false
                else-> findViewById<TextView>(R.id.tvSelf).isSelected=false
            }


            mCurrentPosition = position

            // The new position is handed to the content container only after the fragments and
            // highlights have been updated.
            findViewById<OauthFrameLayout>(R.id.mContent).setSelect(mCurrentPosition)


        }
    }




    override fun onResume() {
        super.onResume()
        // Resetting the flag keeps later resumes from forcing the second tab again.
        if (toFind){
            select(2)
            toFind = false
        }

    }



    override fun layoutId(): Int = R.layout.activity_main
    override fun onSaveInstanceState(outState: Bundle) {
        // Instance state is deliberately not saved
    }
}
