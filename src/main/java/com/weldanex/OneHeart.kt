/*
 * Application class that, in onCreate, builds the Dagger component, injects itself, and sets up
 * the image picker, MobSDK, preference and toast helpers, the default Realm, LiveEventBus and the
 * notification service component. The first injectMembers call creates appComponent, and context
 * can be read once onCreate assigns it.
 */
package com.weldanex

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.multidex.MultiDex
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.loader.ImageLoader
import com.mob.MobSDK
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.core.util.alarmclock.NotificationService
import com.weldanex.core.util.toast.ToastUtils
import com.weldanex.features.core.DaggerOneHeartComponent
import com.weldanex.features.core.OneHeartComponent
import com.weldanex.features.core.net.api.ApiModule
import io.realm.Realm
import io.realm.RealmConfiguration
import me.panpf.sketch.SketchImageView
import kotlin.LazyThreadSafetyMode
import kotlin.properties.Delegates

class OneHeart : Application() {
    companion object {
        /**
         * Reading this before onCreate assigns it throws IllegalStateException.
         */
        var context: Context by Delegates.notNull()
    }

    /**
     * This is built without synchronization on first access, which onCreate makes on the main
     * thread through injectMembers.
     */
    val appComponent: OneHeartComponent by lazy(LazyThreadSafetyMode.NONE) {
        DaggerOneHeartComponent.builder().apiModule(ApiModule(this)).build()
    }

    override fun onCreate() {
        super.onCreate()
        injectMembers()
        context = this
        initImagePicker()
        MobSDK.init(this)
        PreferencesUtils.init(this)
        ToastUtils.init(this)
        // Realm.init has to run before the configuration below is built and set as the default.
        Realm.init(this);
        val configuration = RealmConfiguration.Builder()
                .name("yixin.realm")
                .schemaVersion(1)
                .build()
        Realm.setDefaultConfiguration(configuration)
        // Observers stay active whatever their lifecycle state, and the bus keeps an event's data
        // when its last observer is removed.
        LiveEventBus
                .config()
                .setContext(this)
                .lifecycleObserverAlwaysActive(true)
                .autoClear(false)

        toggleNotificationListenerService()
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        // This runs here, before onCreate, so that classes from secondary dex files can load by
        // the time onCreate needs them.
        MultiDex.install(this)
    }

    //注册
    private fun toggleNotificationListenerService() {
        val pm = packageManager
        // Disabling and then re-enabling the component gives the package manager a state change on
        // every launch, and DONT_KILL_APP keeps this process alive through both calls.
        pm.setComponentEnabledSetting(ComponentName(this, NotificationService::class.java), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        pm.setComponentEnabledSetting(ComponentName(this, NotificationService::class.java), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
    }

    private fun initImagePicker() {
        ImagePicker.getInstance().imageLoader = object : ImageLoader {
            // Width and height are ignored, and a non-null view with a null path throws at path!!.
            override fun displayImagePreview(activity: Activity?, path: String?, imageView: SketchImageView?, width: Int, height: Int) {
                imageView?.setZoomEnabled(true)
                imageView?.displayImage(path!!)
            }

            override fun clearMemoryCache() {

            }

            override fun displayImage(activity: Activity?, path: String?, imageView: SketchImageView?, width: Int, height: Int) {
                imageView?.setZoomEnabled(true)
                imageView?.displayImage(path!!)
            }
        }
    }

    private fun injectMembers() = appComponent.inject(this)
}
