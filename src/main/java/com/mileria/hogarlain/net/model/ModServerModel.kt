/*
 * Mirrors the nesting of the server's JSON: title, description and file list each sit in a
 * sub-object. Gson matches each one by its field name, since none is annotated.
 */
package com.mileria.hogarlain.net.model

/**
 * One entry of the mods server's JSON array, as Gson reads it.
 */
class ModServerModel(
    val id: Int,
    val titleServerModel: TitleServerModel,
    val contentServerModel: ContentServerModel,
    val imageUrl: String?,
    val metaBox: MetaBox,
)

class TitleServerModel(val title: String)

class ContentServerModel(val description: String)

class MetaBox(val files: List<FileServerModel>)

class FileServerModel(val name: String, val url: String)
