/*
 * Serializable record of one app entry: integer image, title, text and package name.
 */
package com.selralia.data

import java.io.Serializable

class App: Serializable {
    var image : Int = 0
    var title : String = ""
    var text : String = ""
    var packageName : String = ""
}
