/*
 * Gives the rest of the app one injectable object that makes every remote call declared by
 * OneHeartApi. Retrofit, supplied by the dependency graph, builds a proxy for the OneHeartApi
 * interface. Each override here passes its arguments unchanged and in the same order to that proxy
 * and returns the proxy's Observable as it is. No method adds headers, retries, threading or error
 * handling, so the Retrofit instance's converters, call adapter and OkHttp client decide how
 * requests run and how responses become BaseResult values. The only state is the proxy, which is
 * built on first use.
 */
package com.weldanex.features.core.net.api

import com.weldanex.features.core.net.BaseResult
import com.weldanex.features.core.result.AccessTokenResult
import com.weldanex.features.core.result.ArticleResult
import com.weldanex.features.core.result.Calendar
import com.weldanex.features.core.result.DailyResult
import com.weldanex.features.core.result.FriendCircleResult
import com.weldanex.features.core.result.FriendInfoResult
import com.weldanex.features.core.result.GetCodeResult
import com.weldanex.features.core.result.MusicResult
import com.weldanex.features.core.result.PlanTodayResult
import com.weldanex.features.core.result.PressingOrWaitResult
import com.weldanex.features.core.result.SportResult
import com.weldanex.features.core.result.SuiXinResult
import com.weldanex.features.core.result.UserInfoReult
import com.weldanex.features.core.result.WorkResult

import io.reactivex.Observable

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Retrofit

/**
 * As a Singleton, each component that provides it holds one instance and so one proxy. Because the
 * class implements OneHeartApi itself, code that depends on the interface can receive this class
 * in its place.
 */
@Singleton
class OneHeartService @Inject constructor(retrofit: Retrofit) : OneHeartApi {
    /**
     * retrofit is a plain constructor parameter captured by this lambda, so create runs on the
     * first API call rather than at injection. Kotlin's default lazy mode is synchronized, so
     * concurrent first calls still share one proxy.
     */
    private val oneHeartApi: OneHeartApi by lazy { retrofit.create(OneHeartApi::class.java) }

    override fun getMusicLink(): Observable<BaseResult<MusicResult>> {
        return oneHeartApi.getMusicLink()
    }

    override fun getHomeHeart(): Observable<BaseResult<List<Int>>> {
        return oneHeartApi.getHomeHeart()
    }

    override fun deleteCircle(
        fid: Int
    ): Observable<BaseResult<String>> {
        return oneHeartApi.deleteCircle(
            fid
        )
    }

    override fun getOneCircle(
        id: Int
    ): Observable<BaseResult<FriendCircleResult>> {
        return oneHeartApi.getOneCircle(
            id
        )
    }

    override fun checkPhone(
        phone: String
    ): Observable<BaseResult<String>> {
        return oneHeartApi.checkPhone(
            phone
        )
    }

    override fun addFriend(
        accept_code: String
    ): Observable<BaseResult<String>> {
        return oneHeartApi.addFriend(
            accept_code
        )
    }

    override fun inviteFriend(
        initiator: String,
        recipient: String
    ): Observable<BaseResult<GetCodeResult>> {
        return oneHeartApi.inviteFriend(
            initiator,
            recipient
        )
    }

    override fun getFriendCircle(
        fid: Int
    ): Observable<BaseResult<List<FriendCircleResult>>> {
        return oneHeartApi.getFriendCircle(
            fid
        )
    }

    /**
     * The arguments are forwarded in the order fid, remark_name, remark_content. Both remark
     * values are Strings, so swapping them here would still compile but would send each in the
     * other's place.
     */
    override fun setRemark(
        fid: Int,
        remark_name: String,
        remark_content: String
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.setRemark(
            fid,
            remark_name,
            remark_content
        )
    }

    override fun delFriendFan(
        fid: Int
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.delFriendFan(
            fid
        )
    }

    override fun delFriend(
        fid: Int
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.delFriend(
            fid
        )
    }

    override fun getFriendInfo(
        fid: Int
    ): Observable<BaseResult<FriendInfoResult>> {
        return oneHeartApi.getFriendInfo(
            fid
        )
    }

    override fun getCircleFromDate(
        date: String
    ): Observable<BaseResult<List<FriendCircleResult>>> {
        return oneHeartApi.getCircleFromDate(
            date
        )
    }

    /**
     * The date travels as three separate Ints, while getCircleFromDate above takes a single
     * String.
     */
    override fun sign(
        year: Int,
        month: Int,
        day: Int
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.sign(
            year,
            month,
            day
        )
    }

    override fun getCalendar(
        year: Int,
        month: Int
    ): Observable<BaseResult<Calendar>> {
        return oneHeartApi.getCalendar(
            year,
            month
        )
    }

    override fun setGender(
        sex: Int
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.setGender(
            sex
        )
    }

    override fun setConstellation(
        constellation: Int
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.setConstellation(
            constellation
        )
    }

    /**
     * The caller builds the MultipartBody.Part, so its part name, file name and body are fixed
     * before this call; this method only passes it on.
     */
    override fun setAvatar(
        file: MultipartBody.Part
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.setAvatar(
            file
        )
    }

    override fun setNickName(
        nickname: String
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.setNickName(
            nickname
        )
    }

    override fun delSuiXin(
        id: Int
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.delSuiXin(
            id
        )
    }

    /**
     * passwd is forwarded exactly as given, with no transformation in this class.
     */
    override fun findPassword(
        phone: String,
        passwd: String
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.findPassword(
            phone,
            passwd
        )
    }

    override fun getWorkStudy(
        period: Int
    ): Observable<BaseResult<List<WorkResult>>> {
        return oneHeartApi.getWorkStudy(
            period
        )
    }

    /**
     * getRecommend returns a single ArticleResult for a type, while getArticles and getNewsInfo
     * below return lists of ArticleResult for a page.
     */
    override fun getRecommend(
        type: Int
    ): Observable<BaseResult<ArticleResult>> {
        return oneHeartApi.getRecommend(
            type
        )
    }

    override fun getFollow(): Observable<BaseResult<List<FriendInfoResult>>> {
        return oneHeartApi.getFollow()
    }

    override fun getFan(): Observable<BaseResult<List<FriendInfoResult>>> {
        return oneHeartApi.getFan()
    }

    /**
     * Takes the same seven arguments as addNote, in the same order, followed by id. The three
     * times are Longs and are forwarded without conversion.
     */
    override fun editNote(
        start_time: Long,
        end_time: Long,
        set_time: Long,
        days: Int,
        content: String,
        type: Int,
        period: Int,
        id: Int
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.editNote(
            start_time,
            end_time,
            set_time,
            days,
            content,
            type,
            period,
            id
        )
    }

    override fun editSuiXin(
        id: Int,
        content: String,
        title: String
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.editSuiXin(
            id,
            content,
            title
        )
    }

    override fun getSuiXin(): Observable<BaseResult<List<SuiXinResult>>> {
        return oneHeartApi.getSuiXin()
    }

    override fun addSuiXin(
        content: String,
        title: String
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.addSuiXin(
            content,
            title
        )
    }

    /**
     * Has the same (start_time, end_time, type) shape as getNote below but yields
     * PressingOrWaitResult elements instead of DailyResult.
     */
    override fun getCrashOrWait(
        start_time: Long,
        end_time: Long,
        type: Int
    ): Observable<BaseResult<List<PressingOrWaitResult>>> {
        return oneHeartApi.getCrashOrWait(
            start_time,
            end_time,
            type
        )
    }

    override fun delLike(
        circle_id: Int
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.delLike(
            circle_id
        )
    }

    /**
     * addLike and delLike are both keyed by circle_id alone and return the same List<String>
     * payload type.
     */
    override fun addLike(
        circle_id: Int
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.addLike(
            circle_id
        )
    }

    override fun getStartInfo(): Observable<BaseResult<UserInfoReult>> {
        return oneHeartApi.getStartInfo()
    }

    override fun delDaily(
        id: Int
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.delDaily(
            id
        )
    }

    /**
     * There are two overloads of getToday. Kotlin picks this no-argument one or the type one below
     * at the call site, and each forwards to the matching overload on the proxy, so both must stay
     * declared in OneHeartApi.
     */
    override fun getToday(): Observable<BaseResult<PlanTodayResult>> {
        return oneHeartApi.getToday()
    }

    override fun getToday(type: Int): Observable<BaseResult<PlanTodayResult>> {
        return oneHeartApi.getToday(type)
    }

    /**
     * The calls for today's plan (addToday, delToday, editToday) return BaseResult<String>, not
     * the List<String> that the note calls return. Callers that read the payload must expect a
     * single String.
     */
    override fun addToday(
        content: String,
        time_string: String
    ): Observable<BaseResult<String>> {
        return oneHeartApi.addToday(
            content,
            time_string
        )
    }

    override fun delToday(
        id: Int
    ): Observable<BaseResult<String>> {
        return oneHeartApi.delToday(
            id
        )
    }

    override fun editToday(
        id: Int,
        content: String,
        time_string: String
    ): Observable<BaseResult<String>> {
        return oneHeartApi.editToday(
            id,
            content,
            time_string
        )
    }

    override fun getNote(
        start_time: Long,
        end_time: Long,
        type: Int
    ): Observable<BaseResult<List<DailyResult>>> {
        return oneHeartApi.getNote(
            start_time,
            end_time,
            type
        )
    }

    override fun addNote(
        start_time: Long,
        end_time: Long,
        set_time: Long,
        days: Int,
        content: String,
        type: Int,
        period: Int
    ): Observable<BaseResult<List<String>>> {
        return oneHeartApi.addNote(
            start_time,
            end_time,
            set_time,
            days,
            content,
            type,
            period
        )
    }

    override fun getLastSport(): Observable<BaseResult<SportResult>> {
        return oneHeartApi.getLastSport()
    }

    override fun getInfo(
        fid: Int
    ): Observable<BaseResult<UserInfoReult>> {
        return oneHeartApi.getInfo(
            fid
        )
    }

    override fun changePassword(
        changepasswd: String
    ): Observable<BaseResult<String>> {
        return oneHeartApi.changePassword(
            changepasswd
        )
    }

    /**
     * The arguments are forwarded in the order page, is_own, is_today. All three are Int, so a
     * reordered argument would still compile and would be sent in the wrong place.
     */
    override fun getCircle(
        page: Int,
        is_own: Int,
        is_today: Int
    ): Observable<BaseResult<List<FriendCircleResult>>> {
        return oneHeartApi.getCircle(
            page,
            is_own,
            is_today

        )
    }

    /**
     * login, refreshToken and getAccessToken all yield AccessTokenResult, so callers can handle
     * the tokens from any of them the same way.
     */
    override fun refreshToken(
        grant_type: String,
        refresh_token: String,
        client_id: String
    ): Observable<BaseResult<AccessTokenResult>> {
        return oneHeartApi.refreshToken(
            grant_type,
            refresh_token,
            client_id
        )
    }

    override fun login(
        phone: String,
        passwd: String
    ): Observable<BaseResult<AccessTokenResult>> {
        return oneHeartApi.login(
            phone,
            passwd
        )
    }

    /**
     * register and addCircle take an already built RequestBody, so the content type and encoding
     * are chosen entirely by the caller.
     */
    override fun register(
        body: RequestBody
    ): Observable<BaseResult<String>> {
        return oneHeartApi.register(
            body
        )
    }

    override fun addCircle(requestBody: RequestBody): Observable<BaseResult<List<String>>> {
        return oneHeartApi.addCircle(requestBody)
    }

    override fun getArticles(
        page: Int
    ): Observable<BaseResult<List<ArticleResult>>> {
        return oneHeartApi.getArticles(
            page
        )
    }

    override fun getNewsInfo(
        page: Int
    ): Observable<BaseResult<List<ArticleResult>>> {
        return oneHeartApi.getNewsInfo(
            page
        )
    }

    /**
     * Takes four Strings in the order grant_type, client_id, username, password. They share one
     * type, so the compiler cannot catch a swap between them.
     */
    override fun getAccessToken(
        grant_type: String,
        client_id: String,
        username: String,
        password: String
    ): Observable<BaseResult<AccessTokenResult>> {
        return oneHeartApi.getAccessToken(
            grant_type,
            client_id,
            username,
            password
        )
    }
}
