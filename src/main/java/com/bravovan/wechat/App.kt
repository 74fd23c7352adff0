/*
 * Initializes Prefs with the application context when the app process starts.
 */
package com.bravovan.wechat

import android.app.Application

import com.bravovan.wechat.util.Prefs

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Prefs.init(this)
    }
}
