package com.weldanex.features.me

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.weldanex.R
import com.weldanex.features.core.result.FriendCircleResult
import com.weldanex.features.find.FindWeBaseTest
import com.weldanex.features.login.MainActivity
import com.weldanex.features.other.LookFriendActivity
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** We tab: follow and fan lists, friends' posts, invite and accept, a friend's screens. */
class WeTest : FindWeBaseTest() {
    /** A post by [u]; [pictures] plain uploads. */
    private fun post(u: User, content: String, privacy: Int = 0, pictures: Int = 0) {
        // A form body with content, is_privacy and a fixed type of "1"; feed() uses privacy 1 for
        // the post that must not show.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("content", content).addFormDataPart("is_privacy", "$privacy").addFormDataPart("type", "1")
        // Each picture is eight bytes sent under the repeated field picture[] and named p0.png,
        // p1.png and so on.
        repeat(pictures) { body.addFormDataPart("picture[]", "p$it.png", RequestBody.create(MediaType.parse("image/png"), ByteArray(8))) }
        // Sent synchronously with u's bearer token; the response is only closed, so a refused post
        // shows up later as a missing row rather than here.
        OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:8966/api/circle/addCircle")
                .header("Authorization", "Bearer ${u.token}").post(body.build()).build()).execute().close()
    }

    /**
     * Page 0 of the circle list as u sees it; the tests read entry n as the same post as feed row
     * n, e.g. entry 1 is b's public post in feed().
     */
    private fun circles(u: User) = api("api/circle/getCircle", "page" to 0, "is_own" to 0, "is_today" to 0, token = u.token)["extends"].asJsonArray
    /**
     * The users u follows; entries carry fid and remark_name.
     */
    private fun follows(u: User) = api("api/friends/getfriends", token = u.token)["extends"].asJsonArray
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Moves the pager and runs posted work before fetching the page's view: 0 gives the follow
     * list, 1 the fans and any other page the post feed.
     */
    private fun MainActivity.weTab(page: Int): View {
        findViewById<ViewPager>(R.id.meViewpager).currentItem = page
        idle()
        return when (page) { 0 -> page<FollowFragment>(); 1 -> page<FanFragment>(); else -> page<WeFragment>() }
    }

    /** A long post shows shrunk with a tappable expand hint; a tap shows it whole with the shrink hint. */
    @Test
    fun longPostExpandsAndShrinks() {
        // Four lines, so the content is long enough to be shown shrunk to its first two lines.
        post(loggedIn(), "l1\nl2\nl3\nl4")
        val we = main(R.id.tvWe).weTab(2)
        waitClock("feed") { we.rows() == 1 }
        val content = we.row(0).findViewById<TextView>(R.id.tvContent)
        waitClock("shrunk") { content.text.startsWith("l1\nl2\n") }
        // Shrunk form: the first two lines, then "..." and the expand hint.
        assertEquals("l1\nl2\n... 展开", content.text.toString().trim())
        val shown = content.text as Spanned
        // single() fails the test unless exactly one ClickableSpan is set, and it must cover the
        // hint text only.
        val span = shown.getSpans(0, shown.length, ClickableSpan::class.java).single()
        assertEquals("展开", shown.substring(shown.getSpanStart(span), shown.getSpanEnd(span)))
        content.performClick()
        // After the tap all four lines show, followed directly by the shrink hint with no space.
        assertEquals("l1\nl2\nl3\nl4收起", content.text.toString())
    }

    @Test
    fun followAndFanListsOpenTheFriend() {
        val me = loggedIn(); val b = register(); val c = register()
        // me follows b and c follows me, so b must be the only row in the follow list and c the
        // only row among the fans.
        follow(me, b); follow(c, me)
        val main = main(R.id.tvWe)
        val fan = main.weTab(1)
        waitClock("fans") { fan.rows(R.id.recycler) == 1 }
        assertEquals("nick${c.phone}", fan.row(0, R.id.recycler).text(R.id.name))
        val followed = main.weTab(0)
        waitClock("follows") { followed.rows(R.id.recycler) == 1 }
        assertEquals("nick${b.phone}", followed.row(0, R.id.recycler).text(R.id.name))
        // The quota text after one follow; followLimitOfFive checks the text shown with no
        // follows.
        assertEquals("你有四个待选名额", followed.text(R.id.number))
        followed.row(0, R.id.recycler).performClick()
        val friend = nextStarted()!!
        assertEquals(FriendInfoActivity::class.java.name, friend.component!!.className)
        // A row tap opens FriendInfoActivity with the friend's id as an Int and type 1.
        assertEquals(b.id.toInt() to 1, friend.getIntExtra("id", 0) to friend.getIntExtra("type", 0))
    }

    /** me follows b; b has a public post with two pictures and a private one; me has one post. */
    private fun feed(): Triple<MainActivity, View, User> {
        val me = loggedIn(); val b = register()
        follow(me, b)
        // Three posts: b's public one with two pictures, b's private one and me's own; the feed
        // must show two rows, me's post and b's public post.
        post(b, "b public", pictures = 2); post(b, "b private", privacy = 1); post(me, "mine")
        val main = main(R.id.tvWe)
        val we = main.weTab(2)
        waitClock("feed") { we.rows() == 2 }
        return Triple(main, we, me)
    }

    @Test
    fun friendsPostsLikeDeleteAndPictures() {
        val (_, we, me) = feed()
        // Only row 0 offers delete, which marks it as me's own post and row 1 as b's.
        assertEquals(View.VISIBLE, we.row(0).findViewById<View>(R.id.tvDelete).visibility)
        assertEquals(View.GONE, we.row(1).findViewById<View>(R.id.tvDelete).visibility)
        we.row(1).findViewById<View>(R.id.tvLike).performClick()
        // The like count shows "1" after a like and becomes an empty string, not "0", when it
        // falls back to zero.
        waitClock("liked") { we.row(1).text(R.id.tvLike) == "1" }
        assertEquals(1, circles(me)[1].asJsonObject["is_like"].asInt)
        we.row(1).findViewById<View>(R.id.tvLike).performClick()
        waitClock("unliked") { we.row(1).text(R.id.tvLike) == "" }
        assertEquals(0, circles(me)[1].asJsonObject["like"].asInt)
        // The cover opens LookFriendActivity with the post passed as the parcelable extra
        // "circle".
        we.row(1).findViewById<View>(R.id.cover).performClick()
        val look = nextStarted()!!
        assertEquals(LookFriendActivity::class.java.name, look.component!!.className)
        assertEquals("b public", look.getParcelableExtra<FriendCircleResult>("circle")!!.content)
        we.row(0).findViewById<View>(R.id.tvDelete).performClick()
        // Deleting the own row leaves one row in the feed and only b's public post on the server.
        waitClock("own post deleted") { we.rows() == 1 }
        assertEquals(listOf("b public"), circles(me).map { it.asJsonObject["content"].asString })
    }

    /** Opened from the friend's day, where the post is the first row: the like lands on it in the feed too. */
    @Test
    fun picturesFullScreenWithLike() {
        val (_, we, me) = feed()
        // fid of entry 1, b's post, is passed as "id" so the day screen lists b's posts.
        val dayIntent = Intent(app, FriendCircleActivity::class.java).putExtra("id", circles(me)[1].asJsonObject["fid"].asInt).putExtra("name", "b")
        // Built outside launch; its decor view is what rows() and row() read.
        val day = Robolectric.buildActivity(FriendCircleActivity::class.java, dayIntent).setup().get().window.decorView
        waitClock("friend's day") { day.rows() == 1 }
        day.row(0).findViewById<View>(R.id.cover).performClick()
        // across processes the post is parcelled: the screen gets its own copy, as on a device
        val sent = android.os.Parcel.obtain().apply { nextStarted()!!.writeToParcel(this, 0); setDataPosition(0) }
        // The extras class loader must be set so that FriendCircleResult can be read back from the
        // copied extras.
        val intent = Intent.CREATOR.createFromParcel(sent).apply { setExtrasClassLoader(app.classLoader) }
        val look = Robolectric.buildActivity(LookFriendActivity::class.java, intent).setup().get()
        val root = look.window.decorView
        // Two pictures, so the counter starts at "1/2" and reads "2/2" after paging to index 1.
        assertEquals("1/2", root.text(R.id.picture_count))
        look.findViewById<ViewPager>(R.id.preview_pager).setCurrentItem(1, false)
        assertEquals("2/2", root.text(R.id.picture_count).trim())
        look.findViewById<View>(R.id.tvLike).performClick()
        waitClock("liked full screen") { root.text(R.id.tvLike) == "1" }
        assertEquals(1, circles(me)[1].asJsonObject["like"].asInt)
        // The like made on the full-screen copy reaches the server and then feed row 1, with no
        // tap in the feed; row 0 stays unliked.
        waitClock("feed row follows") { we.row(1).text(R.id.tvLike) == "1" }
        assertEquals("", we.row(0).text(R.id.tvLike))
    }

    @Test
    fun inviteSharesAWorkingLink() {
        val me = loggedIn(); val b = register()
        val invite = launch<InviteFriendActivity>()
        invite.findViewById<View>(R.id.ivWx).performClick()
        // Without both names the share is refused with a toast.
        assertEquals("请输入你对他/她的昵称", lastToast())
        invite.findViewById<EditText>(R.id.nickName).setText("小明")
        invite.findViewById<EditText>(R.id.name).setText("阿姐")
        invite.findViewById<View>(R.id.ivWx).performClick()
        // The success layout turning visible marks the share as done.
        waitClock("shared") { invite.findViewById<View>(R.id.lSuccess).visibility == View.VISIBLE }
        val line = ShadowLog.getLogsForTag("ShareSDK").last().msg
        // The link is the run of non-space characters after "url=" in the last ShareSDK log line.
        val link = Regex("url=(\\S+)").find(line)!!.groupValues[1]
        assert(link.startsWith("http://127.0.0.1:8966/index/index/invite?code=")) { line }
        // b accepts the code taken from the link; me's first follow then carries the name me
        // typed, showing the invite kept it.
        api("api/friends/addfriendsbycode", "accept_code" to link.substringAfter("code="), token = b.token)
        assertEquals("小明", follows(me)[0].asJsonObject["remark_name"].asString)
    }

    @Test
    fun acceptInviteCode() {
        val inviter = register(); val me = loggedIn()
        // The inviter makes a code with empty names through the API; the part of the url after
        // "code=" is the code to type.
        val url = api("api/friends/createinvitecode", "initiator" to "", "recipient" to "", token = inviter.token)["extends"].asJsonObject["url"].asString
        val add = launch<AddFriendActivity>()
        val code = add.findViewById<EditText>(R.id.code)
        // An empty field is refused with a toast before any request.
        add.findViewById<View>(R.id.enter).performClick()
        assertEquals("请输入邀请码", lastToast())
        code.setText("x1")
        add.findViewById<View>(R.id.enter).performClick()
        waitClock("refused") { lastToast() == "邀请码过期或不存在" }
        // A refused code leaves the inviter following no one.
        assertEquals(0, follows(inviter).size())
        code.setText(url.substringAfter("code="))
        add.findViewById<View>(R.id.enter).performClick()
        waitClock("accepted") { add.isFinishing }
        assertEquals("他/她成功关注了你", lastToast())
        // After acceptance the inviter follows me: its first entry's fid equals me.id as a string.
        assertEquals(me.id, follows(inviter)[0].asJsonObject["fid"].asString)
    }

    @Test
    fun friendRemarkDayAndUnfollow() {
        val me = loggedIn(); val b = register()
        follow(me, b); post(b, "b day")
        val info = launch<FriendInfoActivity>(Intent(app, FriendInfoActivity::class.java).putExtra("id", b.id.toInt()).putExtra("type", 1))
        val root = info.window.decorView
        // Before any remark, tvRemark shows the nickname and tvRemarkName a placeholder.
        waitClock("details") { root.text(R.id.tvRemark) == "nick${b.phone}" }
        assertEquals("暂无", root.text(R.id.tvRemarkName))
        info.findViewById<View>(R.id.settingRemark).performClick()
        val toRemark = nextStarted()
        val remark = Robolectric.buildActivity(SettingRemarkActivity::class.java, toRemark).setup().get()
        remark.findViewById<EditText>(R.id.remarkName).setText("老同学")
        remark.findViewById<Button>(R.id.btRight).performClick()
        waitClock("remark saved") { remark.isFinishing }
        assertEquals("老同学", follows(me)[0].asJsonObject["remark_name"].asString)
        // The remark screen's result intent is handed back to the info screen by hand; afterwards
        // the remark heads the screen and the nickname moves to tvNickName.
        shadowOf(info).receiveResult(toRemark, 10, shadowOf(remark).resultIntent)
        assertEquals("老同学" to "昵称：nick${b.phone}", root.text(R.id.tvRemark) to root.text(R.id.tvNickName))
        info.findViewById<View>(R.id.tvOnDay).performClick()
        val day = Robolectric.buildActivity(FriendCircleActivity::class.java, nextStarted()).setup().get()
        waitClock("friend's day") { day.window.decorView.rows() == 1 }
        // The day screen's title is built from the remark, not the nickname.
        assertEquals("老同学的一天", day.window.decorView.text(R.id.heartTitle))
        info.findViewById<View>(R.id.tvCancel).performClick()
        idle()
        (info.supportFragmentManager.findFragmentByTag("cancel") as DialogFragment).requireView().findViewById<View>(R.id.tvEnter).performClick()
        waitClock("unfollowed") { info.isFinishing }
        assertEquals(0, follows(me).size())
    }

    @Test
    fun followLimitOfFive() {
        val me = loggedIn(); val five = List(5) { register() }
        five.forEach { follow(me, it) }
        // With five follows the server refuses a new invite and returns this msg.
        assertEquals("关注名额已满", api("api/friends/createinvitecode", "initiator" to "a", "recipient" to "b", token = me.token)["msg"].asString)
        val followed = main(R.id.tvWe).weTab(0)
        waitClock("five follows") { followed.rows(R.id.recycler) == 5 }
        // At five follows the invite button and the quota text are hidden.
        assertEquals(View.GONE to View.GONE, followed.findViewById<View>(R.id.invite).visibility to followed.findViewById<View>(R.id.number).visibility)
        // Each followed user removes the link through delbefriends with fid set to me.id, so me
        // follows no one.
        five.forEach { api("api/friends/delbefriends", "fid" to me.id, token = it.token) }
        // pull runs autoRefresh on the layout; the list is then empty, and the invite and quota
        // text come back.
        pull(followed.findViewById(R.id.refreshLayout)) { autoRefresh() }
        assertEquals(View.VISIBLE, followed.findViewById<View>(R.id.noData).visibility)
        assertEquals(View.VISIBLE to View.VISIBLE, followed.findViewById<View>(R.id.invite).visibility to followed.findViewById<View>(R.id.number).visibility)
        assertEquals("你有五个待选名额", followed.text(R.id.number))
    }

    @Test
    fun feedEmptyOfflineAndPaged() {
        val me = loggedIn()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so that the network can be restored after the offline panel has shown.
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        val we = main(R.id.tvWe).weTab(2)
        waitClock("offline panel") { we.findViewById<View>(R.id.lNetError).visibility == View.VISIBLE }
        shadowOf(cm).setActiveNetworkInfo(network)
        // The retry button on the error panel reloads once the network is back.
        we.findViewById<View>(R.id.refresh).performClick()
        waitClock("empty feed") { we.findViewById<View>(R.id.noData).visibility == View.VISIBLE }
        assertEquals(View.GONE, we.findViewById<View>(R.id.lNetError).visibility)
        // Eleven posts, one more than the first page: a refresh shows 10 rows and load-more adds
        // the 11th.
        repeat(11) { post(me, "p$it") }
        val layout = we.findViewById<SmartRefreshLayout>(R.id.refreshLayoutR)
        pull(layout) { autoRefresh() }
        assertEquals(10 to View.GONE, we.rows() to we.findViewById<View>(R.id.noData).visibility)
        pull(layout) { autoLoadMore() }
        assertEquals(11, we.rows())
    }

    /** Offline, the friend's screen opens without details; "remark" then opens nothing, as the remark screen needs them. */
    @Test
    fun remarkWithoutDetails() {
        loggedIn(); val b = register()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        val info = launch<FriendInfoActivity>(Intent(app, FriendInfoActivity::class.java).putExtra("id", b.id.toInt()).putExtra("type", 1))
        // The info screen has no details once this toast shows, so the remark tap must start
        // nothing.
        waitClock("no details") { lastToast() == "网络连接不可用" }
        info.findViewById<View>(R.id.settingRemark).performClick()
        assertEquals(null, nextStarted())
    }
}
