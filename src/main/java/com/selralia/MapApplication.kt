/*
 * Application subclass that adds nothing to the default startup.
 */
package com.selralia

import android.app.Application

class MapApplication : Application() {

    override fun onCreate() {
        super.onCreate()
    }

}
