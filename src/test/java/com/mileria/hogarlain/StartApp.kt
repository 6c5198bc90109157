/*
 * Manual entry point: starts ModsServer, launches the app, waits for the catalog to load and
 * prints each title shown. The finally block frees the port even when loading times out.
 */
package com.mileria.hogarlain

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app under Robolectric against the stand-in mods server and prints the titles that the
 * catalog screen shows: mvn -q test -Dtest=StartApp (not part of the test suite).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = startModsServer()
        try {
            titles(loadedCatalog(startApp())).forEach(::println)
        } finally {
            server.stop(0)
        }
    }
}
