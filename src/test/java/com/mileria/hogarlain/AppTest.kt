/*
 * Robolectric tests that run MainActivity against ModsServer on loopback, following the app from
 * the catalog through details, the file dialog, download, unpack, install and launch. The
 * top-level helpers start the server and the app, pump the paused main looper while Volley,
 * download and server threads run for real, and read which fragment the nav host shows on top.
 * ModState and RatingCounter outlive each test, so they are reset first. Afterwards the latch is
 * released so a blocked handler can return, and the server stops.
 */
package com.mileria.hogarlain

import android.Manifest
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import app.catalog.ModListAdapter
import app.catalog.ModListCallback
import app.model.FileEntry
import app.model.ModInfo
import app.rating.RatingCounter
import app.state.ModState
import com.downloader.Status
import com.downloader.internal.DownloadRequestQueue
import com.google.gson.JsonParseException
import com.mileria.hogarlain.view.MainActivity
import com.mileria.hogarlain.view.catalog.FragmentCatalog
import com.mileria.hogarlain.view.details.FragmentDetails
import com.mileria.hogarlain.view.files.DialogFiles
import com.mileria.hogarlain.view.rating.DialogRating
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpServer
import minesoft.parkour.R
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ModsServer
import unnamed.SilentThrowableHandler
import java.io.File
import java.net.URL
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** Starts the stand-in mods server on the port of the app's server address setting. */
fun startModsServer(): HttpServer =
    ModsServer.start(URL(RuntimeEnvironment.getApplication().getString(R.string.mods_server_url)).port)

/** Starts MainActivity as Android would; Robolectric creates no manifest provider, so PicassoProvider is set up first. */
fun startApp(): MainActivity {
    Robolectric.setupContentProvider(PicassoProvider::class.java, "minesoft.parkour.com.squareup.picasso")
    // setup() runs create through resume, so the nav host has already placed its start fragment on
    // return; launcherShowsTheCatalogScreen checks this without waiting.
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Runs the main looper until done() holds; background threads (Volley, downloads, coroutines) go on meanwhile. */
fun waitUntil(done: () -> Boolean) {
    // Wall-clock limit: after 30 s, check() throws IllegalStateException("timed out") instead of
    // letting the test hang.
    val deadline = System.currentTimeMillis() + 30_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // idleFor runs main-looper tasks due within the next 10 ms, delivering posted callbacks
        // such as Volley responses and download progress. The sleep gives the other threads real
        // time to work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(5)
    }
}

/**
 * The child manager holds the destinations and the dialogs opened from them. The last one added is
 * on top, which is how DialogFiles and DialogRating are found.
 */
fun shownFragment(activity: MainActivity): Fragment? =
    (activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment)
        .childFragmentManager.fragments.lastOrNull()

fun loadedCatalog(activity: MainActivity): FragmentCatalog {
    // Waits for the view first. Until onViewCreated runs, reading progressBarMods or the other
    // lateinit fields throws UninitializedPropertyAccessException.
    waitUntil { (shownFragment(activity) as? FragmentCatalog)?.view != null }
    val catalog = shownFragment(activity) as FragmentCatalog
    // Loaded means the spinner is hidden and layout has attached one row per adapter item (two for
    // the two listed mods), so titles() sees them all.
    waitUntil { catalog.progressBarMods.visibility == View.GONE && catalog.recyclerViewMods.childCount == catalog.adapter.itemCount }
    return catalog
}

/**
 * Reads only the rows laid out on screen, which is what the user sees.
 */
fun titles(catalog: FragmentCatalog) = (0 until catalog.recyclerViewMods.childCount).map {
    catalog.recyclerViewMods.getChildAt(it).findViewById<TextView>(R.id.textViewModItemName).text.toString()
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Stays null in tests that start no server, so stopServer skips it.
     */
    private var server: HttpServer? = null
    /**
     * The blocking /files/ handler in closingDetailsCancelsTheQueuedDownload waits on this latch.
     * stopServer counts it down so that handler's thread can finish.
     */
    private val release = CountDownLatch(1)

    @Before
    fun resetSharedState() {
        // ModState holds the selection and download flags outside any activity. Without this
        // reset, a test would start with the previous test's selection, path or flags.
        ModState.mods = emptyList()
        ModState.selectedMod = null
        ModState.selectedFile = null
        ModState.downloadPath = ""
        ModState.downloadStarted = false
        ModState.downloadQueued = false
        // Zero, so install counting for the rating dialog starts fresh.
        RatingCounter.installCount = 0
    }

    @After
    fun stopServer() {
        release.countDown()
        server?.stop(0)
    }

    private fun openCatalog(): Pair<MainActivity, FragmentCatalog> {
        // Started first so the request queued in onViewCreated finds the server listening.
        server = startModsServer()
        val activity = startApp()
        return activity to loadedCatalog(activity)
    }

    private fun details(activity: MainActivity): FragmentDetails {
        // Same view wait as loadedCatalog, so the details fields are set before use.
        waitUntil { (shownFragment(activity) as? FragmentDetails)?.view != null }
        return shownFragment(activity) as FragmentDetails
    }

    /** Opens the first mod through its download button, grants storage and opens the file dialog. */
    private fun openFiles(activity: MainActivity, catalog: FragmentCatalog): Pair<FragmentDetails, DialogFiles> {
        // The first card's download button opens details for that mod, just as a card tap does.
        catalog.recyclerViewMods.getChildAt(0).findViewById<View>(R.id.buttonModItemDownload).performClick()
        val details = details(activity)
        // Granted after details opens and before install is pressed. Without it, the press only
        // requests the permission, as downloadWithoutStoragePermissionOnlyAsksForIt shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        details.installButton.performClick()
        // Two rows means both files of the first mod are bound.
        waitUntil { (shownFragment(activity) as? DialogFiles)?.recyclerView?.childCount == 2 }
        return details to shownFragment(activity) as DialogFiles
    }

    private fun confirm(dialog: DialogFiles) =
        dialog.requireView().findViewById<View>(R.id.buttonConfirm).performClick()

    private fun downloadFirstFile(): Pair<MainActivity, FragmentDetails> {
        val (activity, catalog) = openCatalog()
        val (details, dialog) = openFiles(activity, catalog)
        dialog.recyclerView.getChildAt(0).performClick()
        confirm(dialog)
        // The install button reading R.string.unpack is the sign that the download has completed.
        waitUntil { details.installButton.text == app.getString(R.string.unpack) }
        return activity to details
    }

    @Test
    fun launcherShowsTheCatalogScreen() {
        val activity = startApp()
        // No server runs here; the catalog shows at once, before any load finishes.
        assertTrue(shownFragment(activity) is FragmentCatalog)
        assertNotNull(activity.findViewById(R.id.recyclerViewMods))
    }

    @Test
    fun catalogShowsTheModsTheServerLists() {
        val (_, catalog) = openCatalog()
        assertEquals(listOf("Parkour Spiral", "Lava Run"), titles(catalog))
        // The load also fills ModState.mods, in the server's order.
        assertEquals(listOf("Parkour Spiral", "Lava Run"), ModState.mods.map { it.title })
    }

    @Test
    fun failedLoadShowsTheLoadingError() {
        // Nothing listens on the server port, so the request fails. The error text must appear
        // among the window's views while the spinner stays visible.
        val activity = startApp()
        val text = app.getString(R.string.loading_error)
        waitUntil { findText(activity.window.decorView, text) }
        assertEquals(View.VISIBLE, (shownFragment(activity) as FragmentCatalog).progressBarMods.visibility)
    }

    /**
     * Depth-first search of the view tree for a TextView with exactly this text.
     */
    private fun findText(view: View, text: String): Boolean = view is TextView && view.text.toString() == text ||
        view is ViewGroup && (0 until view.childCount).any { findText(view.getChildAt(it), text) }

    @Test
    fun tappingACardOpensItsDetailsAndCancelGoesBack() {
        val (activity, catalog) = openCatalog()
        // Row 1 is Lava Run; tapping the card body opens its details.
        catalog.recyclerViewMods.getChildAt(1).performClick()
        val details = details(activity)
        assertEquals("Lava Run", details.modTitleView.text.toString())
        assertEquals("Jump over lava before it rises.", details.descriptionView.text.toString().trim())

        details.cancelButtonView.performClick()
        // Cancel pops back to the catalog, whose new view fetches the list again. The back stack
        // must hold one catalog entry, not a second one pushed on top.
        assertEquals(listOf("Parkour Spiral", "Lava Run"), titles(loadedCatalog(activity)))
        val nav = NavHostFragment.findNavController(shownFragment(activity)!!)
        assertEquals(R.id.fragmentCatalog, nav.currentDestination!!.id)
        assertEquals(1, nav.backStack.count { it.destination.id == R.id.fragmentCatalog })
    }

    @Test
    fun catalogRejectsTrailingJsonAndBlankImageUrls() {
        val activity = startApp()
        val catalog = shownFragment(activity) as FragmentCatalog
        // Only toString shows two arrays, so the callback must parse the response's text with
        // Gson. The data after the first value must raise JsonParseException rather than be
        // dropped.
        val twoArrays = object : JSONArray() {
            override fun toString() = "[] []"
        }
        assertThrows(JsonParseException::class.java) { ModListCallback(catalog).onResponse(twoArrays) }

        val adapter = ModListAdapter()
        adapter.mods.add(ModInfo(1, "Blank", "", "   ", emptyList()))
        // A FrameLayout parent supplies layout params for inflating the card.
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        // Binding a card whose imageUrl is only spaces must throw IllegalArgumentException rather
        // than show the card.
        assertThrows(IllegalArgumentException::class.java) { adapter.onBindViewHolder(holder, 0) }
    }

    @Test
    fun downloadWithoutStoragePermissionOnlyAsksForIt() {
        val (activity, catalog) = openCatalog()
        catalog.recyclerViewMods.getChildAt(0).performClick()
        val details = details(activity)
        details.installButton.performClick()
        // Runs all pending main-thread work, so any navigation the press caused would already have
        // happened.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shownFragment(activity) is FragmentDetails)
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
    }

    @Test
    fun fileDialogListsTheModsFilesAndTogglesTheChoice() {
        val (activity, catalog) = openCatalog()
        val (_, dialog) = openFiles(activity, catalog)
        assertEquals(listOf("spiral.mcpack", "spiral-night.mcpack"), dialog.filesAdapter.items.map { it.name })
        // Files are laid out two per row.
        assertEquals(2, (dialog.recyclerView.layoutManager as GridLayoutManager).spanCount)

        val row = dialog.recyclerView.getChildAt(1)
        fun color() = (row.background as ColorDrawable).color
        // A press chooses the file and colors the row; a second press on the same row undoes both.
        row.performClick()
        assertEquals("spiral-night.mcpack", ModState.selectedFile?.name)
        assertEquals(ContextCompat.getColor(app, R.color.file_choose_color), color())
        row.performClick()
        assertNull(ModState.selectedFile)
        assertEquals(ContextCompat.getColor(app, R.color.file_unchoose_color), color())
    }

    @Test
    fun confirmDownloadsTheChosenFileThenOffersUnpack() {
        downloadFirstFile()
        // The file lands in the app's external Download folder under its own name.
        val file = File(app.getExternalFilesDir("Download"), "spiral.mcpack")
        assertEquals(file.path, ModState.downloadPath)
        // Resolved from the working directory, the same folder ModsServer serves files from.
        assertArrayEquals(File("stubs/server/files/spiral.mcpack").readBytes(), file.readBytes())
        // A finished request has removed itself from the queue's map.
        assertTrue(DownloadRequestQueue.getInstance().currentRequestMap.isEmpty())
    }

    @Test
    fun fileNameLeadingOutsideDownloadsStartsNothing() {
        val (activity, catalog) = openCatalog()
        val (details, dialog) = openFiles(activity, catalog)
        dialog.recyclerView.getChildAt(0).performClick()
        // Keeps the URL but names the file ../outside.mcpack, which resolves outside the Download
        // folder. Confirming must then queue nothing and leave the button unchanged.
        ModState.selectedFile = FileEntry("../outside.mcpack", ModState.selectedFile!!.url)
        confirm(dialog)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ModState.downloadStarted)
        assertTrue(DownloadRequestQueue.getInstance().currentRequestMap.isEmpty())
        assertEquals(app.getString(R.string.download), details.installButton.text.toString())
    }

    @Test
    fun closingDetailsCancelsTheQueuedDownload() {
        val http = startModsServer()
        server = http
        // Replaces the file handler. The new one promises 2048 bytes, sends 1024 and blocks on
        // release, so progress halts at 1024 of 2048, which the status text shows as 50%.
        http.removeContext("/files/")
        http.createContext("/files/") { exchange ->
            exchange.sendResponseHeaders(200, 2048)
            exchange.responseBody.write(ByteArray(1024))
            exchange.responseBody.flush()
            release.await()
            exchange.close()
        }
        val activity = startApp()
        val (details, dialog) = openFiles(activity, loadedCatalog(activity))
        dialog.recyclerView.getChildAt(0).performClick()
        confirm(dialog)
        // The partial file, named the way Utils.getTempPath names it; it exists while the transfer
        // is held open.
        val temp = File(app.getExternalFilesDir("Download"), "spiral.mcpack.temp")
        waitUntil { details.statusTextView.text == "50%" }
        // The one queued request, kept so its status can be checked after cancelling.
        val request = DownloadRequestQueue.getInstance().currentRequestMap.values.single()
        assertTrue(temp.exists())

        details.cancelButtonView.performClick()
        // Closing details while the handler still blocks must cancel the download: status
        // CANCELLED, temp file deleted, map emptied, downloadStarted false and downloadPath
        // cleared.
        waitUntil { shownFragment(activity) is FragmentCatalog && !temp.exists() }
        assertEquals(Status.CANCELLED, request.status)
        assertTrue(DownloadRequestQueue.getInstance().currentRequestMap.isEmpty())
        assertFalse(ModState.downloadStarted)
        assertEquals("", ModState.downloadPath)
    }

    @Test
    fun unpackInstallAndLaunchTheDownloadedFile() {
        val (activity, details) = downloadFirstFile()
        details.installButton.performClick()
        // Unpacking shows the progress bar at once; when it ends, the bar is full.
        assertEquals(View.VISIBLE, details.progressBarInstall.visibility)
        waitUntil { details.installButton.text == app.getString(R.string.install) }
        assertEquals(details.progressBarInstall.max, details.progressBarInstall.progress)

        RatingCounter.installCount = 1 // one install has completed before this one
        // As the second completed install, this one must open DialogRating.
        details.installButton.performClick()
        waitUntil { details.installButton.text == app.getString(R.string.launch) }
        waitUntil { shownFragment(activity) is DialogRating }

        // Launch starts a chooser wrapping an intent for the game's package, carrying a content
        // URI for the downloaded file under the downloads path.
        details.installButton.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val target = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.mojang.minecraftpe", target.`package`)
        assertEquals(Uri.parse("content://minesoft.parkour.provider/downloads/spiral.mcpack"), target.data)
    }

    @Test
    fun silentThrowableHandlerDiscardsTheThrowable() {
        // Both handlers return null for any throwable.
        assertNull(SilentThrowableHandler.FIRST.invoke(IllegalStateException()))
        assertNull(SilentThrowableHandler.SECOND.invoke(IllegalStateException()))
    }
}
