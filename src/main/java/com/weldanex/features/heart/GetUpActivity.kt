/*
 * Shows a daily wake-up check-in screen: today's date and weekday, a clock, a fetched music track
 * that can be played or paused, a public/private toggle and a location label. Marking the wake-up
 * posts it through addCircle and, on the first mark of the day, saves the time so reopening the
 * screen shows that time instead of a running clock. mHeart, mOpen and disposable are shared
 * across the view setup, the click handler and the callbacks. initHideDialog must run during view
 * setup, before any tap on tvOpen can reach hideDialog.
 */
package com.weldanex.features.heart

import android.content.Intent
import android.graphics.Color
import android.view.View
import com.weldanex.R
import com.weldanex.core.extension.getLocation
import com.weldanex.core.extension.log
import com.weldanex.core.functional.VoidConsumer
import com.weldanex.core.util.Constant
import com.weldanex.core.util.DateUtils
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.core.util.media.PlayerMusic
import com.weldanex.features.core.result.MusicResult
import com.weldanex.features.core.widget.dialog.HideCircleDialog
import heweather.com.weathernetsdk.a.c
import heweather.com.weathernetsdk.a.f
import heweather.com.weathernetsdk.a.g
import heweather.com.weathernetsdk.a.h
import heweather.com.weathernetsdk.bean.weatherNet.Search
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_get_up.*
import kotlinx.android.synthetic.main.activity_get_up.view.*
import java.text.SimpleDateFormat

class GetUpActivity : HeartBaseActivity(), View.OnClickListener {

    /**
     * True when the post is public. The tvOpen tap and the dialog buttons flip it, and the mark
     * tap passes it to addCircle.
     */
    var mOpen = true

    /**
     * Ticker that keeps tvClock running. It is disposed on the first mark of the day and in
     * onDestroy.
     */
    private var disposable: Disposable? = null

    /**
     * The date part contains no spaces, so splitting the formatted text on a space gives exactly
     * two parts: the date, then the weekday name.
     */
    private val mDateFormat = SimpleDateFormat("yyyy年MM月dd日 EEEE")
    /**
     * Saved wake-up time in milliseconds. Zero means the wake-up has not been marked today.
     */
    private var mHeart = 0L
    private var mStart = false

    /**
     * Stays null until getMusicLink calls back, so play taps are ignored until then.
     */
    private var mMusicInfo: MusicResult? = null

    private var hideDialog: HideCircleDialog? = null;

    init {
        title = "按时起床"
    }
    override var labelDes = "每天都是独一无二的，睡过去\n便不再拥有"
    override var backgroundBg = R.mipmap.ic_heart_get_up

    override fun viewLayoutId() = R.layout.activity_get_up

    override fun onJournalViewCreate() {
        ivStop.setOnClickListener(this)
        ivLeft.setOnClickListener(this)
        ivRight.setOnClickListener(this)

        bottomBar.tvLocation.setOnClickListener(this)
        bottomBar.tvOpen.setOnClickListener(this)
        bottomBar.mark.setOnClickListener(this)
        tvClock.setOnClickListener(this)
        initHideDialog()
        // A time saved on an earlier day is reset to zero below, so the screen starts a live clock
        // again each new day.
        mHeart = PreferencesUtils.getHeart("time_str", 0L) as Long
        if (!DateUtils.isToday(mHeart)) {
            mHeart = 0L
        }

        // With no saved time, the current time is formatted. Otherwise the saved time is
        // formatted, so the date shown is the day of the wake-up.
        val strDay = mDateFormat.format(if (mHeart == 0L) System.currentTimeMillis() else mHeart)
        val day = strDay.split(" ")
        tvWeek.text = day[1]
        tvTime.text = day[0]

        // A live ticker runs only before marking. After that, the fixed hour of the saved time is
        // shown.
        if (mHeart == 0L) {
            disposable = DateUtils.timer(tvClock)
        } else {
            tvClock.text = DateUtils.getHour(mHeart)
        }

        // Fills the song labels and sets mMusicInfo, which enables the play button.
        apiService.getMusicLink({
            mMusicInfo = it
            tvSongName.text = it.music_name
            tvAuthor.text = it.author
        })
     }

    override fun onClick(v: View?) {
        when {
            v?.id == R.id.ivStop -> {
                if (mMusicInfo == null) return
                // Alternates between play and pause: the first tap plays, the second tap pauses,
                // and so on.
                mStart = !mStart
                playMusic(mStart, mMusicInfo!!.music_link, mMusicInfo!!.music_name, mMusicInfo!!.author)
            }
            v?.id == R.id.tvLocation -> getLocation(this)
            v?.id == R.id.tvOpen -> {
                // Going from private to public happens immediately. Going from public to private
                // needs confirmation in hideDialog.
                if (!mOpen) {
                    mOpen = true
                    switch(R.mipmap.ic_open, R.drawable.shape_text_open, R.color.color_87BBC2, "开放")
                } else {
                    hideDialog?.show(supportFragmentManager, "hide")
                }
            }
            v?.id == R.id.tvClock -> {
                startActivity(Intent(this, AlarmClockActivity::class.java))
            }
            v?.id == R.id.mark -> {
                val location = tvLocation.text.toString()
                // Posts the check-in with the current open flag and location label. The trailing
                // block runs when addCircle invokes it.
                addCircle("",
                        mOpen,
                        location,
                        2,
                        "你准点起床，美美地伸了一个懒腰。",
                        null,
                        0L,
                        null,
                        0,
                        0) {
                    PreferencesUtils.putHeart("0", true)

                    // Only the first mark of the day saves a time and stops the clock. Later marks
                    // keep the earlier time.
                    if (mHeart == 0L) {
                        mHeart = System.currentTimeMillis()
                        PreferencesUtils.putHeart("time_str", mHeart)
                        // the clock stops at the wake-up time once it is marked
                        disposable?.dispose()
                    }

                    showDialog()
                }
            }
        }
    }

    /**
     * When starting, it plays the url, refreshes the labels and shows the pause icon. When
     * stopping, it shows the start icon and pauses playback.
     */
    private fun playMusic(start: Boolean, url: String, songName: String?, author: String?) {
        if (start) {
            PlayerMusic.playUrl(url)
            tvSongName.text = songName
            tvAuthor.text = author
        }
        if (start) {
            ivStop.setBackgroundResource(R.mipmap.ic_pause)
        } else {
            ivStop.setBackgroundResource(R.mipmap.ic_start)
            PlayerMusic.pause()
        }
    }


    private fun getWeather() {
        c.a(this, object : c.a {

            override fun getLocationError(message: String) {
                log(this, "getLocationError:" + message)
            }

            // Keeps the first six characters of each number's text, so 116.397128 becomes 116.39
            // and 39.9042 becomes 39.904. The two are joined as "lon,lat".
            override fun getLocationXY(longitude: Double, latitude: Double) {
                log(this, "getLocationXY: longitude:" + longitude + "   latitude:" + latitude)
                var lon = longitude.toString()
                lon = lon.substring(0, 6)
                var lat = latitude.toString()
                lat = lat.substring(0, 6)

                log(this, "getLocationXY :lon:" + lon + ", lat:" + lat)

                searchCity("$lon,$lat")
            }
        })
    }

    private fun searchCity(address: String) {
        // The address argument is the "lon,lat" text built in getWeather.
        g.a().a("https://search.heweather.net/sdk/find",
                mutableMapOf("location" to address, "lang" to "zh", "group" to "cn", "number" to "3", "key" to "YOUR_HEWEATHER_KEY"),
                Search::class.java,
                object : f<List<Search>> {
                    override fun onSuccess(result: List<Search>) {
                        log(this, result[0].basic.size.toString())
                        // Uses only the first entry of the first result and strips "CN" from its
                        // id, so CN101010100 becomes 101010100. That id is then passed to show.
                        val basic = result[0].basic[0]
                        val cityId = basic.cid.replace("CN", "")
                        log(this, "getSearchSuccess: basic:$basic   cityId:$cityId")

                        show(cityId)
                    }

                    override fun onError(throwable: Throwable) {
                        log(this, "getSearchError: " + throwable.toString())
                    }
                })
    }

    private fun show(location: String) {
        g.a().a("http://api.p.weatherdt.com/plugin/data",
                mutableMapOf("key" to "YOUR_WEATHERDT_KEY", "location" to location),
                object : h {
                    // The response is only logged. Nothing on screen changes.
                    override fun onSuccess(result: String) {
                        log(this, "onSuccess:" + result)
                    }

                    override fun onError(throwable: Throwable) {
                        log(this, throwable.toString())
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the location result code is handled. A non-null "address" extra replaces the
        // location label and gives it a white background.
        if (resultCode == Constant.RES_LOCATION_CODE) {
            if (data != null) {
                val add = data.getStringExtra("address")    //获得返回的地址

                if (add != null) {
                    bottomBar.tvLocation.text = add
                    bottomBar.tvLocation.setBackgroundColor(Color.WHITE)
                }
            }
        }
    }

    /**
     * Restyles tvOpen from resource ids: label text, left drawable, background shape and text
     * color.
     */
    fun switch(drawableStart: Int, shapeTextOpen: Int, color: Int, t: String) {
        bottomBar.tvOpen.text = t
        bottomBar.tvOpen.setCompoundDrawablesWithIntrinsicBounds(drawableStart, 0, 0, 0)
        bottomBar.tvOpen.background = resources.getDrawable(shapeTextOpen)
        bottomBar.tvOpen.setTextColor(resources.getColor(color))
    }

    /**
     * Stops the clock ticker and the music player so neither outlives the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.let {
            it.dispose()
        }
        PlayerMusic.stop()
    }

    override fun onFinish() {
        super.onFinish()
        finish()
    }

    /**
     * Confirm makes the post private and cancel makes it public. Both restyle tvOpen and close the
     * dialog.
     */
    private fun initHideDialog() {
        val dialog = HideCircleDialog()
        dialog.setOnEnterClickListener(object : VoidConsumer {
            override fun accept() {
                mOpen = false
                switch(R.mipmap.ic_hide_circle, R.drawable.shape_text_hide, R.color.color_909090, "隐私")
                dialog.dismiss()
            }
        })
        dialog.setOnCancelClickListener(object : VoidConsumer {
            override fun accept() {
                mOpen = true
                switch(R.mipmap.ic_open, R.drawable.shape_text_open, R.color.color_87BBC2, "开放")
                dialog.dismiss()
            }
        })

        hideDialog = dialog
    }
}
