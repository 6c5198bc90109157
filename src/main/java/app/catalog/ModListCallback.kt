/*
 * Turns the server's JSON array of mods into ModInfo records with Gson, stores them in
 * ModState.mods and appends them to the catalog fragment's adapter. The array is written back to a
 * string and read through a JsonReader. Leniency applies only during the read, read failures are
 * rewrapped as JsonSyntaxException, and a final check rejects anything after the value.
 */
package app.catalog

import app.model.FileEntry
import app.model.ModInfo
import app.state.ModState
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.MalformedJsonException
import com.mileria.hogarlain.net.model.ModServerModel
import com.mileria.hogarlain.view.catalog.FragmentCatalog
import java.io.EOFException
import java.io.IOException
import java.io.StringReader
import java.lang.reflect.Type
import org.json.JSONArray

class ModListCallback(val fragment: FragmentCatalog) : Response.Listener<JSONArray> {

    override fun onResponse(response: JSONArray) {
        val gson = Gson()
        val modListType: Type = ModListTypeToken().type
        val json: String? = response.toString()
        var parsed: Any? = null
        if (json != null) {
            val reader = JsonReader(StringReader(json))
            reader.isLenient = false
            // isEmpty stays true only if the first peek hits end of input. That EOFException is
            // swallowed and parsed stays null, while an EOF after the first token becomes a syntax
            // error.
            var isEmpty = true
            reader.isLenient = true
            try {
                reader.peek()
                isEmpty = false
                parsed = gson.getAdapter(TypeToken.get(modListType)).read(reader)
            } catch (e: EOFException) {
                if (!isEmpty) {
                    throw JsonSyntaxException(e)
                }
            } catch (e: IllegalStateException) {
                throw JsonSyntaxException(e)
            } catch (e: IOException) {
                throw JsonSyntaxException(e)
            } catch (e: AssertionError) {
                val error = AssertionError("AssertionError (GSON 2.8.7): " + e.message)
                error.initCause(e)
                throw error
            } finally {
                reader.isLenient = false
            }
            // With leniency off again, a second top-level value such as a trailing [] makes peek
            // throw MalformedJsonException, which is rethrown as JsonSyntaxException.
            if (parsed != null) {
                try {
                    if (reader.peek() != JsonToken.END_DOCUMENT) {
                        throw JsonIOException("JSON document was not fully consumed.")
                    }
                } catch (e: MalformedJsonException) {
                    throw JsonSyntaxException(e)
                } catch (e: IOException) {
                    throw JsonIOException(e)
                }
            }
        }
        val modList = parsed as List<ModServerModel>
        // Each server model becomes a ModInfo built from its id, title text, description text,
        // image URL and its meta box files as name and URL pairs.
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
        // onModsLoaded runs before any rows are added. addAll appends to what the adapter already
        // holds, whereas ModState.mods is replaced outright.
        fragment.onModsLoaded()
        fragment.adapter.mods.addAll(ModState.mods)
        fragment.adapter.notifyDataSetChanged()
    }
}
