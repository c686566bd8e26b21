/*
 * Downloads a file through the system DownloadManager and reports progress, start and completion
 * through VersionUpdater's streams. startDownload enqueues the request and stores its ID. It then
 * starts a one-second poll that calls getBytesAndStatus, and registers a receiver for the
 * completion broadcast. Once the broadcast for this ID arrives, the receiver stops the poll and
 * unregisters itself. cancelDownload removes the request and stops the poll. All three key on the
 * request ID, so polling and cancelling do nothing until startDownload sets it or the constructor
 * receives it.
 */
package com.fenvorio.applib

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class DownloadInfo(
    val context: Context,
    val urlString: String,
    val name: String,
    // The system download ID
    private var requestID: Long? = null
) {
    /**
     * Poller owned by this instance; startDownload sets it, and cancelDownload prefers it over the
     * shared companion executor.
     */
    private var pollExecutor: ScheduledExecutorService? = null

    companion object {
        @Suppress("DEPRECATION")
        val downloadDir: File =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        /**
         * Holds the poller of whichever instance called startDownload last; each call replaces it
         * with that call's executor.
         */
        var scheduledExecutorService: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    }

    fun startDownload() {
        val executor = Executors.newScheduledThreadPool(1)
        pollExecutor = executor
        scheduledExecutorService = executor

        val urlEndIndex = urlString.lastIndexOf('/')
        var fileName = urlString.substring(urlEndIndex + 1)
        val paramsIndex = fileName.lastIndexOf('?')
        if (paramsIndex > 0) {
            fileName = fileName.substring(0, paramsIndex)
        }
        // Prefixing the current time in milliseconds keeps repeated downloads of the same name
        // from writing to one path.
        val fileUri = Uri.fromFile(
            File(
                downloadDir,
                "${System.currentTimeMillis()}-$fileName"
            )
        )
        Log.d("appsbf-download", "正在向下载文件 $fileName 至 $fileUri")

        val request = DownloadManager.Request(Uri.parse(urlString)).apply {
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
            setMimeType("application/vnd.android.package-archive")
            setDestinationUri(fileUri)
        }

        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The ID is stored before polling starts because getBytesAndStatus and the receiver both
        // match on it.
        requestID = manager.enqueue(request) // request id

        requestID?.let { VersionUpdater.onDownloadStart.onNext(it) }

        Log.d("appsbf-download", "开始下载：fileUri:$fileUri requestID:$requestID")
        // Polls at once and then every second until the receiver or cancelDownload shuts the
        // executor down.
        executor.scheduleAtFixedRate(
            { getBytesAndStatus() },
            0,
            1,
            TimeUnit.SECONDS
        )
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
                    val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                    // The broadcast is sent for every finished download, so any other ID is
                    // ignored and the receiver stays registered.
                    if (downloadId == -1L || downloadId != requestID) {
                        return
                    }
                    // getUriForDownloadedFile returns null for a download that did not succeed. In
                    // that case no success event is emitted, but polling still stops and the
                    // receiver is removed.
                    val uri = manager.getUriForDownloadedFile(downloadId)
                    Log.d(
                        "appsbf-download",
                        "下载完成了- uri:$uri"
                    )
                    executor.shutdown()
                    if (uri != null) {
                        VersionUpdater.onDownloadSuccess.onNext(uri)
                    }
                    context.unregisterReceiver(this)
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // The completion broadcast comes from the system download provider, so the receiver must be exported
            context.registerReceiver(
                receiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_EXPORTED
            )
        } else {
            // Before Android 14 the two-argument overload is used, because the export flag is not
            // required there.
            context.registerReceiver(
                receiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            )
        }
    }

    private fun getBytesAndStatus() {
        requestID?.let {
            val query = DownloadManager.Query().setFilterById(it)
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            var cursor: Cursor? = null
            try {
                cursor = manager.query(query)
                if (cursor != null && cursor.moveToFirst()) {
                    val bytesSoFar: Long =
                        cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    val bytesTotal: Long =
                        cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    // DownloadManager reports -1 as the total until the size is known, so progress
                    // is emitted only after that. Only the byte count is sent, not the total.
                    if (bytesTotal >= 0) {
                        VersionUpdater.onDownloading.onNext(bytesSoFar)
                        Log.d(
                            "appsbf-download",
                            "当前下载大小：$bytesSoFar 总共大小：$bytesTotal"
                        )
                    }
                }
            } finally {
                // The cursor is closed even when getColumnIndexOrThrow throws.
                cursor?.close()
            }
        }
    }

    fun cancelDownload() {
        requestID?.let {
            val manager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            manager.remove(it)
            (pollExecutor ?: scheduledExecutorService).shutdownNow()
            Log.d("appsbf-download", "已取消下载")
        }
    }

}
