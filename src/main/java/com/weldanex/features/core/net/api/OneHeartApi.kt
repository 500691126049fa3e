/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, from which Retrofit generates the
 * client at runtime. Each method maps one POST request to an RxJava 2 Observable that emits the
 * server's BaseResult envelope around a typed payload. Most calls send form-encoded fields.
 * Registration and circle posting send a body the caller builds, and the avatar upload sends one
 * multipart part. The relative paths sit as constants in the companion object and are resolved
 * against the Retrofit instance's base URL. With Retrofit's RxJava adapter, no request is sent
 * until the returned Observable is subscribed.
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
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Observable return types need an RxJava 2 call adapter factory registered on the Retrofit
 * instance that creates this interface, or a method fails when it is first called.
 */
interface OneHeartApi {

    /**
     * Posts grant_type, client_id, username and password as a form body; the repository wrapper
     * defaults grantType to password.
     */
    @FormUrlEncoded
    @POST(OAUTH_GET_TOKEN)
    fun getAccessToken(
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String,
        @Field("username") userName: String,
        @Field("password") password: String
    ): Observable<BaseResult<AccessTokenResult>>

    /**
     * Exchanges a refresh token for a new AccessTokenResult; the repository wrapper fills
     * grant_type with refresh_token by default.
     */
    @FormUrlEncoded
    @POST(REFRESH)
    fun refreshToken(
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String,
        @Field("client_id") clientId: String
    ): Observable<BaseResult<AccessTokenResult>>

    /**
     * The password goes out under the field name passwd, and the reply has the same
     * AccessTokenResult shape as the two token calls.
     */
    @FormUrlEncoded
    @POST(LOGIN)
    fun login(
        @Field("phone") phone: String,
        @Field("passwd") passwd: String
    ): Observable<BaseResult<AccessTokenResult>>

    /**
     * Not form-encoded: the caller passes a complete RequestBody, whose own media type becomes the
     * request's Content-Type. The repository's register takes phone, password, nickname and a
     * head_img File, which have to be packed into this single body.
     */
    @POST(OAUTH_REGISTER)
    fun register(@Body body: RequestBody): Observable<BaseResult<String>>

    /**
     * The page number is sent as its decimal string; getNewsInfo below takes the same field and
     * result type but posts to a different path.
     */
    @POST(GET_ARTICLES)
    @FormUrlEncoded
    fun getArticles(
        @Field("page") page: Int
    ): Observable<BaseResult<List<ArticleResult>>>

    @POST(GET_NEWS_INFO)
    @FormUrlEncoded
    fun getNewsInfo(
        @Field("page") page: Int
    ): Observable<BaseResult<List<ArticleResult>>>

    @POST(REG_CHECK_PHONE)
    @FormUrlEncoded
    fun checkPhone(
        @Field("phone") Phone: String
    ): Observable<BaseResult<String>>

    /**
     * Unlike the two list calls above, this one parses the payload as a single ArticleResult.
     */
    @POST(GET_RECOMMEND)
    @FormUrlEncoded
    fun getRecommend(
        @Field("type") type: Int
    ): Observable<BaseResult<ArticleResult>>

    /**
     * Shares its path and fields with getCrashOrWait; the two differ only in the type the payload
     * is parsed into. For example, a list of DailyResult here and a list of PressingOrWaitResult
     * there.
     */
    @POST(DAILY_GET)
    @FormUrlEncoded
    fun getNote(
        @Field("start_time") startTime: Long,
        @Field("end_time") endTime: Long,
        @Field("type") type: Int
    ): Observable<BaseResult<List<DailyResult>>>

    @POST(DAILY_GET)
    @FormUrlEncoded
    fun getCrashOrWait(
        @Field("start_time") startTime: Long,
        @Field("end_time") endTime: Long,
        @Field("type") type: Int
    ): Observable<BaseResult<List<PressingOrWaitResult>>>

    /**
     * Long and Int fields are sent as decimal text; all seven fields are required, since every
     * parameter is non-null.
     */
    @POST(DAILY_ADD)
    @FormUrlEncoded
    fun addNote(
        @Field("start_time") startTime: Long,
        @Field("end_time") endTime: Long,
        @Field("set_time") setTime: Long,
        @Field("days") days: Int,
        @Field("content") content: String,
        @Field("type") type: Int,
        @Field("period") period: Int
    ): Observable<BaseResult<List<String>>>

    /**
     * Same fields as addNote, plus the id of the entry to change.
     */
    @POST(DAILY_EDIT)
    @FormUrlEncoded
    fun editNote(
        @Field("start_time") startTime: Long,
        @Field("end_time") endTime: Long,
        @Field("set_time") setTime: Long,
        @Field("days") days: Int,
        @Field("content") content: String,
        @Field("type") type: Int,
        @Field("period") period: Int,
        @Field("id") id: Int
    ): Observable<BaseResult<List<String>>>

    @POST(DAILY_DEL)
    @FormUrlEncoded
    fun delDaily(
        @Field("id") id: Int
    ): Observable<BaseResult<List<String>>>

    /**
     * The time goes out as text under time_string, unlike the Long time fields of the daily calls
     * above.
     */
    @POST(ADD_TODAY)
    @FormUrlEncoded
    fun addToday(
        @Field("content") content: String,
        @Field("time_string") time: String
    ): Observable<BaseResult<String>>

    @POST(DEL_TODAY)
    @FormUrlEncoded
    fun delToday(
        @Field("id") id: Int
    ): Observable<BaseResult<String>>

    @POST(EDIT_TODAY)
    @FormUrlEncoded
    fun editToday(
        @Field("id") id: Int,
        @Field("content") content: String,
        @Field("time_string") time: String
    ): Observable<BaseResult<String>>

    /**
     * Overloaded with the no-argument getToday below. This one posts type to GET_TODAY, the other
     * posts to GET_TODAY_DATA, and both parse into PlanTodayResult.
     */
    @POST(GET_TODAY)
    @FormUrlEncoded
    fun getToday(
        @Field("type") type: Int
    ): Observable<BaseResult<PlanTodayResult>>

    @POST(GET_TODAY_DATA)
    fun getToday(): Observable<BaseResult<PlanTodayResult>>

    @POST(SUIXIN_GET)
    fun getSuiXin(): Observable<BaseResult<List<SuiXinResult>>>

    @POST(SUIXIN_ADD)
    @FormUrlEncoded
    fun addSuiXin(
        @Field("content") content: String,
        @Field("title") title: String
    ): Observable<BaseResult<List<String>>>

    @POST(SUIXIN_EDIT)
    @FormUrlEncoded
    fun editSuiXin(
        @Field("id") id: Int,
        @Field("content") content: String,
        @Field("title") title: String
    ): Observable<BaseResult<List<String>>>

    @POST(SUIXIN_DEl)
    @FormUrlEncoded
    fun delSuiXin(
        @Field("id") id: Int
    ): Observable<BaseResult<List<String>>>

    /**
     * Like register, this takes a prebuilt body. The repository's addCircle receives text fields,
     * optional picture files and a Context that have to end up in it.
     */
    @POST(ADD_CIRCLE)
    fun addCircle(@Body body: RequestBody): Observable<BaseResult<List<String>>>

    /**
     * All three values are sent as numbers; is_own and is_today travel as Ints, not booleans.
     */
    @POST(GET_CIRCLE)
    @FormUrlEncoded
    fun getCircle(
        @Field("page") page: Int,
        @Field("is_own") isOwn: Int,
        @Field("is_today") isToday: Int
    ): Observable<BaseResult<List<FriendCircleResult>>>

    @POST(GET_START_INFO)
    fun getStartInfo(): Observable<BaseResult<UserInfoReult>>

    @POST(GET_LAST_SPORT)
    fun getLastSport(): Observable<BaseResult<SportResult>>

    /**
     * The payload is a bare list of Ints rather than a result object.
     */
    @POST(HOME_GET_CIRCLE)
    fun getHomeHeart(): Observable<BaseResult<List<Int>>>

    @POST(HOME_GET_MUSIC)
    fun getMusicLink(): Observable<BaseResult<MusicResult>>

    @FormUrlEncoded
    @POST(GET_INFO)
    fun getInfo(
        @Field("fid") fid: Int
    ): Observable<BaseResult<UserInfoReult>>

    @FormUrlEncoded
    @POST(CHANGE_PWD)
    fun changePassword(
        @Field("changepasswd") changepasswd: String
    ): Observable<BaseResult<String>>

    @FormUrlEncoded
    @POST(WORK_STUDY)
    fun getWorkStudy(
        @Field("period") period: Int
    ): Observable<BaseResult<List<WorkResult>>>

    @Multipart
    @POST(USER_AVATAR)
    fun setAvatar(
        @Part head_img: MultipartBody.Part
    ): Observable<BaseResult<List<String>>>

    @FormUrlEncoded
    @POST(USER_CONSTELLATION)
    fun setConstellation(
        @Field("constellation") constellation: Int
    ): Observable<BaseResult<List<String>>>

    @FormUrlEncoded
    @POST(USER_GENDER)
    fun setGender(
        @Field("sex") sex: Int
    ): Observable<BaseResult<List<String>>>

    @FormUrlEncoded
    @POST(USER_NICK_NAME)
    fun setNickName(
        @Field("nickname") nickname: String
    ): Observable<BaseResult<List<String>>>

    @FormUrlEncoded
    @POST(LIKE_ADD)
    fun addLike(
        @Field("circle_id") circleId: Int
    ): Observable<BaseResult<List<String>>>

    @FormUrlEncoded
    @POST(LIKE_DEL)
    fun delLike(
        @Field("circle_id") circleId: Int
    ): Observable<BaseResult<List<String>>>

    @FormUrlEncoded
    @POST(USER_SIGN)
    fun sign(
        @Field("year") year: Int,
        @Field("month") month: Int,
        @Field("day") day: Int
    ): Observable<BaseResult<List<String>>>

    /**
     * Fetches one month's Calendar; the day is not sent, unlike sign above.
     */
    @FormUrlEncoded
    @POST(USER_CALENDAR)
    fun getCalendar(
        @Field("year") year: Int,
        @Field("month") month: Int
    ): Observable<BaseResult<Calendar>>

    @FormUrlEncoded
    @POST(USER_GET_CIRCLE)
    fun getCircleFromDate(
        @Field("date") date: String
    ): Observable<BaseResult<List<FriendCircleResult>>>

    @FormUrlEncoded
    @POST(WE_GET_FRIEND_CIRCLE)
    fun getFriendCircle(
        @Field("fid") fid: Int
    ): Observable<BaseResult<List<FriendCircleResult>>>

    @FormUrlEncoded
    @POST(WE_GET_INFO)
    fun getFriendInfo(
        @Field("fid") fid: Int
    ): Observable<BaseResult<FriendInfoResult>>

    @POST(WE_FAN)
    fun getFan(): Observable<BaseResult<List<FriendInfoResult>>>

    @POST(WE_FOllOW)
    fun getFollow(): Observable<BaseResult<List<FriendInfoResult>>>

    @FormUrlEncoded
    @POST(WE_SET_REMARK)
    fun setRemark(
        @Field("fid") fid: Int,
        @Field("remark_name") remark_name: String,
        @Field("remark_content") remark_content: String
    ): Observable<BaseResult<List<String>>>

    /**
     * Returns a GetCodeResult, while the repository's inviteFriend hands its caller a String.
     */
    @FormUrlEncoded
    @POST(WE_INVITE_FRIEND)
    fun inviteFriend(
        @Field("initiator") initiator: String,
        @Field("recipient") recipient: String
    ): Observable<BaseResult<GetCodeResult>>

    @FormUrlEncoded
    @POST(WE_ADD_FRIEND)
    fun addFriend(
        @Field("accept_code") accept_code: String
    ): Observable<BaseResult<String>>

    @FormUrlEncoded
    @POST(WE_ONE_CIRCLE)
    fun getOneCircle(
        @Field("id") id: Int
    ): Observable<BaseResult<FriendCircleResult>>

    @FormUrlEncoded
    @POST(WE_DEL_FRIEND_FAN)
    fun delFriendFan(
        @Field("fid") fid: Int
    ): Observable<BaseResult<List<String>>>

    @FormUrlEncoded
    @POST(WE_DEL_FRIEND)
    fun delFriend(
        @Field("fid") fid: Int
    ): Observable<BaseResult<List<String>>>

    @FormUrlEncoded
    @POST(WE_DELETE_CIRCLE)
    fun deleteCircle(
        @Field("fid") fid: Int
    ): Observable<BaseResult<String>>

    /**
     * Sends phone and the new password under passwd, the same field login uses. It posts to the
     * login path group, unlike changePassword, which posts to the user group.
     */
    @FormUrlEncoded
    @POST(CHANGE_PASSWODD)
    fun findPassword(
        @Field("phone") phone: String,
        @Field("passwd") changePassword: String
    ): Observable<BaseResult<List<String>>>

    /**
     * Paths with a leading slash resolve from the host root and drop any path in the base URL,
     * while the others are appended to the base URL's path. For example, with a base URL path of
     * /v1/, api/daily/getdaily becomes /v1/api/daily/getdaily, but /api/index/getmusiclink stays
     * /api/index/getmusiclink.
     */
    companion object {
        private const val OAUTH_GET_TOKEN = "Api/Oauth/getAccessTokenClient"
        private const val OAUTH_REGISTER = "Api/Login/register"
        private const val REFRESH = "Api/Oauth/refreshToken"
        private const val LOGIN = "Api/Login/doLogin"
        private const val GET_START_INFO = "api/User/getMyInfo"
        private const val GET_INFO = "api/User/getUserOne"
        private const val GET_ARTICLES = "api/article/getlistrelax"
        private const val GET_RECOMMEND = "api/article/foundarticle"
        private const val DAILY_GET = "api/daily/getdaily"
        private const val DAILY_ADD = "api/daily/adddaily"
        private const val DAILY_EDIT = "api/daily/editdaily"
        private const val DAILY_DEL = "api/daily/deldaily"
        private const val ADD_TODAY = "api/daily/addtodaydaily"
        private const val DEL_TODAY = "api/daily/deltodaydaily"
        private const val EDIT_TODAY = "api/daily/edittodaydaily"
        private const val GET_TODAY = "api/daily/gettodaydaily"
        private const val GET_TODAY_DATA = "api/daily/getbuilddaily"
        private const val SUIXIN_GET = "api/daily/getgraffiti"
        private const val SUIXIN_ADD = "api/daily/addgraffiti"
        private const val SUIXIN_EDIT = "api/daily/editgraffiti"
        private const val SUIXIN_DEl = "api/daily/delGraffiti"
        private const val ADD_CIRCLE = "api/circle/addCircle"
        private const val LIKE_ADD = "api/circle/addlike"
        private const val LIKE_DEL = "api/circle/dellike"
        private const val GET_NEWS_INFO = "api/article/getlist"
        private const val GET_CIRCLE = "api/circle/getCircle"
        private const val GET_LAST_SPORT = "/api/circle/getLastSport"
        private const val REG_CHECK_PHONE = "/api/login/checkPhone"
        private const val HOME_GET_CIRCLE = "/api/index/getindexarray"
        private const val HOME_GET_MUSIC = "/api/index/getmusiclink"
        private const val CHANGE_PWD = "Api/User/changePasswd"
        private const val WORK_STUDY = "api/work/getTodayTimeWorkList"
        private const val USER_AVATAR = "/api/user/uploadheadimg"
        private const val USER_CONSTELLATION = "/api/user/changeconstellation"
        private const val USER_GENDER = "/api/user/changesex"
        private const val USER_NICK_NAME = "/api/user/changenickname"
        private const val USER_SIGN = "/api/circle/createretroactive"
        private const val USER_CALENDAR = "/api/circle/getcirclemonth"
        private const val USER_GET_CIRCLE = "/api/circle/getdatecircle"
        private const val CHANGE_PASSWODD = "api/login/changepasswd"
        private const val WE_GET_FRIEND_CIRCLE = "/api/friends/getfriendcircle"
        private const val WE_GET_INFO = "/api/friends/getfrienddetail"
        private const val WE_FAN = "/api/friends/getbefriends"
        private const val WE_FOllOW = "/api/friends/getfriends"
        private const val WE_SET_REMARK = "/api/friends/editremark"
        private const val WE_INVITE_FRIEND = "/api/friends/createinvitecode"
        private const val WE_ADD_FRIEND = "/api/friends/addfriendsbycode"
        private const val WE_ONE_CIRCLE = "/api/circle/getonecircle"
        private const val WE_DEL_FRIEND_FAN = "/api/friends/delbefriends"
        private const val WE_DEL_FRIEND = "/api/friends/delfriends"
        private const val WE_DELETE_CIRCLE = "/api/circle/del"
    }
}
