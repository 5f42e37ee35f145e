/*
 * Formats byte counts for display and hands a downloaded mod file to the game, which gets read
 * access only to that one file.
 */
package com.selralia

import android.app.Activity
import android.content.Intent

import androidx.core.content.FileProvider

import java.io.File
import java.text.DecimalFormat

object Utils {

    private const val GAME_PACKAGE = "com.mojang.minecraftpe"

    fun readableFileSize(size: Number): String {
        val bytes = size.toDouble()
        // Zero and negative sizes stop here, which also keeps log10 away from values it cannot
        // take.
        if (bytes <= 0) return "0 B"
        val units = arrayOf("B", "kB", "MB", "GB", "TB", "PB", "EB")
        // The group is the power of 1024 below the size: 1572864 gives log1024 of about 2.06, so
        // group 2, and 1572864 / 1024² = 1.5 prints as "1.5 MB".
        val group = (Math.log10(bytes) / Math.log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(bytes / Math.pow(1024.0, group.toDouble())) + " " + units[group]
    }

    // Throws PackageManager.NameNotFoundException when the game is not installed; otherwise the
    // game opens the file through a content uri that it is allowed to read.
    fun installMod(activity: Activity, name: String, file: File) {
        activity.packageManager.getPackageInfo(GAME_PACKAGE, 0)
        // FileProvider needs a provider registered under the authority built here, the package
        // name plus ".fileprovider", to turn the private file into a content uri.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/octet-stream")
            .setPackage(GAME_PACKAGE)
            .putExtra(Intent.EXTRA_TITLE, name)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
    }
}
