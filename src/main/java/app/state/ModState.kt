/*
 * Process-wide state, held in one object, that the catalog, details and download code all read and
 * write.
 */
package app.state

import app.model.FileEntry
import app.model.ModInfo

object ModState {
    var mods: List<ModInfo> = emptyList()
    var selectedMod: ModInfo? = null
    var selectedFile: FileEntry? = null
    var downloadPath: String = ""
    var downloadStarted = false
    var downloadQueued = false
}
