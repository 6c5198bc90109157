package app.details

import b.c.e
import com.mileria.hogarlain.view.details.FragmentDetails

/**
 * Shows how much of the file has arrived, in percent, on the progress bar and the status text.
 */
class DownloadProgressListener(val fragment: FragmentDetails) : e {
    override fun a(bytes: Long, total: Long) {
        if (total > 0) {
            fragment.setInstallProgress((bytes * fragment.progressBarInstall.max / total).toInt())
        }
    }
}
