/*
 * Stand-in for the download library's core, which no registry serves: one process-wide holder of
 * its executors. forDownloadTasks runs downloads, forBackgroundTasks does background file work,
 * forMainThreadTasks runs on the main thread.
 */
package com.downloader.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object Core {
    val executorSupplier = DefaultExecutorSupplier()

    fun getInstance() = this
}

class DefaultExecutorSupplier {
    /**
     * Three fixed threads, unlike the library's priority pool sized by processor count.
     */
    val forDownloadTasks: ExecutorService = Executors.newFixedThreadPool(3)
    val forBackgroundTasks: Executor = Executors.newSingleThreadExecutor()
    val forMainThreadTasks = Executor { command -> Handler(Looper.getMainLooper()).post(command) }
}
