/*
 * A single shared listener that does nothing when a download starts or resumes.
 */
package app.details

import com.downloader.OnStartOrResumeListener

class EmptyCallback : OnStartOrResumeListener {
    override fun onStartOrResume() {
    }

    companion object {
        val instance = EmptyCallback()
    }
}
