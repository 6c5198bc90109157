/*
 * Clears ModState.downloadPath when a cancellation reaches it. It holds no state, so the single
 * companion instance can serve every request.
 */
package app.details

import app.state.ModState
import com.downloader.OnCancelListener

/**
 * Told when a download is cancelled: its file never arrived, so downloadPath no longer names one.
 * One shared instance serves every download task.
 */
class DownloadStateListener : OnCancelListener {
    override fun onCancel() {
        ModState.downloadPath = ""
    }

    companion object {
        val instance = DownloadStateListener()
    }
}
