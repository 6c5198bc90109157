/*
 * Stand-in for the download library's request, its builder and its cancel delivery, which no
 * registry serves. fileName names the file within dirPath; downloadId is the key under which the
 * queue holds the request.
 */
package com.downloader.request

import com.downloader.OnCancelListener
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.OnStartOrResumeListener
import com.downloader.Status
import java.util.concurrent.Future

/**
 * This stub holds only url, dirPath and fileName; the library's builder also takes headers,
 * priority, tag and timeouts.
 */
class DownloadRequestBuilder(val url: String, val dirPath: String, val fileName: String)

class DownloadRequest(builder: DownloadRequestBuilder) {
    val url = builder.url
    val dirPath = builder.dirPath
    val fileName = builder.fileName
    var sequenceNumber = 0
    var future: Future<*>? = null
    var onProgressListener: OnProgressListener? = null
    var onDownloadListener: OnDownloadListener? = null
    var onStartOrResumeListener: OnStartOrResumeListener? = null
    var onCancelListener: OnCancelListener? = null
    var downloadId = 0
    @Volatile
    var status = Status.QUEUED
}

/** On the main thread: tells the request's cancel listener, then drops all its listeners. */
class CancelEventDelivery(private val request: DownloadRequest) : Runnable {
    override fun run() {
        request.onCancelListener?.onCancel()
        request.onProgressListener = null
        request.onDownloadListener = null
        request.onStartOrResumeListener = null
        request.onCancelListener = null
    }
}
