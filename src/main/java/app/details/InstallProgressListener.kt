/*
 * When a download finishes, shows the fragment's install button relabelled with the unpack string;
 * onError does nothing.
 */
package app.details

import com.downloader.Error
import com.downloader.OnDownloadListener
import com.mileria.hogarlain.view.details.FragmentDetails
import minesoft.parkour.R

class InstallProgressListener(val fragment: FragmentDetails) : OnDownloadListener {

    override fun onError(error: Error) {
    }

    override fun onDownloadComplete() {
        fragment.showInstallButton()
        fragment.installButton.text = fragment.getString(R.string.unpack)
    }
}
