/*
 * Implemented by FragmentCatalog, which looks the position up in its adapter's mods.
 */
package app.catalog

/**
 * Told which card was tapped, by its adapter position.
 */
interface ModItemListener {
    fun onModClick(position: Int)
}
