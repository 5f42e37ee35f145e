package com.selralia.listeners

import com.selralia.data.App

/**
 * Receives the chosen App together with its list position.
 */
interface AppsListener {

    fun openMod(item: App, position: Int)

}
