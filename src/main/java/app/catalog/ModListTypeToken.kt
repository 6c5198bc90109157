package app.catalog

import b.d.b.b0.a
import com.mileria.hogarlain.net.model.ModServerModel

/**
 * Subclassing a generic type keeps Collection<ModServerModel> available at runtime despite
 * erasure.
 */
class ModListTypeToken : a<Collection<ModServerModel>>()
