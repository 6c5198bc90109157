/*
 * Captures the generic type Collection<ModServerModel> so Gson can read the server's mod array.
 */
package app.catalog

import com.google.gson.reflect.TypeToken
import com.mileria.hogarlain.net.model.ModServerModel

class ModListTypeToken : TypeToken<Collection<ModServerModel>>()
