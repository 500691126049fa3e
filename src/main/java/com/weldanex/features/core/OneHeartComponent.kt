/*
 * Dagger singleton component built only from ApiModule; its inject methods fill @Inject members of
 * SuperActivity, BaseFragment and Application instances, all sharing one instance of each
 * singleton binding.
 */
package com.weldanex.features.core

import android.app.Application

import com.weldanex.core.platform.BaseFragment
import com.weldanex.core.platform.SuperActivity
import com.weldanex.features.core.net.api.ApiModule

import dagger.Component

import javax.inject.Singleton

/**
 * 依赖注入配置类
 */
@Singleton
@Component(modules = [ApiModule::class])
interface OneHeartComponent {

    /**
     * 向目标类注入被 @Inject 修饰的成员变量
     */
    fun inject(activity: SuperActivity)
    fun inject(fragment: BaseFragment)
    fun inject(application: Application)

}
