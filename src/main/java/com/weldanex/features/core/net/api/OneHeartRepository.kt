/*
 * Declares a callback-based data layer whose methods mirror the OneHeartApi endpoints. Each takes
 * plain values and lambdas instead of returning an Observable. The payload reaches callers through
 * success. Some methods also take errors or netError callbacks or a Context, while many expose no
 * failure callback at all. Several success callbacks carry no payload, and a few signatures take
 * Files or text that an implementation has to turn into the request bodies OneHeartApi expects.
 */
package com.weldanex.features.core.net.api

import android.content.Context
import com.weldanex.features.core.result.AccessTokenResult
import com.weldanex.features.core.result.ArticleResult
import com.weldanex.features.core.result.Calendar
import com.weldanex.features.core.result.DailyResult
import com.weldanex.features.core.result.FriendCircleResult
import com.weldanex.features.core.result.FriendInfoResult
import com.weldanex.features.core.result.MusicResult
import com.weldanex.features.core.result.PlanTodayResult
import com.weldanex.features.core.result.PressingOrWaitResult
import com.weldanex.features.core.result.SportResult
import com.weldanex.features.core.result.SuiXinResult
import com.weldanex.features.core.result.UserInfoReult
import com.weldanex.features.core.result.WorkResult
import java.io.File
import okhttp3.MultipartBody

interface OneHeartRepository {


    /**
     * Default arguments declared in an interface apply to every implementation, and overrides may
     * not redeclare them, so callers may omit grantType and get refresh_token. This is one of the
     * few methods with a plain error callback.
     */
    fun  refreshToken(
        grantType: String = "refresh_token",
        refreshToken: String,
        clientId: String,
        success: (AccessTokenResult) -> Unit,
        error: () -> Unit
    )

    /**
     * No failure callback; success receives the String payload, and head_img is a File rather than
     * the ready part setAvatar takes.
     */
    fun register(
        phone: String,
        passwd: String,
        nickname: String,
        head_img: File,
        success: (String) -> Unit
    )

    /**
     * Takes two separate failure callbacks, errors and netError, besides success; getNewsInfo and
     * getCircle follow the same shape.
     */
    fun getArticles(page: Int, success: (List<ArticleResult>) -> Unit, errors: () -> Unit, netError: () -> Unit)

    fun getNewsInfo(page: Int, success: (List<ArticleResult>) -> Unit, errors: () -> Unit, netError: () -> Unit)

    fun getRecommend(type: Int, success: (ArticleResult) -> Unit)

    fun getNote(
        startTime: Long,
        endTime: Long,
        type: Int,
        success: (List<DailyResult>) -> Unit
    )

    fun getCrashOrWait(
        startTime: Long,
        endTime: Long,
        type: Int,
        success: (List<PressingOrWaitResult>) -> Unit,
        errors: () -> Unit
    )

    /**
     * success takes no argument, so the list payload the API returns for this call is not passed
     * on; the edit, delete and SuiXin calls work the same way.
     */
    fun addNote(
        startTime: Long,
        endTime: Long,
        setTime: Long,
        days: Int,
        content: String,
        type: Int,
        period: Int,
        success: () -> Unit
    )

    fun editNote(
        startTime: Long,
        endTime: Long,
        setTime: Long,
        days: Int,
        content: String,
        type: Int,
        period: Int,
        id: Int,
        success: () -> Unit
    )

    fun delDaily(
        id: Int,
        success: () -> Unit
    )

    fun addToday(
       content: String,
       setTime: String,
       success: () -> Unit
    )

    fun delToday(
        id: Int,
        success: () -> Unit
    )

    fun editToday(
        id: Int,
        content: String,
        setTime: String,
        success: () -> Unit
    )

    fun getToday(
        type: Int,
        success: (PlanTodayResult) -> Unit
    )

    fun getToday(
        success: (PlanTodayResult) -> Unit
    )

    /**
     * The list handed to success is nullable, so callers must handle null as well as an empty
     * list.
     */
    fun getSuiXin(
        success: (List<SuiXinResult>?) -> Unit
    )

    fun addSuiXin(
        content: String,
        title: String,
        success: () -> Unit
    )

    fun editSuiXin(
        id: Int,
        content: String,
        title: String,
        success: () -> Unit
    )

    fun delSuiXin(
        id: Int,
        success: () -> Unit
    )

    /**
     * Defaults cover content, is_privacy, type, sport and sport_time. location, extra, daily_id,
     * index_key and context must always be given, and picture may be null.
     */
    fun addCircle(
        content: String = "",
        is_privacy: Int = 0,
        location: String,
        type: Int = 1,
        extra: String,
        sport: String = "",
        sport_time: Long = 0,
        picture: List<File>?,
        daily_id: Int,
        index_key: Int,
        context: Context,
        success: () -> Unit
    )

    fun getCircle(
        page: Int,
        isOwn: Int,
        isToday: Int,
        success: (List<FriendCircleResult>) -> Unit,
        errors: () -> Unit,
        netError: () -> Unit
    )

    fun getStarInfo(
        success: (UserInfoReult) -> Unit
    )

    fun getLastSport(
        success: (SportResult) -> Unit
    )

    fun getHomeHeart(
        success: (List<Int>) -> Unit
    )

    fun getMusicLink(
        success: (MusicResult) -> Unit
    )

    fun getInfo(
        fid: Int,
        success: (UserInfoReult) -> Unit
    )

    fun changePassword(
        changePassword: String, context: Context,
        success: () -> Unit
    )

    fun getWorkStudy(
        period: Int,
        success: (List<WorkResult>) -> Unit
    )

    /**
     * Takes a ready MultipartBody.Part, so the caller builds the named form part that
     * OneHeartApi.setAvatar sends unchanged.
     */
    fun setAvatar(
        file: MultipartBody.Part,context: Context,
        success: () -> Unit
    )

    fun setConstellation(
        constellation: Int,context: Context,
        success: () -> Unit
    )

    fun setGender(
        sex: Int,context: Context,
        success: () -> Unit
    )

    fun setNickName(
        nickname: String,context: Context,
        success: () -> Unit
    )

    fun addLike(
        circle_id: Int,
        success: () -> Unit
    )

    fun delLike(
        circle_id: Int,
        success: () -> Unit
    )

    fun sign(
        year: Int,
        month: Int,
        day: Int,context: Context ,
        success: () -> Unit
    )

    fun getCalendar(
        year: Int,
        month: Int,
        success: (Calendar) -> Unit
    )

    fun getCircleFromDate(
        date: String,context: Context,
        success: (List<FriendCircleResult>) -> Unit
    )


    /**
     * grantType defaults to password; there is no failure callback, so callers only hear back on
     * success.
     */
    fun getAccessToken(
        grantType: String = "password",
        clientId: String,
        userName: String,
        password: String,
        success: (AccessTokenResult) -> Unit
    )

    fun login(
        phone: String,
        passwd: String, context: Context,
        success: (AccessTokenResult) -> Unit
    )

    /**
     * Takes two outcome callbacks, success and unreg, while the underlying API call returns a
     * single BaseResult of String.
     */
    fun checkPhone(
         phone: String,
         success: () -> Unit,
         unreg: () -> Unit
    )

    fun getFriendCircle(
        fid: Int,context: Context,
        success: (List<FriendCircleResult>) -> Unit
    )

    fun getFriendInfo(
        fid: Int,context: Context,
        success: (FriendInfoResult) -> Unit
    )

    fun getFan(success: (List<FriendInfoResult>) -> Unit,errors: () -> Unit)

    fun getFollow(success: (List<FriendInfoResult>) -> Unit,errors: () -> Unit)

    fun setRemark(
        fid: Int,
        remark_name: String,
        remark_content: String,context: Context ,
        success: () -> Unit
    )

    /**
     * success receives a String, whereas OneHeartApi.inviteFriend returns a GetCodeResult.
     */
    fun inviteFriend(
        initiator: String,
        recipient: String,
        success: (String) -> Unit
    )

    fun addFriend(
        accept_code: String,context: Context ,
        success: () -> Unit
    )

    fun getOneCircle(
        fid: Int,
        success: (FriendCircleResult) -> Unit
    )

    fun deleteCircle(
        fid: Int,
        success: () -> Unit
    )

    fun delFriendFan(
        fid: Int,context: Context ,
        success: () -> Unit
    )

    fun delFriend(
        fid: Int,context: Context ,
        success: () -> Unit
    )

    fun findPassword(
        phone: String,
        passwd: String,context: Context ,
        success: () -> Unit
    )
}
