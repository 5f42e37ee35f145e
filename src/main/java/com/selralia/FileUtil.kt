/*
 * Maps a file name to a file of that name directly inside the app's private files directory.
 */
package com.selralia

import android.content.Context

import java.io.File

object FileUtil {

    // One file per name in the app's own storage, so the service that writes a download and the
    // screen that looks for it find the same file.
    fun getFile(context: Context, fileName: String): File {
        return File(context.filesDir, fileName)
    }
}
