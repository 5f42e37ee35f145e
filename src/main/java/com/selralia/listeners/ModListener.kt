/*
 * Callback for a tap on a mod row, with its list position.
 */
package com.selralia.listeners

import com.selralia.data.Mod

interface ModListener {

    fun openMod(item: Mod, position: Int)

}
