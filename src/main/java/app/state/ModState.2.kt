package app.state

import app.files.model.FileEntry

/**
 * Process-wide mutable state shared by the details screen and the file dialog.
 */
object ModState {
    var selectedFile: FileEntry? = null
    var downloadQueued = false
    var downloadPath = ""
    var downloadStarted = false
}
