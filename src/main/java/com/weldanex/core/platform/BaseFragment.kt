/*
 * onAttach casts the application context to OneHeart, so any other Application class makes it
 * throw. Injection runs in onAttach, before onCreateView, so subclasses can use apiService while
 * their view is built.
 */
package com.weldanex.core.platform

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.weldanex.OneHeart
import com.weldanex.features.core.net.api.OneHeartRequest
import javax.inject.Inject

/**
 * Inflates [layoutId] and gets [apiService] injected when attached.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Set only by the inject call in onAttach; reading it before attach throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var apiService: OneHeartRequest

    abstract fun layoutId(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as OneHeart).appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(layoutId(), container, false)
}
