/*
 * Stand-in for the download library's file helpers, which no registry serves: where a request's
 * file is written until complete, and the clean-up of a cancelled request, which deletes that file.
 */
package com.downloader.utils

import java.io.File

object Utils {
    fun getTempPath(dirPath: String, fileName: String) = File(dirPath, "$fileName.temp").path
}

class TempFileCleanup(val downloadId: Int, private val tempPath: String) : Runnable {
    override fun run() {
        File(tempPath).delete()
    }
}
