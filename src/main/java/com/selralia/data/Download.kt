/*
 * Serializable download entry with read-only title, URL, file name and length, plus mutable size
 * and progress counters.
 */
package com.selralia.data

import java.io.Serializable

class Download : Serializable {
    val length : Int = 0
    val title : String = ""
    val url : String = ""
    val fileName : String = ""
    var totalFileSize : Int = 0
    var currentFileSize : Long = 0
    var progress : Int = 0
}
