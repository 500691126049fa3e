/*
 * Groups the app's fixed values in one object: integers named as request codes for location,
 * permission, image, sports and alarm flows, and a string alarm key. It also holds integer
 * identifiers from 2 to 20 for journal, work, news, health and sleep entries, and the Android
 * permission name strings.
 */
package com.weldanex.core.util

object Constant {
    val REQ_LOCATION_CODE = 100
    val RES_LOCATION_CODE = 101
    val REQ_GET_LOCATION_PER = 102
    val REQ_IMAGE_SELECT = 103
    val REQ_SPORTS_CODE = 104
    /**
     * This alarm key is a String, while every other REQ_ value is an Int.
     */
    val REQ_ALARM_CLOCK = "ALARM_CLOCK"
    val REQ_ALARM_ADD = 107
    val REQ_ALARM_RING = 106
    val REQ_ALARM_EDIT = 108
    val REQ_GET_EXTERNAL_PER = 109


    /**
     * Values 2 to 20 run without gaps, and none repeats the 100 to 109 request codes.
     */
    val JOURNAL_CYXY = 2
    val JOURNAL_CQDL = 3
    val JOURNAL_CDZQ = 4
    val JOURNAL_WDZC = 5
    val JOURNAL_WDUC = 6
    val JOURNAL_WDWC = 7
    val JOURNAL_XSSH = 8
    val JOURNAL_JRJS = 9
    val WORK_AM = 10
    val WORK_PM = 11
    val WORK_AN = 12
    val NEW_AM = 13
    val NEW_PM = 14
    val NEW_AN = 15
    val HEALTH_AM = 16
    val HEALTH_NOON = 17
    val HEALTH_PM = 18
    val HEALTH_AN = 19
    val GO_SLEEP = 20

    //access
    val PERMISSION_CAMERA : String = android.Manifest.permission.CAMERA
    /**
     * Each holds the platform permission name taken from android.Manifest.permission.
     */
    val PERMISSION_READ_EXTERNAL_STORAGE : String = android.Manifest.permission.READ_EXTERNAL_STORAGE
    val PERMISSION_ACCESS_COARSE_LOCATION : String = android.Manifest.permission.ACCESS_COARSE_LOCATION
    val PERMISSION_ACCESS_FINE_LOCATION : String = android.Manifest.permission.ACCESS_FINE_LOCATION
    val PERMISSION_ACCESS_WIFI_STATE : String = android.Manifest.permission.ACCESS_WIFI_STATE
    val PERMISSION_ACCESS_NETWORK_STATE : String = android.Manifest.permission.ACCESS_NETWORK_STATE
    val PERMISSION_CHANGE_WIFI_STATE : String = android.Manifest.permission.CHANGE_WIFI_STATE
    val PERMISSION_READ_PHONE_STATE : String = android.Manifest.permission.READ_PHONE_STATE
    val PERMISSION_WRITE_EXTERNAL_STORAGEE : String = android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    val PERMISSION_INTERNET : String = android.Manifest.permission.INTERNET

}
