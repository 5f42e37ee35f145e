/*
 * Open serializable model for a mod entry: read-only strings default to empty and images to null,
 * while downloads and position stay mutable.
 */
package com.selralia.data

import java.io.Serializable

open class Mod: Serializable {
    val title: String = ""
    val image: String = ""
    val category: String = ""
    val support: String = ""
    val post: String = ""
    val views: String = ""
    val rates: String = ""
    val cookie: String = ""
    val text: String = ""
    val url: String = ""
    val images: List<Image>? = null
    var downloads: List<Download>? = null
    var position: Int = 0
}
