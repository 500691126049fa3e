/*
 * Wraps an RxJava Observer so a network call shows a spinning loading toast while it runs and
 * passes each outcome to callbacks. onSubscribe keeps the Disposable and shows the toast. onError
 * shows most messages as a toast, then hands null to the next-listener or calls the
 * error-listener. onComplete and onError hide the toast. onComplete and onCancelProgress dispose
 * the stored Disposable, so onSubscribe must run first.
 */
package com.weldanex.core.util.okhttp

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import com.weldanex.R
import com.weldanex.core.util.toast.ToastUtils
import com.weldanex.core.util.xtoast.XToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ProgressSubscriber<T>(private val mSubscriberOnNextListener: SubscriberOnNextListener<T>, private val context: Context? = null, errorListener: SubscriberOnErrorListener? = null) : ProgressCancelListener, Observer<T> {

    private var mSubscriberOnErrorListener: SubscriberOnErrorListener? = errorListener

    //进度弹框
    private var dialog: XToast? = null
    private var mDisposable: Disposable? = null
    private var mProgressView: ImageView? = null

    /**
     * 初始化加载框
     */
    private fun showProgressDialog() {
        // Without a context no toast is shown and mProgressView stays null, so dismissing later
        // does nothing.
        if (context == null) {
            return
        } else {
            dialog = if (context is Activity) {
                XToast(context).setView(R.layout.toast_hint)
                        .setAnimStyle(android.R.style.Animation_Translucent)
                        .setBackground(android.R.id.icon, R.mipmap.ic_whirl)
                        .setText(android.R.id.message, "点心...")
                        .show()
            } else {
                // A context that is not an Activity must be an Application, otherwise this cast
                // throws.
                XToast(context as Application?).setView(R.layout.toast_hint)
                        .setAnimStyle(android.R.style.Animation_Translucent)
                        .setBackground(android.R.id.icon, R.mipmap.ic_whirl)
                        .setText(android.R.id.message, "点心...")
                        .show()
            }
            val mRotateAnim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate)
            // 使用ImageView显示动画
            mRotateAnim.interpolator = LinearInterpolator()
            mProgressView = dialog?.findViewById<ImageView>(android.R.id.icon)
            mProgressView?.startAnimation(mRotateAnim)
        }
    }

    /**
     * 关闭dialog
     */
    private fun dismissProgressDialog() {
        mProgressView?.clearAnimation()
        dialog?.cancel()
    }

    override fun onError(e: Throwable) {

        val message = e.message

        // RequestBusiness.createData raises InterfaceException when a successful response carries
        // no data, so the next-listener receives null instead of a value.
        if (e is InterfaceException) { // 接口请求失败，会返回这个方法
            if (message != "success" && message != "数据为空" && message != "沒有找到数据" && message != "手机已经注册") {
                ToastUtils.show(message)
            }
            @Suppress("UNCHECKED_CAST")
            mSubscriberOnNextListener.onNext(null as T)
        } else {// 如果是这种错误，就会回掉自定义的错误回掉
            // Other failures, such as a result code other than 100 or a transport error, go to the
            // error-listener if one was given.
            if (!message.equals("HTTP 401 Unauthorized") && message != "沒有找到数据" && message != "手机还未注册")
                ToastUtils.show(message ?: "")
            mSubscriberOnErrorListener?.onError(e)
        }
        dismissProgressDialog()
    }

    override fun onComplete() {
        dismissProgressDialog()
        if (!mDisposable!!.isDisposed)
            mDisposable!!.dispose()
    }

    override fun onSubscribe(d: Disposable) {
        mDisposable = d
        showProgressDialog()
    }

    override fun onNext(t: T) {
        mSubscriberOnNextListener.onNext(t) // 注意，如果是空，可能会出现空指针异常
    }

    /**
     * Disposes the request; the toast stays until dismissProgressDialog runs.
     */
    override fun onCancelProgress() {
        if (!mDisposable!!.isDisposed) {
            mDisposable!!.dispose()
        }
    }
}
