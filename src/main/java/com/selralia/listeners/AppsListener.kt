/*
 * Callback for a tap on an app row, with its list position.
 */
package com.selralia.listeners

import com.selralia.data.App

interface AppsListener {

    fun openApp(item: App, position: Int)

}
