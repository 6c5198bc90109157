/*
 * App-side mod record; FileEntry pairs a file's display name with its URL.
 */
package app.model

data class ModInfo(
    val id: Int,
    val title: String,
    val description: String,
    val imageUrl: String?,
    val files: List<FileEntry>,
)

data class FileEntry(val name: String, val url: String)
