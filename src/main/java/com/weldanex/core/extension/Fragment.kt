/*
 * Fragment helpers for transactions, fragment-scoped ViewModels, popping the back stack, and
 * reaching the host BaseActivity's container and application context.
 */
package com.weldanex.core.extension

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.weldanex.R
import com.weldanex.core.platform.BaseActivity
import com.weldanex.core.platform.BaseFragment

inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) =
        beginTransaction().func().commit()

inline fun <reified T : ViewModel> Fragment.viewModel(factory: ViewModelProvider.Factory, body: T.() -> Unit): T {
    val vm = ViewModelProviders.of(this, factory)[T::class.java]
    vm.body()
    return vm
}

/**
 * This pops the top back stack entry, which need not be this fragment, and yields null when no
 * fragment manager is attached.
 */
fun BaseFragment.close() = this.fragmentManager?.popBackStack()

val BaseFragment.viewContainer: View get() = (this.activity as BaseActivity).findViewById<FrameLayout>(R.id.fragmentContainer)

/**
 * This throws when the fragment is not attached to an activity.
 */
val BaseFragment.appContext: Context get() = this.activity?.applicationContext!!
