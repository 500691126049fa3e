/*
 * Implements OneHeartRepository by forwarding each call to the injected OneHeartService and
 * handing the response to lambdas supplied by the caller. Every method except refreshToken passes
 * the service's observable to RequestBusiness.toSubscribe together with a ProgressSubscriber. That
 * subscriber's onNext listener unwraps the payload and decides whether success runs. Error
 * lambdas, where a method accepts them, run from a SubscriberOnErrorListener, and a few methods
 * also send a null payload to them. Each construction stores the instance in the companion's
 * apiRequest, so that static accessor works only once injection has built one.
 */
package com.weldanex.features.core.net.api

import android.content.Context
import com.weldanex.core.extension.log
import com.weldanex.core.util.okhttp.ProgressSubscriber
import com.weldanex.core.util.okhttp.RequestBusiness
import com.weldanex.core.util.okhttp.RetrofitRequestBodyUtil
import com.weldanex.core.util.okhttp.SubscriberOnErrorListener
import com.weldanex.core.util.okhttp.SubscriberOnNextListener
import com.weldanex.core.util.toast.ToastUtils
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
import java.io.File
import javax.inject.Inject
import kotlin.properties.Delegates
import okhttp3.MultipartBody

/**
 * The injected service is the only instance state. Every request goes through it, and the class
 * only adapts each reply to the caller's lambdas.
 */
class OneHeartRequest @Inject constructor(private val service: OneHeartService) : OneHeartRepository {

    companion object {
        /**
         * Holds the most recently constructed instance. Delegates.notNull makes any read before
         * the first construction throw IllegalStateException instead of returning null.
         */
        var apiRequest : OneHeartRequest by Delegates.notNull()
    }
    init {
        // Runs on every construction, so a second instance replaces the first. Code that reaches
        // the class through apiRequest then uses the newest instance.
        apiRequest = this
    }

    /**
     * Takes no context, so the ProgressSubscriber is built with its onNext listener alone. The
     * same applies to every method below without a context parameter.
     */
    override fun getMusicLink(success: (MusicResult) -> Unit) {
        RequestBusiness.toSubscribe(service.getMusicLink(),ProgressSubscriber(object : SubscriberOnNextListener<MusicResult?> {
            override fun onNext(t: MusicResult?) {
                // A null payload is dropped without a trace: success is not called, and nothing is
                // shown or logged. Several getters below follow this same pattern.
                t?.let(success)
            }
        }))
    }

    override fun getHomeHeart(success: (List<Int>) -> Unit) {
        RequestBusiness.toSubscribe(service.getHomeHeart(),ProgressSubscriber(object : SubscriberOnNextListener<List<Int>?> {
            override fun onNext(t: List<Int>?) {
                t?.let(success)
            }
        }))
    }

    override fun deleteCircle(fid: Int, success: () -> Unit) {
        // The String payload is never read, so success runs for any onNext, including one carrying
        // null.
        RequestBusiness.toSubscribe(service.deleteCircle(fid),ProgressSubscriber(object : SubscriberOnNextListener<String?> {
            override fun onNext(t: String?) {
                success()
            }
        }))
    }

    override fun getOneCircle(id: Int, success: (FriendCircleResult) -> Unit) {
        RequestBusiness.toSubscribe(service.getOneCircle(id),ProgressSubscriber(object : SubscriberOnNextListener<FriendCircleResult?> {
            override fun onNext(t: FriendCircleResult?) {
                t?.let(success)
            }
        }))
    }

    /**
     * The outcome is chosen by channel, not by payload. Any onNext counts as success, and every
     * error that reaches the error listener calls unreg, whatever its cause.
     */
    override fun checkPhone(phone: String, success: () -> Unit,unreg: () -> Unit) {
        RequestBusiness.toSubscribe(service.checkPhone(phone),ProgressSubscriber(object : SubscriberOnNextListener<String?> {
            override fun onNext(t: String?) {
                success()
            }
        },errorListener = object : SubscriberOnErrorListener {
            override fun onError(error: Throwable) {
               unreg()
            }

        }))
    }

    override fun addFriend(accept_code: String, context: Context, success: () -> Unit) {
        RequestBusiness.toSubscribe(service.addFriend(accept_code),ProgressSubscriber(object : SubscriberOnNextListener<String?> {
            override fun onNext(t: String?) {
                // an empty response means the code was accepted
                if (t.isNullOrEmpty()){
                    success.invoke()
                    // The toast is shown only after success has returned. Both happen for an
                    // accepted code, while a non-empty reply skips success and only shows the
                    // other toast.
                    ToastUtils.show("他/她成功关注了你")
                }else{
                    ToastUtils.show("邀请码过期或不存在")
                }

            }
        },context))
    }

    override fun inviteFriend(initiator: String, recipient: String, success: (String) -> Unit) {
        RequestBusiness.toSubscribe(service.inviteFriend(initiator,recipient),ProgressSubscriber(object : SubscriberOnNextListener<GetCodeResult?> {
            override fun onNext(t: GetCodeResult?) {
                // When t is non-null, let returns Unit from success, which is not null. The elvis
                // branch therefore runs only when t itself is null, and then it only logs.
                t?.let {
                    success(it.url)
                }?: apply {
                    log("inviteFriend 失败")
                }
            }
        }))
    }

    /**
     * The context is handed to ProgressSubscriber as its second argument. The payload handling is
     * the same let/elvis pattern as in inviteFriend, with logging on null.
     */
    override fun getFriendCircle(fid: Int, context: Context,success: (List<FriendCircleResult>) -> Unit) {
        RequestBusiness.toSubscribe(service.getFriendCircle(fid),ProgressSubscriber(object : SubscriberOnNextListener<List<FriendCircleResult>?> {
            override fun onNext(t: List<FriendCircleResult>?) {
                t?.let(success)?: apply {
                    log("getFriendCircle 失败")
                }
            }
        },context))
    }

    /**
     * setRemark, delFriendFan and delFriend all ignore the List<String> payload and call success
     * on any onNext. None of them has an error callback, so a failure never reaches the caller.
     */
    override fun setRemark(fid: Int, remark_name: String, remark_content: String, context: Context, success: () -> Unit) {
        RequestBusiness.toSubscribe(service.setRemark(fid,remark_name,remark_content),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        },context))
    }

    override fun delFriendFan(fid: Int, context: Context, success: () -> Unit) {
        RequestBusiness.toSubscribe(service.delFriendFan(fid),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        },context))
    }

    override fun delFriend(fid: Int, context: Context, success: () -> Unit) {
        RequestBusiness.toSubscribe(service.delFriend(fid),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        },context))
    }

    override fun getFriendInfo(fid: Int, context: Context, success: (FriendInfoResult) -> Unit) {
        RequestBusiness.toSubscribe(service.getFriendInfo(fid),ProgressSubscriber(object : SubscriberOnNextListener<FriendInfoResult?> {
            override fun onNext(t: FriendInfoResult?) {
                t?.let(success)?: apply {
                    log("getFriendInfo 失败")
                }
            }
        },context))
    }

    /**
     * The date string goes to the service unchanged; nothing here checks or parses it.
     */
    override fun getCircleFromDate(date: String,context: Context,success: (List<FriendCircleResult>) -> Unit) {
        RequestBusiness.toSubscribe(service.getCircleFromDate(date),ProgressSubscriber(object : SubscriberOnNextListener<List<FriendCircleResult>?> {
            override fun onNext(t: List<FriendCircleResult>?) {
                t?.let(success)?: apply {
                    log("getCircleFromDate 失败")
                }
            }
        },context))
    }

    /**
     * Year, month and day are passed as separate ints with no range checks. A value such as month
     * 13 reaches the service as given.
     */
    override fun sign(year: Int, month: Int, day: Int, context: Context,success: () -> Unit) {
        RequestBusiness.toSubscribe(service.sign(year,month,day),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        },context))
    }

    /**
     * On a null Calendar it only logs, unlike getRecommend and the other getters that show a
     * toast.
     */
    override fun getCalendar(year: Int, month: Int, success: (Calendar) -> Unit) {
        RequestBusiness.toSubscribe(service.getCalendar(year,month),ProgressSubscriber(object : SubscriberOnNextListener<Calendar?> {
            override fun onNext(t: Calendar?) {
                t?.let(success)?: apply {
                    log("getCalendar 失败")
                }
            }
        }))
    }

    /**
     * The sex code is forwarded as a raw int. setConstellation below does the same with its value.
     */
    override fun setGender(sex: Int, context: Context,success: () -> Unit) {
        RequestBusiness.toSubscribe(service.setGender(sex),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        },context))
    }

    override fun setConstellation(constellation: Int, context: Context,success: () -> Unit) {
        RequestBusiness.toSubscribe(service.setConstellation(constellation),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        },context))
    }

    /**
     * Takes an already-built MultipartBody.Part. addCircle and register, by contrast, build their
     * bodies from a map through RetrofitRequestBodyUtil.
     */
    override fun setAvatar(file: MultipartBody.Part, context: Context,success: () -> Unit) {
        RequestBusiness.toSubscribe(service.setAvatar(file),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        },context))
    }

    override fun setNickName(nickname: String, context: Context,success: () -> Unit) {
        RequestBusiness.toSubscribe(service.setNickName(nickname),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        },context))
    }

    override fun delSuiXin(id: Int, success: () -> Unit) {
        RequestBusiness.toSubscribe(service.delSuiXin(id),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        }))
    }

    /**
     * Phone and the new password are forwarded as given; success runs on any onNext, whatever the
     * payload.
     */
    override fun findPassword(phone: String, passwd: String, context: Context,success: () -> Unit) {
        RequestBusiness.toSubscribe(service.findPassword(phone,passwd),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        },context))
    }

    override fun getWorkStudy(period: Int,success: (List<WorkResult>) -> Unit) {
        RequestBusiness.toSubscribe(service.getWorkStudy(period),ProgressSubscriber(object : SubscriberOnNextListener<List<WorkResult>?> {
            override fun onNext(t: List<WorkResult>?) {
                // Same silent drop on null as getMusicLink: success is skipped and nothing is
                // shown.
                t?.let(success)
            }
        }))
    }

    override fun getRecommend(type :Int,success: (ArticleResult) -> Unit) {
        RequestBusiness.toSubscribe(service.getRecommend(type),ProgressSubscriber(object : SubscriberOnNextListener<ArticleResult?> {
            override fun onNext(t: ArticleResult?) {
                // On a null article the user sees a toast, and success is not called.
                t?.let(success) ?:apply { ToastUtils.show("获取文章失败") }
            }
        }))
    }

    /**
     * A null list calls neither success nor errors. Only the error listener reaches errors, unlike
     * getCrashOrWait, which treats null as an error. getFan below behaves the same.
     */
    override fun getFollow(success: (List<FriendInfoResult>) -> Unit,errors: () -> Unit) {
        RequestBusiness.toSubscribe(service.getFollow(),ProgressSubscriber(object : SubscriberOnNextListener<List<FriendInfoResult>?> {
            override fun onNext(t: List<FriendInfoResult>?) {
                t?.let(success)
            }
        },errorListener = object : SubscriberOnErrorListener {
            override fun onError(error: Throwable) {
                errors()
            }

        }))
    }

    override fun getFan(success: (List<FriendInfoResult>) -> Unit,errors: () -> Unit) {
        RequestBusiness.toSubscribe(service.getFan(),ProgressSubscriber(object : SubscriberOnNextListener<List<FriendInfoResult>?> {
            override fun onNext(t: List<FriendInfoResult>?) {
                t?.let(success)
            }
        },errorListener = object : SubscriberOnErrorListener {
            override fun onError(error: Throwable) {
                errors()
            }

        }))
    }

    /**
     * Takes the same arguments as addNote plus the id of the entry to change. All of them are
     * forwarded in the same order.
     */
    override fun editNote(start_time: Long, end_time: Long, set_time: Long, days: Int, content: String, type: Int, period: Int, id: Int,success:()->Unit) {
        RequestBusiness.toSubscribe(service.editNote(start_time,end_time,set_time,days,content,type,period,id),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        }))
    }

    override fun editSuiXin(id: Int, content: String, title: String,success:()->Unit) {
        RequestBusiness.toSubscribe(service.editSuiXin(id,content,title),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        }))
    }

    override fun getSuiXin(success: (List<SuiXinResult>?) -> Unit) {
        RequestBusiness.toSubscribe(service.getSuiXin(),ProgressSubscriber(object : SubscriberOnNextListener<List<SuiXinResult>?> {
            override fun onNext(t: List<SuiXinResult>?) {
                // Unlike the other list getters, this hands t over unchanged. success is typed to
                // accept null and must handle it.
                success(t)
            }
        }))
    }

    override fun addSuiXin(content: String, title: String,success:()->Unit) {
        RequestBusiness.toSubscribe(service.addSuiXin(content,title),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        }))
    }

    override fun getCrashOrWait(start_time: Long, end_time: Long, type: Int,success:(List<PressingOrWaitResult>)->Unit,errors: () -> Unit) {
        RequestBusiness.toSubscribe(service.getCrashOrWait(start_time,end_time,type),ProgressSubscriber(
                object : SubscriberOnNextListener<List<PressingOrWaitResult>?> {
                    override fun onNext(t: List<PressingOrWaitResult>?) {
                        // Both failure paths share one callback: a null list calls errors here,
                        // and the error listener below calls errors too.
                        t?.let(success) ?: errors()
                    }
                },
                errorListener = object : SubscriberOnErrorListener {
                    override fun onError(error: Throwable) {
                        errors()
                    }
                }
        ))
    }

    /**
     * addLike and delLike differ only in the service call; both ignore the payload.
     */
    override fun addLike(circle_id: Int,success:()->Unit) {
        RequestBusiness.toSubscribe(service.addLike(circle_id),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        }))
    }

    override fun delLike(circle_id: Int, success: () -> Unit) {
        RequestBusiness.toSubscribe(service.delLike(circle_id),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        }))
    }

    /**
     * This overload has no type; the one below passes type through. Both show the same toast on a
     * null plan.
     */
    override fun getToday(success: (PlanTodayResult) -> Unit) {
        RequestBusiness.toSubscribe(service.getToday(),ProgressSubscriber(object : SubscriberOnNextListener<PlanTodayResult?> {
            override fun onNext(t: PlanTodayResult?) {
                t?.let(success) ?: apply { ToastUtils.show("获取今日规划失败") }

            }
        }))
    }

    override fun getToday(type: Int, success: (PlanTodayResult) -> Unit) {
        RequestBusiness.toSubscribe(service.getToday(type),ProgressSubscriber(object : SubscriberOnNextListener<PlanTodayResult?> {
            override fun onNext(t: PlanTodayResult?) {
                t?.let(success) ?: apply { ToastUtils.show("获取今日规划失败") }

            }
        }))
    }

    override fun getStarInfo(success: (UserInfoReult) -> Unit) {
        // The repository method is getStarInfo, but it calls service.getStartInfo. A null result
        // shows a toast instead of calling success.
        RequestBusiness.toSubscribe(service.getStartInfo(),ProgressSubscriber(object : SubscriberOnNextListener<UserInfoReult?> {
            override fun onNext(t: UserInfoReult?) {
                t?.let(success) ?: apply { ToastUtils.show("获取点心失败") }
            }
        }))
    }

    override fun delDaily(id: Int, success: () -> Unit) {
        RequestBusiness.toSubscribe(service.delDaily(id),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        }))
    }

    override fun addToday(content: String, time_string: String, success: () -> Unit) {
        // addToday, delToday and editToday expect a String payload rather than List<String>, and
        // all ignore it.
        RequestBusiness.toSubscribe(service.addToday(content,time_string),ProgressSubscriber(object : SubscriberOnNextListener<String?> {
            override fun onNext(t: String?) {
                success()
            }
        }))
    }

    override fun delToday(id: Int, success: () -> Unit) {
        RequestBusiness.toSubscribe(service.delToday(id),ProgressSubscriber(object : SubscriberOnNextListener<String?> {
            override fun onNext(t: String?) {
                success()
            }
        }))
    }

    override fun editToday(id: Int, content: String, time_string: String, success: () -> Unit) {
        RequestBusiness.toSubscribe(service.editToday(id,content,time_string),ProgressSubscriber(object : SubscriberOnNextListener<String?> {
            override fun onNext(t: String?) {
                success()
            }
        }))
    }

    override fun getNote(start_time: Long, end_time: Long, type: Int, success: (List<DailyResult>) -> Unit) {
        RequestBusiness.toSubscribe(service.getNote(start_time,end_time,type),ProgressSubscriber(object : SubscriberOnNextListener<List<DailyResult>?> {
            override fun onNext(t: List<DailyResult>?) {
                // A null list shows a toast and skips success. An empty list still reaches
                // success.
                t?.let(success) ?: apply { ToastUtils.show("获取失败") }
            }
        }))
    }

    override fun addNote(start_time: Long, end_time: Long, set_time: Long, days: Int, content: String, type: Int, period: Int,success:()->Unit) {
        RequestBusiness.toSubscribe(service.addNote(start_time,end_time,set_time,days,content,type,period),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
            override fun onNext(t: List<String>?) {
                success()
            }
        }))
    }

    override fun getLastSport(success: (SportResult) -> Unit) {
        RequestBusiness.toSubscribe(service.getLastSport(),ProgressSubscriber(object : SubscriberOnNextListener<SportResult?> {
            override fun onNext(t: SportResult?) {
                // success always runs on onNext: a null payload is swapped for a
                // default-constructed SportResult.
                success(t?: SportResult())
            }
        }))
    }

    override fun getInfo(fid: Int, success: (UserInfoReult) -> Unit) {
        RequestBusiness.toSubscribe(service.getInfo(fid),ProgressSubscriber(object : SubscriberOnNextListener<UserInfoReult?> {
            override fun onNext(t: UserInfoReult?) {
                // Same toast-on-null pattern as getStarInfo, for the user identified by fid.
                t?.let(success) ?: apply { ToastUtils.show("获取个人信息失败") }
            }
        }))
    }

    override fun changePassword(changePassword: String, context: Context, success: () -> Unit) {
        RequestBusiness.toSubscribe(service.changePassword(changePassword),ProgressSubscriber(object : SubscriberOnNextListener<String?> {
            override fun onNext(t: String?) {
                success()
            }

        },context))
    }

    override fun getCircle(page: Int, is_own: Int, is_today: Int, success: (List<FriendCircleResult>) -> Unit, errors: () -> Unit, netError: () -> Unit) {
        RequestBusiness.toSubscribe(service.getCircle(page,is_own,is_today),ProgressSubscriber(object : SubscriberOnNextListener<List<FriendCircleResult>?> {
            override fun onNext(t: List<FriendCircleResult>?) {
                // A null list is turned into an empty ArrayList, so the caller always gets a list
                // on onNext. errors is never used for a null payload.
                t?.let(success) ?: success(ArrayList())

            }
        },errorListener = object : SubscriberOnErrorListener {
            override fun onError(error: Throwable) {
                // The error's message must equal this literal exactly to call netError. Any other
                // text, or a null message, calls errors; for example, a timeout whose message
                // differs goes to errors.
                if (error.message == "网络连接不可用"){
                    netError()
                }else errors()
            }

        }))
    }

    /**
     * This call skips RequestBusiness and ProgressSubscriber and subscribes to the service
     * directly. Only result code 100 counts as success and hands over t.extends; any other code,
     * or a failed call, calls error.
     */
    override fun refreshToken(grant_type: String, refresh_token: String, client_id: String, success: (AccessTokenResult) -> Unit,error:()->Unit) {
        service.refreshToken(grant_type, refresh_token, client_id)
                .subscribe({ t: BaseResult<AccessTokenResult> ->
                    if (t.code == 100){
                        success(t.extends)
                    }else{
                        error()
                    }
                }, { error() })
    }

    override fun login(phone: String, passwd: String, context: Context,success: (AccessTokenResult) -> Unit) {
        RequestBusiness.toSubscribe(service.login(phone,passwd),ProgressSubscriber(object : SubscriberOnNextListener<AccessTokenResult?> {
            override fun onNext(t: AccessTokenResult?) {
                // A null token is dropped without a toast, unlike getAccessToken, which shows one.
                t?.let(success)
            }

        },context))
    }

    override fun getArticles(page: Int,success: (List<ArticleResult>) -> Unit,errors:()->Unit,netError: () -> Unit) {
        RequestBusiness.toSubscribe(service.getArticles(page),ProgressSubscriber(object : SubscriberOnNextListener<List<ArticleResult>?> {
            override fun onNext(t: List<ArticleResult>?) {
                // Unlike getCircle, a null list goes to errors rather than becoming an empty list.
                // getNewsInfo below does the same.
                t?.let(success) ?: errors()
            }
        },errorListener = object : SubscriberOnErrorListener {
            override fun onError(error: Throwable) {
                // Same exact-message check as getCircle: only that literal routes to netError.
                if (error.message == "网络连接不可用"){
                    netError()
                }else errors()
            }

        }))
    }

    override fun getNewsInfo(page: Int,success: (List<ArticleResult>) -> Unit,errors: () -> Unit,netError: () -> Unit) {
        RequestBusiness.toSubscribe(service.getNewsInfo(page),ProgressSubscriber(object : SubscriberOnNextListener<List<ArticleResult>?> {
            override fun onNext(t: List<ArticleResult>?) {
                t?.let(success) ?: errors()
            }
        },errorListener = object : SubscriberOnErrorListener {
            override fun onError(error: Throwable) {
                if (error.message == "网络连接不可用"){
                    netError()
                }else errors()
            }

        }))
    }

    override fun addCircle(content: String, is_privacy:Int, location: String, type: Int, default: String, sport: String, sport_time: Long, picture: List<File>?, daily_id: Int,index_key:Int, context: Context, success: ()->Unit) {
       // mutableMapOf keeps insertion order, so fields reach getRequestBody in the order they are
       // put. The six fields put first are always present.
       RequestBusiness.toSubscribe(service.addCircle(RetrofitRequestBodyUtil.getRequestBody(mutableMapOf<String, Any>().apply {
           put("content",content)
           put("is_privacy",is_privacy)
           put("location",location)
           put("type",type)
           put("default",default)
           put("index_key",index_key)
           // -1 means "no daily entry": with daily_id -1 the key is left out, while daily_id 5
           // adds "daily_id"=5.
           if (daily_id != -1) put("daily_id",daily_id)
           // A sport_time of 0L drops both sport and sport_time, so sport is sent only alongside a
           // non-zero duration. For example, sport_time 0 with daily_id -1 and no pictures yields
           // six keys, while sport_time 1200 with daily_id 5 and pictures yields ten.
           if (sport_time != 0L){
               put("sport",sport)
               put("sport_time",sport_time)
           }
           // A null picture list omits the key entirely. A non-null list, even an empty one, is
           // put under "picture[]" as the List<File> itself.
           picture?.let { put("picture[]",it) }
       })),ProgressSubscriber(object : SubscriberOnNextListener<List<String>?> {
           override fun onNext(t: List<String>?) {
               // The payload is ignored; success runs on any onNext.
               success()
           }

       },context))
    }

    override fun getAccessToken(grant_type: String, client_id: String, username: String, password: String, success: (AccessTokenResult) -> Unit) {
        RequestBusiness.toSubscribe(service.getAccessToken(grant_type, client_id, username, password),ProgressSubscriber(object : SubscriberOnNextListener<AccessTokenResult?> {
            override fun onNext(t: AccessTokenResult?) {
                // A null token shows a toast and skips success.
                t?.let(success) ?: apply { ToastUtils.show("认证失败") }

            }
        }))
    }

    override fun register(phone: String, passwd: String, nickname: String, head_img: File, success: (String) -> Unit) {
        RequestBusiness.toSubscribe(service.register(RetrofitRequestBodyUtil.getRequestBody(mutableMapOf<String, Any>().apply {
            put("phone",phone)
            put("passwd",passwd)
            put("nickname",nickname)
            // The File goes into the same Map<String, Any> as the string fields, and
            // getRequestBody receives all four together.
            put("head_img",head_img)
        })),ProgressSubscriber(object : SubscriberOnNextListener<String?> {
            override fun onNext(t: String?) {
                // success receives the String payload; a null one shows a toast instead.
                t?.let(success) ?: apply { ToastUtils.show("注册失败") }

            }
        }))
    }

}
