/*
 * Dagger module supplying the Application as Context, a singleton Retrofit and a OneHeartRequest.
 * Retrofit takes its base URL from a string resource, parses with Gson, returns RxJava2 types and
 * runs on an OkHttp client built by private helpers, which are plain calls rather than bindings.
 */
package com.weldanex.features.core.net.api

import android.app.Application
import android.content.Context

import com.weldanex.R
import com.weldanex.core.util.getResource
import com.weldanex.core.util.okhttp.CacheHelper
import com.weldanex.core.util.okhttp.GsonConverterFactory
import com.weldanex.core.util.okhttp.OKHttpCacheInterceptor
import com.weldanex.core.util.okhttp.OKHttpCacheNetworkInterceptor
import com.weldanex.core.util.okhttp.OKHttpLoggingInterceptor

import dagger.Module
import dagger.Provides

import java.io.File
import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 *  搞定 Retrofit
 */
@Module
class ApiModule(private val application: Application) {


    @Provides
    @Singleton
    fun provideApplicationContext(): Context {
        return application
    }

    /**
     * 属性注入
     * 通过 @Provides 显示的提供Retrofit 的构造方法中所需的参数，
     * 通过 @Module 告诉 Dagger 这是一个承包商
     */
    @Provides
    @Singleton
    fun provideRetrofit(): Retrofit {
        return Retrofit.Builder().baseUrl(getResource(R.string.url))
                .client(createClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    /**
     * 配置拦截器
     */
    private fun createClient(): OkHttpClient {

        // Timeouts are 5 seconds to connect, 30 per read and 10 per write. The application
        // interceptors run in the order added, the network interceptor skips cache hits, and the
        // authenticator handles 401 responses.
        return OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .authenticator(TokenAuthenticator())
                .addInterceptor(provideLogger())
                .addInterceptor(provideOKHttpLogger())
                .addInterceptor(provideCacheInterceptor())
                .addNetworkInterceptor(provideCacheNetworkInterceptor())
                .cache(provideCache())
                .build()
    }

    private fun provideLogger(): HttpLoggingInterceptor {
        // BODY logs headers and full bodies of every request and response.
        return HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
    }

    private fun provideOKHttpLogger(): OKHttpLoggingInterceptor {
        return OKHttpLoggingInterceptor()
    }

    private fun provideCacheInterceptor(): OKHttpCacheInterceptor {
        return OKHttpCacheInterceptor(provideApplicationContext())
    }

    private fun provideCacheNetworkInterceptor(): OKHttpCacheNetworkInterceptor {
        return OKHttpCacheNetworkInterceptor()
    }

    private fun provideCache(): Cache {
        // Disk cache in a responses subfolder, capped at 50 * 1024 * 1024 = 52,428,800 bytes; the
        // Int product becomes Long for Cache.
        return Cache(File(CacheHelper.getCacheDir(provideApplicationContext()), "responses"),
                (50 * 1024 * 1024).toLong())
    }

    @Provides
    @Singleton
    fun provideOneHeartRepository(oneHeartService: OneHeartService): OneHeartRequest {
        // Dagger supplies OneHeartService, which no method here provides, and keeps the wrapper as
        // one instance per component.
        return OneHeartRequest(oneHeartService)
    }
}
