/*
 * Stand-in for the download library's listener and status types, which no registry serves. The
 * request (com.downloader.request) holds one of each listener; every call reaches them on the main
 * thread.
 */
package com.downloader

/** What a failed download reports. */
class Error(val cause: Exception)

/** Told when the file is complete or the download failed. */
interface OnDownloadListener {
    fun onError(error: Error)
    fun onDownloadComplete()
}

/** Told when the download starts running. */
interface OnStartOrResumeListener {
    fun onStartOrResume()
}

/** Told how many bytes have arrived, of totalBytes (-1 when the server does not say). */
interface OnProgressListener {
    fun onProgress(currentBytes: Long, totalBytes: Long)
}

/** Told when the download is cancelled. */
interface OnCancelListener {
    fun onCancel()
}

/**
 * The library's Status also has PAUSED and UNKNOWN; this stub has neither.
 */
enum class Status { QUEUED, RUNNING, COMPLETED, FAILED, CANCELLED }
