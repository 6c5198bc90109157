/*
 * Starts downloading the selected mod file when the observed value becomes true. It checks that
 * the target stays inside the app's external Downloads directory, records the path in ModState and
 * switches the fragment to its progress state. It then builds a request carrying the fragment's
 * listeners and gives it an id from an MD5 of its url, directory and name. Finally it registers
 * the request with the downloader's queue and submits it to the download executor.
 */
package app.details

import android.os.Environment
import app.state.ModState
import com.downloader.Status
import com.downloader.core.Core
import com.downloader.internal.DownloadRequestQueue
import com.downloader.internal.DownloadRunnable
import com.downloader.request.DownloadRequest
import com.downloader.request.DownloadRequestBuilder
import com.mileria.hogarlain.view.details.FragmentDetails
import androidx.lifecycle.Observer
import java.io.File
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class DownloadObserver(val fragment: FragmentDetails) : Observer<Any?> {
    override fun onChanged(download: Any?) {
        // The value must be a Boolean: anything else throws ClassCastException, and false does
        // nothing.
        if (download as Boolean) {
            // downloadStarted is set below and never cleared here, so later true values start no
            // further download.
            if (!ModState.downloadStarted && ModState.selectedFile != null) {
                val file = ModState.selectedFile!!
                val downloadDir = fragment.requireContext().getExternalFilesDir(
                    Environment.DIRECTORY_DOWNLOADS
                )!!
                // A name that resolves outside the Downloads directory, such as one containing
                // "..", returns before any state is changed.
                if (!isInsideDirectory(downloadDir, File(downloadDir, file.name))) {
                    return
                }
                ModState.downloadStarted = true
                ModState.downloadPath = downloadDir.path + File.separator + file.name
                fragment.setInstallProgress(0)
                fragment.showProgressState()
                val task = DownloadRequest(
                    DownloadRequestBuilder(
                        file.url,
                        fragment.requireContext().getExternalFilesDir(
                            Environment.DIRECTORY_DOWNLOADS
                        )!!
                            .path,
                        file.name
                    )
                )
                task.onStartOrResumeListener = EmptyCallback.instance
                task.onCancelListener = DownloadStateListener.instance
                task.onProgressListener = DownloadProgressListener(fragment)
                task.onDownloadListener = InstallProgressListener(fragment)
                // Request id: hash of the hex MD5 of url, directory and file name
                val idSource = task.url + File.separator + task.dirPath + File.separator + task.fileName
                val digest: ByteArray = try {
                    MessageDigest.getInstance("MD5").digest(idSource.toByteArray(Charsets.UTF_8))
                } catch (e: NoSuchAlgorithmException) {
                    throw RuntimeException("NoSuchAlgorithmException", e)
                } catch (e: UnsupportedEncodingException) {
                    throw RuntimeException("UnsupportedEncodingException", e)
                }
                val builder = StringBuilder(digest.size * 2)
                for (part in digest) {
                    // Masking maps signed bytes to 0..255, and values under 16 get a leading zero.
                    // So byte -1 gives "ff" and byte 10 gives "0a", two characters each.
                    val value = part.toInt() and 0xff
                    if (value < 16) {
                        builder.append("0")
                    }
                    builder.append(Integer.toHexString(value))
                }
                task.downloadId = builder.toString().hashCode()
                // Register the request in the queue and submit it for execution
                val queue = DownloadRequestQueue.getInstance()
                // The same url, directory and name give the same id, so a repeat replaces the
                // earlier entry in the map.
                queue.currentRequestMap.put(task.downloadId, task)
                task.status = Status.QUEUED
                task.sequenceNumber = queue.sequenceGenerator.incrementAndGet()
                task.future = Core.getInstance().executorSupplier.forDownloadTasks.submit(DownloadRunnable(task))
                ModState.downloadQueued = false
            }
        }
    }

    private fun isInsideDirectory(directory: File, target: File): Boolean {
        val basePath = directory.canonicalPath
        val targetPath = target.canonicalPath
        // Appending the separator stops sibling prefixes from matching: base /x/Download does not
        // accept /x/Download2/a, and the directory itself is rejected as well.
        return targetPath.startsWith(basePath + File.separator)
    }
}
