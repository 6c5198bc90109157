package app.catalog

import app.model.FileEntry
import app.model.ModInfo
import app.state.ModState
import b.b.b.q
import b.d.b.i_2
import b.d.b.o
import b.d.b.v
import com.mileria.hogarlain.net.model.ModServerModel
import com.mileria.hogarlain.view.catalog.FragmentCatalog
import java.io.EOFException
import java.io.IOException
import java.io.StringReader
import java.lang.reflect.Type
import org.json.JSONArray

class ModListCallback<T>(val fragment: FragmentCatalog) : q.b_2<Any?> {

    override fun a(response: Any?) {
        val modArr: JSONArray = response as JSONArray

        val gson = i_2()
        val ta: Type = ModListTypeToken().b_4
        // The array is turned back into text so it can be parsed into ModServerModel objects.
        val json: String? = modArr.toString()
        var parsed: Any? = null
        if (json != null) {
            val reader = b.d.b.c0.a(StringReader(json))
            reader.b_4 = false
            // isEmpty stays true only if the first peek hits end of input. Only that EOF is
            // swallowed, which leaves parsed null.
            var isEmpty = true
            reader.b_4 = true
            try {
                reader.U()
                isEmpty = false
                parsed = gson.b(b.d.b.b0.a<Any>(ta)).a(reader)
            } catch (e: EOFException) {
                if (!isEmpty) {
                    throw v(e)
                }
            } catch (e: IllegalStateException) {
                throw v(e)
            } catch (e: IOException) {
                throw v(e)
            } catch (e: AssertionError) {
                val error = AssertionError("AssertionError (GSON 2.8.7): " + e.message)
                error.initCause(e)
                throw error
            } finally {
                reader.b_4 = false
            }
            // After a successful read, any content left after the array is rejected.
            if (parsed != null) {
                try {
                    if (reader.U() != b.d.b.c0.b_2.END_DOCUMENT) {
                        throw o("JSON document was not fully consumed.")
                    }
                } catch (e: b.d.b.c0.d) {
                    throw v(e)
                } catch (e: IOException) {
                    throw o(e)
                }
            }
        }
        val modList = parsed as List<ModServerModel>
        ModState.mods = modList.map { model ->
            ModInfo(
                model.id,
                model.titleServerModel.title,
                model.contentServerModel.description,
                model.imageUrl,
                model.metaBox.files.map { fileModel ->
                    FileEntry(fileModel.name, fileModel.url)
                }
            )
        }
        fragment.onModsLoaded()
        // Items are appended to the adapter's existing list, while ModState.mods is replaced
        // outright.
        fragment.adapter.mods.addAll(ModState.mods)
        fragment.adapter.a.b()
    }
}
