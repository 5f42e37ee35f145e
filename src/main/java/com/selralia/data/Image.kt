/*
 * Serializable holder for a single image URL string, empty by default.
 */
package com.selralia.data

import java.io.Serializable

class Image : Serializable {
    var url : String = ""
}
