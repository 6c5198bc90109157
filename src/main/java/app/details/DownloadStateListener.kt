package app.details

import app.state.ModState
import b.c.f

/**
 * Told when a download is cancelled: its file never arrived, so downloadPath no longer names one.
 * One shared instance serves every download task.
 */
class DownloadStateListener : f {
    override fun a() {
        ModState.downloadPath = ""
    }

    companion object {
        val instance = DownloadStateListener()
    }
}
