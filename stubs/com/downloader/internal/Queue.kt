/*
 * Stand-in for the download library's queue and download runnable, which no registry serves.
 * currentRequestMap maps each request id to its request; it is concurrent, so entries can be
 * removed while it is walked. DownloadRunnable fetches the request's URL into its temp file, then
 * moves that to the file.
 */
package com.downloader.internal

import com.downloader.Error
import com.downloader.Status
import com.downloader.core.Core
import com.downloader.request.DownloadRequest
import com.downloader.utils.Utils
import java.io.File
import java.io.IOException
import java.net.URL
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object DownloadRequestQueue {
    val currentRequestMap = ConcurrentHashMap<Int, DownloadRequest>()
    val sequenceGenerator = AtomicInteger()

    fun getInstance() = this
}

class DownloadRunnable(private val request: DownloadRequest) : Runnable {
    override fun run() {
        if (request.status == Status.CANCELLED) return
        request.status = Status.RUNNING
        deliver { request.onStartOrResumeListener?.onStartOrResume() }
        val temp = File(Utils.getTempPath(request.dirPath, request.fileName))
        try {
            val connection = URL(request.url).openConnection()
            val total = connection.contentLengthLong
            var bytes = 0L
            // The library can resume a partial temp file with a Range request; here, each run
            // rewrites the temp file from its first byte.
            connection.getInputStream().use { input ->
                temp.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (request.status != Status.CANCELLED) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        bytes += count
                        val arrived = bytes
                        deliver { request.onProgressListener?.onProgress(arrived, total) }
                    }
                }
            }
            if (request.status == Status.CANCELLED) {
                temp.delete()
                return
            }
            Files.move(temp.toPath(), File(request.dirPath, request.fileName).toPath(), StandardCopyOption.REPLACE_EXISTING)
            request.status = Status.COMPLETED
            deliver { request.onDownloadListener?.onDownloadComplete() }
        } catch (error: IOException) {
            temp.delete()
            if (request.status == Status.CANCELLED) return
            request.status = Status.FAILED
            deliver { request.onDownloadListener?.onError(Error(error)) }
        } finally {
            DownloadRequestQueue.currentRequestMap.remove(request.downloadId, request)
        }
    }

    /** Runs the call on the main thread unless the request has been cancelled by then. */
    private fun deliver(call: () -> Unit) =
        Core.getInstance().executorSupplier.forMainThreadTasks.execute { if (request.status != Status.CANCELLED) call() }
}
