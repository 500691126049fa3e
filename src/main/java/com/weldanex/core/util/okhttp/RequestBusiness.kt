/*
 * Turns a stream of BaseResult into a stream of its payload and subscribes a ProgressSubscriber to
 * it. handleResult unwraps each result in flatMap, runs the request on the io scheduler and
 * delivers to the Android main thread. createData emits the payload, or an InterfaceException when
 * it is null, and ProgressSubscriber handles that case apart from other errors.
 */
package com.weldanex.core.util.okhttp

import com.weldanex.core.extension.log
import com.weldanex.features.core.net.BaseResult

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * 使用说明: 网络请求过程中产生数据 含符错误
 */

object RequestBusiness {

    /**
     * 对网络接口返回的Response进行分割操作
     *
     * @param observable
     * @param subscriber
     */
    fun <T> toSubscribe(observable: Observable<BaseResult<T>>, subscriber: ProgressSubscriber<in T>) {
        //被观察者发送消息 观察者接收消息
        observable.compose(this.handleResult<T>()).subscribe(subscriber)
    }


    /**
     * 处理服务器返回数据的预处理
     *
     * @param <T>
     * @return
    </T> */
    private fun <T> handleResult(): ObservableTransformer<BaseResult<out T>, T> {   //compose 简化线程
        return ObservableTransformer { tObservable ->
            tObservable.flatMap(object : Function<BaseResult<out T>, Observable<T>> {
                override fun apply(httpResult: BaseResult<out T>): Observable<T> {
                    log(httpResult.toString())
                    // Only code 100 counts as success; for example, code 200 with msg "x" reaches
                    // onError as Exception("x").
                    return if (httpResult.code == 100) {
                        createData(httpResult.extends, httpResult.msg)
                    } else
                        Observable.error(Exception(httpResult.msg))
                }
            }).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * 创建成功的数据
     *
     * @param <T>
     * @return
    </T> */
    internal fun <T> createData(data: T?, msg: String): Observable<T> {
        return Observable.create(ObservableOnSubscribe<T> { e ->
            if (data != null)
                e.onNext(data)
            else
                e.onError(InterfaceException(msg))
            // After onError the emitter has already terminated, so this call only takes effect
            // after onNext.
            e.onComplete()
        })
    }
}
