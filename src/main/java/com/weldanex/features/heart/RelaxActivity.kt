/*
 * Shows a relaxation screen with four activity cards, each with a location picker, an open/private
 * toggle and a mark button that all share this activity as click listener. The intent's "type"
 * extra picks the title texts and what card one shows, and it is also the key used when a card is
 * marked. mCurrentView holds the last location or privacy view clicked, so the dialog callbacks,
 * switch_ and onActivityResult act on whichever view was last tapped. Marking a card calls
 * addCircle, stores a flag under the type, and posts a "heart" event.
 */
package com.weldanex.features.heart

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.weldanex.R
import com.weldanex.core.extension.getLocation
import com.weldanex.core.util.Constant
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.core.widget.dialog.HideCircleDialog
import kotlinx.android.synthetic.main.activity_relax.*
import kotlinx.android.synthetic.main.activity_relax.view.*

/**
 * 放空修整
 */
class RelaxActivity :HeartBaseActivity(),View.OnClickListener{

    // Set only by clicks on tvLocation or tvOpen; the privacy dialog callbacks and the location
    // result write into whatever view it points to, so it must be assigned before the dialog is
    // shown or the location result comes back.
    var mCurrentView: TextView?=null
    private var mHideDialog: HideCircleDialog?=null
    // Stays 0 until initTitle reads the intent extra; addNode, heart and the preference key all
    // depend on it.
    private var type: Int = 0


    override fun onJournalViewCreate() {
        initTitle()
        initHideDialog()
    }



    override fun onClick(v: View?) {
        when (v?.id) {
            //选择位置
              R.id.tvLocation->{
                  mCurrentView = v as TextView
                  getLocation(this)
              }
            //打开隐私设置
               R.id.tvOpen -> {
                   mCurrentView = v as TextView
                   // Selected means private: tapping a private toggle switches it back to open at
                   // once, while tapping an open one only shows the dialog and leaves the change
                   // to its buttons.
                   var isHide = mCurrentView!!.isSelected
                   if (isHide){
                       mCurrentView!!.isSelected = false
                       switch_(R.mipmap.ic_open,R.drawable.shape_text_open,
                           R.color.color_87BBC2,"开放")
                   }else{
                       mHideDialog?.show(supportFragmentManager,"hide")
                   }
            }
            R.id.tvMark -> {
                addNode(v)
                // The flag is keyed by the type's string, so marking any of the four cards writes
                // the same key.
                PreferencesUtils.put(type.toString(),true)
            }
        }
    }


//隐私设置对话框
    private fun initHideDialog() {
         mHideDialog = HideCircleDialog()
        // Confirm turns the current toggle private, its grey look and "隐私" text matching the
        // selected state that addNode reads.
        mHideDialog?.setOnEnterClickListener{
            mCurrentView?.isSelected = true
            switch_(R.mipmap.ic_hide_circle,R.drawable.shape_text_hide,
                R.color.color_909090,"隐私")
            mHideDialog?.dismiss()
        }

        // Cancel resets the toggle to the open look and clears selection, so the card stays
        // public.
        mHideDialog?.setOnCancelClickListener {
            mCurrentView?.isSelected = false
            switch_(R.mipmap.ic_open,R.drawable.shape_text_open,
                R.color.color_87BBC2,"开放")
            mHideDialog?.dismiss()


        }
    }

    // Restyles mCurrentView with a start icon, background shape, text colour and label; it does
    // nothing when no view has been clicked yet.
    fun switch_(drawableStart:Int, shapeTextOpen: Int,color:Int,t:String){
        mCurrentView?.let {
            with(it){
                text = t
                setCompoundDrawablesWithIntrinsicBounds(drawableStart,0,0,0)
                background = resources.getDrawable(shapeTextOpen)
                setTextColor(resources.getColor(color))
            }
        }

    }


    override fun onFinish() {
        super.onFinish()
        finish()
    }

    private fun addNode(v:View){
        // The tag set in initTitle picks the card, 1 to 4, and each branch reads that card's own
        // toggle and location. Public is passed as the negation of isSelected, so an unselected
        // toggle means public; the location text goes in as shown, default label included.
        when (v.tag as Int) {
            // Card one's message follows the type: at noon it is the nap text, otherwise the
            // meditation text, as with the card title set in initTitle.
            1-> {
                //添加一个圈圈
                addCircle("",!one.healthBar.tvOpen.isSelected,one.healthBar.tvLocation.text.toString(),1,
                 if (type==Constant.HEALTH_NOON){
                  "你午睡了一会，感觉好似手机充满了电！"
                 }else{
                     "你闭目冥思了一会，身心清静许多。"
                 },index_key = type){
                    showDialog()
                }
            }
            2->{
                addCircle("",!two.healthBar.tvOpen.isSelected,two.healthBar.tvLocation.text.toString(),1,"你舒展了身体，气血通畅了不少。",index_key = type){
                    showDialog()
                }
            }
            3->{
                addCircle("",!three.healthBar.tvOpen.isSelected,three.healthBar.tvLocation.text.toString(),1,"你漫步四周，体验轻松愉悦。",index_key = type){
                    showDialog()
                }
            }
            4->{
                addCircle("",!four.healthBar.tvOpen.isSelected,four.healthBar.tvLocation.text.toString(),1,"你补充了水分，身心得到滋养。",index_key = type){
                    showDialog()
                }
            }

        }
        // Runs after any branch, even when the tag matches none, so the heart flag and event
        // follow every mark tap.
        heart(type)
    }

    private fun heart(key:Int) {
        // Each of the four constants maps to its own string, so with type equal to HEALTH_NOON the
        // key is HEALTH_NOON.toString(); any other value gives "0".
        var k = when(key){
            Constant.HEALTH_AM->{
                //早晨
                Constant.HEALTH_AM.toString()
            }
            Constant.HEALTH_NOON->{
                //正午
                Constant.HEALTH_NOON.toString()
            }
            Constant.HEALTH_PM->{
                //下午
                Constant.HEALTH_PM.toString()
            }
            Constant.HEALTH_AN->{
                //晚上
                Constant.HEALTH_AN.toString()
            }
            else->{
                "0"
            }
        }
        PreferencesUtils.putHeart(k,true)
        // Posts true on the "heart" channel so observers of that key can refresh after a mark.
        LiveEventBus.get<Boolean>("heart").post(true)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this result code is handled; a missing intent or a null "address" extra leaves the
        // location text as it was.
        if (resultCode == Constant.RES_LOCATION_CODE){
            if (data == null)return
            var address = data.getStringExtra("address")
            address?.let { mCurrentView?.text = it }
        }
    }

    private fun initTitle() {
        // A missing extra gives 0; if it matches none of the four constants, title, labels and
        // background keep their base values.
        type = intent.getIntExtra("type",0)
        if (type== Constant.HEALTH_AM){
            title = "放松身心"
            labelDes = "伸伸胳膊，伸伸腿，揉揉\n眼睛，喝喝水"
            rightLabel = "养生套件"
            backgroundBg = R.mipmap.ic_health_am
        }else if (type==Constant.HEALTH_NOON){
            title = "放松修整"
            labelDes = "睡一会，玩一会，下午\n满血再战"
            rightLabel = "养生套件"
            backgroundBg = R.mipmap.ic_health_noon
        }else if (type== Constant.HEALTH_PM){
            title = "放松身心"
            labelDes = "劳逸结合，就是对工作\n负责，更是对自己负责"
            rightLabel = "养生套件"
            backgroundBg = R.mipmap.ic_health_pm
        }else if (type==Constant.HEALTH_AN){
            title = "放松身心"
            labelDes = "夜深了，记得心疼自己"
            rightLabel = "养生套件"
            backgroundBg = R.mipmap.ic_health_an
        }
        // Only card one changes with type: the noon nap card, or a meditation card for every other
        // type.
        if (type== Constant.HEALTH_NOON){
            one.tv5.text = "午睡修养"
            one.tvLastDes.text = "子曾经曰过：“中午\n不睡，下午崩溃！”"
            one.ivHealth.setBackgroundResource(R.mipmap.ic_relax_noon_one)
        }else{
            one.tv5.text = "闭目冥思"
            one.tvLastDes.text = "放空思绪，专注呼吸\n让杂乱的心沉静下来"
            one.ivHealth.setBackgroundResource(R.mipmap.ic_relax_am_one)
        }
        two.tv5.text = "舒展身体"
        two.tvLastDes.text = "课间操，可还记得？\n现在开始做第八套..."
        two.ivHealth.setBackgroundResource(R.mipmap.ic_relax_two)

        three.tv5.text = "漫步四周"
        three.tvLastDes.text = "我不紧不慢地走着\n仿佛在田野、在河边..."
        three.ivHealth.setBackgroundResource(R.mipmap.ic_relax_three)
        four.tv5.text = "补充水分"
        four.tvLastDes.text = "每日应补水>2000ml\n每次补水250ml为宜"
        four.ivHealth.setBackgroundResource(R.mipmap.ic_relax_four)
        // Each card's three buttons share that card's number as tag, which addNode casts to Int to
        // find the card; all twelve views route clicks to onClick.
        one.healthBar.tvLocation.tag = 1
        one.healthBar.tvOpen.tag =  1
        one.healthBar.tvMark.tag =  1
        one.healthBar.tvLocation.setOnClickListener(this)
        one.healthBar.tvOpen.setOnClickListener(this)
        one.healthBar.tvMark.setOnClickListener(this)

        two.healthBar.tvLocation.tag = 2
        two.healthBar.tvOpen.tag =  2
        two.healthBar.tvMark.tag =  2
        two.healthBar.tvLocation.setOnClickListener(this)
        two.healthBar.tvOpen.setOnClickListener(this)
        two.healthBar.tvMark.setOnClickListener(this)

        three.healthBar.tvLocation.tag = 3
        three.healthBar.tvOpen.tag =  3
        three.healthBar.tvMark.tag =  3
        three.healthBar.tvLocation.setOnClickListener(this)
        three.healthBar.tvOpen.setOnClickListener(this)
        three.healthBar.tvMark.setOnClickListener(this)

        four.healthBar.tvLocation.tag = 4
        four.healthBar.tvOpen.tag =  4
        four.healthBar.tvMark.tag =  4
        four.healthBar.tvLocation.setOnClickListener(this)
        four.healthBar.tvOpen.setOnClickListener(this)
        four.healthBar.tvMark.setOnClickListener(this)
    }

    // The synthetic one, two, three and four views used above all come from this layout.
    override fun viewLayoutId(): Int {
      return  R.layout.activity_relax
    }
}
