/*
 * Scales the bytes received to the progress bar's max. With a max of 100, 1024 of 2048 bytes gives
 * 102400 / 2048 = 50. A total that is not positive updates nothing.
 */
package app.details

import com.downloader.OnProgressListener
import com.mileria.hogarlain.view.details.FragmentDetails

/**
 * Shows how much of the file has arrived, in percent, on the progress bar and the status text.
 */
class DownloadProgressListener(val fragment: FragmentDetails) : OnProgressListener {
    override fun onProgress(currentBytes: Long, totalBytes: Long) {
        if (totalBytes > 0) {
            fragment.setInstallProgress((currentBytes * fragment.progressBarInstall.max / totalBytes).toInt())
        }
    }
}
