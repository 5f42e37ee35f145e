/*
 * Copies a bundled asset for one of a mod's downloads into a local file on a background thread,
 * showing a progress notification and broadcasting progress. Each start request creates its own
 * DownloadTask with the Mod from the intent and that request's start id. The task reads the
 * Download at mod.position and posts the notification in onPreExecute. doInBackground copies the
 * asset, then raises a simulated progress value to 100, broadcasting the Download and updating the
 * notification at each step. At the end it cancels the notification and stops the service for its
 * own start id; tasks share the thread pool executor, so several can run at once.
 */
package com.selralia

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Build
import android.os.IBinder
import android.preference.PreferenceManager

import androidx.core.app.NotificationCompat

import com.selralia.data.Download
import com.selralia.data.Mod

import java.io.File
import java.io.FileOutputStream

import kotlin.random.Random

class DownloadService : Service() {
    private var preferences: SharedPreferences? = null

    override fun onCreate() {
        super.onCreate()
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // The intent must carry a Serializable Mod under "mod"; a null intent fails at !! and a
        // missing or wrong extra fails the cast.
        DownloadTask(this, intent!!.getSerializableExtra("mod") as Mod, startId)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        // If the process is killed before the task stops the service, the same intent is delivered
        // again and the whole copy runs again.
        return Service.START_REDELIVER_INTENT
    }


    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * context must be the service itself, because doInBackground casts it to Service to call
     * stopSelf.
     */
    class DownloadTask(var context: Context, private val mod: Mod, private val startId: Int) : AsyncTask<Void, Download, Boolean>() {

        private var position = mod.position
        /**
         * The Download entry selected by the mod's position; the task changes its progress in
         * place and broadcasts this same object.
         */
        private var fileDownload = mod.downloads!![position]
        /**
         * Resolved when the task is constructed, on the thread that calls onStartCommand, not on
         * the worker thread.
         */
        var file: File = FileUtil.getFile(context, fileDownload.fileName)


        private val channelId = "mods_channel"
        private val channelName = "Channel MODS"
        private var notificationManager: NotificationManager? = null
        private var mChannel: NotificationChannel? = null
        private var builder: NotificationCompat.Builder? = null
        private var totalFileSize: Int = 0

        /**
         * Looked up once here so that onPreExecute on the main thread and sendNotification on the
         * worker thread use the same manager.
         */
        init {
            if (notificationManager == null) {
                notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
        }

        public override fun onPreExecute() {
            super.onPreExecute()

            // Channels exist only from Android O; vibration, lights and sound are turned off so
            // the frequent progress updates stay silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mChannel == null) {
                mChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                mChannel!!.enableVibration(false)
                mChannel!!.vibrationPattern = null
                mChannel!!.enableLights(false)
                mChannel!!.setSound(null, null)
                notificationManager!!.createNotificationChannel(mChannel!!)
            }


            builder = NotificationCompat.Builder(context, channelId)
            builder!!.setSmallIcon(R.drawable.ic_download)
            builder!!.setContentTitle(fileDownload.title)
            builder!!.setContentText("Download...")
            builder!!.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            // This later call replaces the ic_download icon set above.
            builder!!.setSmallIcon(R.mipmap.ic_launcher)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder!!.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            }
            builder!!.priority = NotificationCompat.PRIORITY_DEFAULT
            // Later notify calls with id 0 update the same notification without alerting again.
            builder!!.setOnlyAlertOnce(true)
            builder!!.setSound(null)
            builder!!.setVibrate(null)
            val notification = builder!!.build()
            // Every task posts under id 0, so concurrent downloads share and overwrite one
            // notification.
            notificationManager!!.notify(0, notification)
        }

        /**
         * Only the size of this array is used, as the bound for the random step.
         */
        val progressSteps = arrayOf(100, 50, 200, 300, 500, 400)

        override fun doInBackground(vararg params: Void): Boolean {
            val input = context.assets.open("mods/" + fileDownload.fileName)
            // FileOutputStream creates the file or truncates an existing one, so a redelivered
            // intent starts the copy from empty.
            val output = FileOutputStream(file)
            try {
                val data = ByteArray(1024)
                // read returns -1 at end of stream, which ends the loop below.
                var count = input.read(data)

                sendNotification(fileDownload, builder!!)
                while (count > 0) {
                    output.write(data, 0, count)
                    count = input.read(data)
                }
            } finally {
                input.close()
                output.close()
            }

            // Progress is simulated after the asset has been copied
            while (fileDownload.progress < 100) {
                fileDownload.progress += Random.nextInt(0, progressSteps.size - 1)
                sendNotification(fileDownload, builder!!)
                Thread.sleep(100)
            }
            fileDownload.progress = 100
            // Sends the final broadcast with progress 100 and removes the notification before the
            // service is stopped.
            onDownloadComplete(fileDownload)
            // Only the newest start stops the service, so a later download keeps it running.
            (context as Service).stopSelf(startId)
            return true
        }

        //Notification
        private fun sendNotification(d: Download, builder: NotificationCompat.Builder) {

            sendIntent(d)

            // Determinate bar with a maximum of 100, matching the 0 to 100 range of progress.
            builder.setProgress(100, d.progress, false)
            // The sizes come from the Download as it was received; the copy loop does not change
            // currentFileSize or totalFileSize.
            builder.setContentText(
                "Download " + Utils.readableFileSize(d.currentFileSize) + "/" + Utils.readableFileSize(
                    d.totalFileSize
                )
            )
            notificationManager!!.notify(0, builder.build())
        }

        //Broadcast download progress
        private fun sendIntent(d: Download) {
            // Listeners must register for this action string to receive the Download under the
            // "item" extra.
            val intent = Intent("message_progress")
            intent.putExtra("item", d)
            context.sendBroadcast(intent)
        }

        //complete
        private fun onDownloadComplete(d: Download) {
            d.progress = 100
            sendIntent(d)
            // Cancels id 0 even if another running task posted the notification last.
            notificationManager!!.cancel(0)
        }
    }
}
