/*
 * Lets the user pick a nearby place name and hands it back to the caller as the activity result.
 * onViewCreate sets up the list and calls checkPer. Once both location permissions are granted and
 * GPS is on, initPositioning wires keyword search, the reverse geocoder, POI search and the
 * refresh layout, then takes one location fix. That fix starts a reverse geocode whose POIs fill
 * the adapter, and each load-more pages outward from the last POI received. Typing switches the
 * adapter to search mode, and tapping any row returns its name under "address" and closes the
 * screen.
 */
package com.weldanex.features.other

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.weldanex.R
import com.weldanex.core.extension.checkPermissions
import com.weldanex.core.extension.drawableRight
import com.weldanex.core.extension.log
import com.weldanex.core.extension.requestPermission
import com.weldanex.core.functional.Consumer
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.Constant
import com.weldanex.core.util.GpsUtil
import com.weldanex.core.util.KeyboardUtils
import com.weldanex.core.util.toast.ToastUtils

import kotlinx.android.synthetic.main.activity_location.*
import kotlinx.android.synthetic.main.activity_super.*

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 选择位置
 */
class LocationActivity : SuperActivity(), View.OnClickListener,
    EasyPermissions.PermissionCallbacks {
    /**
     * Null until startPositioning creates it, which is why onStop uses a safe call.
     */
    private var mLocationClient: LocationClient? = null
    /**
     * Created in initGeoCode and shared by the first fix and every load-more, so both kinds of
     * reply arrive in the same listener.
     */
    private lateinit var mGeoCoder: GeoCoder
    /**
     * Counts load-more requests; while it is 0, a reverse-geocode reply is the answer to the fix
     * and ends the refresh instead of a load-more.
     */
    private var index: Int = 0
    private lateinit var adapter: LocationAdapter
    /**
     * Set by each location fix, then moved to the last POI of every reverse-geocode page. Load more
     * queries around it; keyword search queries around the fix itself ([fix]).
     */
    private var latLng: LatLng? = null
    /**
     * Unlike latLng, this stays on the user's own position, so keyword searches do not drift as
     * pages load.
     */
    private var fix: LatLng? = null
    private lateinit var mPoiSearch: PoiSearch
    /**
     * Both permissions are checked together, so lacking either one counts as lacking permission.
     */
    private val perms = arrayOf(
        Constant.PERMISSION_ACCESS_COARSE_LOCATION,
        Constant.PERMISSION_ACCESS_FINE_LOCATION
    )

    /**
     * A plain denial only leaves positioning off; a permanent one opens app settings, whose return
     * is handled in onActivityResult.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // As in checkPer: with GPS off, only a toast is shown and positioning is not started.
        if (GpsUtil.isOPen(this)) initPositioning() else ToastUtils.show("请开启位置信息")
    }

    /**
     * initGeoCode also initialises the map SDK before PoiSearch is created, and mGeoCoder must
     * exist before startPositioning's callback can use it.
     */
    private fun initPositioning() {
        initSearchPoi()
        initGeoCode()
        initPoiSearch()
        initRefreshLayout()
        startPositioning()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding to EasyPermissions is what routes the answer to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the settings dialog: if any location permission is still missing, the
        // screen closes; with both granted, positioning starts as on opening the screen.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            //判断是否有权限
            if (!checkPermissions(perms)) {
                finish()
            } else {
                checkPer()
            }
        }
    }


    /**
     * Search and cancel switch between the title bar and the search bar; the nearby list is kept
     * in the adapter throughout, so cancelling shows it again without a new query.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSearch -> {
                rTitle.visibility = View.GONE
                lSearch.visibility = View.VISIBLE
                tvSearch.visibility = View.GONE
                // Passing null puts the adapter in search mode with an empty list, hiding the
                // nearby list until the first result arrives.
                adapter.addSearchPoi(null)
                lvTopBg.setBackgroundResource(R.color.color_eeeeee)
            }
            R.id.tvClose -> {
                finish()
            }
            R.id.tvCancel -> {
                KeyboardUtils.closeKeyboard(this)
                lSearch.visibility = View.GONE
                rTitle.visibility = View.VISIBLE
                tvSearch.visibility = View.VISIBLE
                // Emptying the field fires the text watcher, which returns early on empty input,
                // so no query is sent.
                etSearch.setText("")
                adapter.clear()
                lvTopBg.setBackgroundResource(android.R.color.white)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_location
    }

    override fun onViewCreate(savedInstanceState: Bundle?) {
        // The adapter is attached before checkPer, because positioning can start from there and
        // its callbacks write to the adapter.
        adapter = LocationAdapter()
        lRecycleView.adapter = adapter
        tvSearch.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
        tvClose.setOnClickListener(this)
        checkPer()
    }


    private fun checkPer() {
        if (!checkPermissions(perms)) {
            // The answer comes back through onRequestPermissionsResult under
            // Constant.REQ_GET_LOCATION_PER.
            requestPermission(
                perms,
                "需要获取位置权限，才能使用选择位置功能",
                Constant.REQ_GET_LOCATION_PER
            )
        } else {
            if (GpsUtil.isOPen(this)) {
                initPositioning()
            } else {
                ToastUtils.show("请开启位置信息")
            }
        }
    }

    private fun initSearchPoi() {
        // Tapping the field's right-hand drawable clears the text.
        etSearch.drawableRight {
            etSearch.setText("")
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the text sends no query, so the last search results stay visible. Before
                // the first fix there is no point to search around, so nothing is sent either.
                if (s.isNullOrEmpty() || fix == null) return
                // Every text change searches within 1000 m of the fix, up to 100 results.
                mPoiSearch
                    .searchNearby(
                        PoiNearbySearchOption().location(fix).radius(1000).keyword(
                            s.toString()
                        ).pageCapacity(100)
                    )
            }
        })
    }

    private fun initPoiSearch() {
        mPoiSearch = PoiSearch.newInstance()
        mPoiSearch.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiIndoorResult(p0: PoiIndoorResult?) {
                log("onGetPoiIndoorResult")
            }

            override fun onGetPoiResult(result: PoiResult?) {
                // A null or empty result clears the search list; other results replace it.
                adapter.addSearchPoi(result?.allPoi)
            }

            override fun onGetPoiDetailResult(p0: PoiDetailResult?) {
                log("onGetPoiDetailResult")
            }

            override fun onGetPoiDetailResult(p0: PoiDetailSearchResult?) {
                log("onGetPoiDetailResult")

            }

        })
    }

    private fun startPositioning() { // 声明LocationClient类
        mLocationClient = LocationClient(applicationContext) // 配置定位SDK参数
        mLocationClient?.locOption = initLocationOption() //声明定位回调监听器
        mLocationClient?.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                // Location notify is off, so one fix arrives. It sets latLng and sends the reverse
                // geocode (10000 m radius, page size 100).
                location?.let {
                    latLng = LatLng(it.latitude, it.longitude)
                    fix = latLng
                    val option = ReverseGeoCodeOption()
                    option.radius(10000)
                    option.pageSize(100)
                    option.location(latLng)
                    mGeoCoder.reverseGeoCode(option)
                }
            }
        })
        // Started only after the options and the listener are set, so the fix reaches the
        // listener.
        mLocationClient!!.start()
    }

    private fun initRefreshLayout() {
        // Shows the refresh indicator while the first reverse geocode is pending; onRefresh is
        // empty, and the reply handler closes the indicator.
        refreshLayout.autoRefresh()
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Each page is a new reverse geocode around latLng, which the previous reply moved to
            // its last POI. For example, if page one ends at POI P, page two is centred on P.
            override fun onLoadMore(p0: RefreshLayout) {
                val option = ReverseGeoCodeOption()
                option.radius(10000)
                option.location(latLng)
                option.pageSize(100)
                mGeoCoder.reverseGeoCode(option)
                index++
            }

            override fun onRefresh(p0: RefreshLayout) {

            }
        })
        adapter.setOnItemClickListener(object : Consumer<String> {
            override fun accept(t: String) {
                // The tapped row's name is the result, which for the leading row is the city name.
                setResult(Constant.RES_LOCATION_CODE, Intent().putExtra("address", t))
                finish()
            }
        })
    }

    private fun initGeoCode() {
        // Must run before GeoCoder.newInstance and PoiSearch.newInstance.
        SDKInitializer.initialize(applicationContext)
        mGeoCoder = GeoCoder.newInstance()
        mGeoCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(p0: GeoCodeResult?) {
            }

            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                val poiList = result?.poiList
                //加载更多
                if (index == 0) {
                    refreshLayout.finishRefresh(0)
                    refreshLayout.setEnableRefresh(false)
                } else {
                    refreshLayout.finishLoadMore()
                }
                // A null or empty page still closes the indicator, but it adds nothing and leaves
                // latLng as it was, so the next load-more repeats the same query.
                if (!poiList.isNullOrEmpty()) {
                    adapter.add(poiList)
                    // The last POI of this page becomes the centre for the next load-more.
                    latLng = poiList[poiList.size - 1].location
                }
            }
        })
    }

    /**
     * High accuracy with GPS, GCJ02 coordinates, and a single fix. The SDK's location
     * process is killed on stop.
     */
    private fun initLocationOption(): LocationClientOption {
        val locationOption = LocationClientOption()

        //可选，设置定位模式，默认高精度
//LocationMode.Hight_Accuracy：高精度；
//LocationMode. Battery_Saving：低功耗；
//LocationMode. Device_Sensors：仅使用设备；
        locationOption.locationMode =
            LocationClientOption.LocationMode.Hight_Accuracy

        //可选，设置返回经纬度坐标类型，默认gcj02
//gcj02：国测局坐标；
//bd09ll：百度经纬度坐标；
//bd09：百度墨卡托坐标；
//海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        locationOption.setCoorType("GCJ02")

        //可选，设置是否使用gps，默认false
//使用高精度和仅用设备两种定位模式的，参数必须设置为true

        locationOption.isOpenGps = true // 使用 gps

        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false

        // 每次定位都会把附近列表整份再追加一次，只取一次定位
        locationOption.isLocationNotify = false

        //可选，定位SDK内部是一个service，并放到了独立进程。
//设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

        locationOption.setIgnoreKillProcess(false)

        locationOption.SetIgnoreCacheException(false)

        //可选
//如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位

        locationOption.setWifiCacheTimeOut(5 * 60 * 1000)

        //可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        locationOption.setEnableSimulateGps(false)

        //可选，设置是否需要地址信息，默认不需要

        locationOption.setIsNeedAddress(true)

        locationOption.setIsNeedLocationDescribe(true)

        locationOption.setIsNeedLocationPoiList(true)

        return locationOption
    }

    override fun onStop() {
        super.onStop()
        // Stopping the client also ends the SDK's location process, because
        // setIgnoreKillProcess(false) was set.
        mLocationClient?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both are made only once permission is granted and GPS is on.
        if (::mGeoCoder.isInitialized) mGeoCoder.destroy()
        if (::mPoiSearch.isInitialized) mPoiSearch.destroy()
    }

    private fun methodRequiresTwoPermission() {}
}
