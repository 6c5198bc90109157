/*
 * Shows the mod stored in ModState.selectedMod, with its title and HTML description, and switches
 * the bottom area between an install button and a progress bar with a percent label. The install
 * click goes to DetailsButtonClickListener, and the "shouldDownload" result written by the files
 * dialog reaches DownloadObserver through this back stack entry's SavedStateHandle. The two
 * companion extensions run timed progress coroutines as children of job. When the view is
 * destroyed, it cancels the queued downloader requests, resets ModState and cancels job.
 */
package com.mileria.hogarlain.view.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

import app.state.ModState
import app.details.DetailsButtonClickListener
import app.details.DownloadObserver
import app.details.InstallSimulationCoroutine
import app.details.UnpackProgressCoroutine

import com.downloader.Status
import com.downloader.core.Core
import com.downloader.internal.DownloadRequestQueue
import com.downloader.request.CancelEventDelivery
import com.downloader.utils.TempFileCleanup
import com.downloader.utils.Utils

import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.random.Random

import minesoft.parkour.R

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView

class FragmentDetails : Fragment() {

    lateinit var modTitleView : TextView
    lateinit var descriptionView : HtmlTextView
    lateinit var cancelButtonView : ImageView
    lateinit var installButton: MaterialButton
    lateinit var progressBarInstall: ProgressBar
    lateinit var statusTextView: TextView
    /**
     * Parent of the simulated progress coroutines, so cancelling it in onDestroyView stops all of
     * them at once.
     */
    val job: CompletableJob = Job()

    /**
     * Hides the install button and shows the progress bar and status label, the reverse of
     * showInstallButton.
     */
    fun showProgressState() {
        installButton.visibility = View.GONE
        progressBarInstall.visibility = View.VISIBLE
        statusTextView.visibility = View.VISIBLE
    }
    fun showInstallButton() {
        installButton.visibility = View.VISIBLE
        progressBarInstall.visibility = View.GONE
        statusTextView.visibility = View.GONE
    }
    /**
     * Writes the same integer to the bar and to the label, so the label shows the raw value
     * followed by a percent sign.
     */
    fun setInstallProgress(progressValue: Int) {
        progressBarInstall.progress = progressValue
        statusTextView.text = "$progressValue%"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.details_screen, container, false)
    }

    override fun onDestroyView() {
        // Cancels every pending download and cleans up after it
        val downloadQueue = DownloadRequestQueue.getInstance()
        downloadQueue.currentRequestMap.forEach { (_, entry) ->
            entry?.let {
                // The status is set before the future is cancelled, so code that checks the
                // request during cancellation already sees CANCELLED.
                it.status = Status.CANCELLED
                it.future?.cancel(true)
                // The cancel event is delivered on the main-thread executor, while deleting the
                // temp file is sent to the background executor.
                Core.getInstance().executorSupplier.forMainThreadTasks.execute(CancelEventDelivery(it))
                val tempPath = Utils.getTempPath(it.dirPath, it.fileName)
                Core.getInstance().executorSupplier.forBackgroundTasks.execute(TempFileCleanup(it.downloadId, tempPath))
                downloadQueue.currentRequestMap.remove(it.downloadId)
            }
        }
        // Clears the shared state so the next details screen does not start with a download marked
        // as running or a file already chosen.
        ModState.downloadStarted = false
        ModState.selectedFile = null
        job.cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        modTitleView = view.findViewById(R.id.textViewDetailsModName)
        descriptionView = view.findViewById(R.id.htmlTextViewDetails)
        cancelButtonView = view.findViewById(R.id.imageViewDetailsCancel)
        installButton = view.findViewById(R.id.buttonDetailsDownload)
        progressBarInstall = view.findViewById(R.id.progressBarInstall)
        statusTextView = view.findViewById(R.id.textViewDetailsStatus)

        // Needs ModState.selectedMod to be set before navigating here, because the non-null
        // assertion throws otherwise.
        modTitleView.text = ModState.selectedMod!!.title
        // The image getter loads images referenced in the HTML into descriptionView.
        descriptionView.setHtml(ModState.selectedMod!!.description, HtmlHttpImageGetter(descriptionView))

        cancelButtonView.setOnClickListener {
            NavHostFragment.findNavController(this)
                .navigate(R.id.action_fragmentDetails_to_fragmentCatalog)
        }

        installButton.setOnClickListener(DetailsButtonClickListener(this))

        // Observes the "shouldDownload" result that the files dialog sets on this entry
        NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle?.let { savedStateHandle ->
            // A value stored under the key before anything observed it seeds the live data, so a
            // result set early is not lost.
            val liveData = savedStateHandle.getLiveData<Any?>("shouldDownload")
            // Observing with viewLifecycleOwner detaches the observer when the view is destroyed,
            // while the fragment itself can outlive it.
            liveData.observe(viewLifecycleOwner, DownloadObserver(this))
        }
    }

    companion object {

        /**
         * Both ranges include their ends: the total time is 800 to 6000 ms, and the number of
         * steps is 20 to 50.
         */
        private val delayRange = LongRange(800, 6000L)
        private val stepRange = IntRange(20, 50)

        @JvmStatic
        fun FragmentDetails.launchProgressFlow() {
            val random = Random.Default
            val delay = delayRange.random(random)
            val steps = stepRange.random(random)
            // Long is divided by Int with truncation, so a delay of 3000 ms over 40 steps gives 75
            // ms per step.
            val stepDelay = delay / steps

            val max = progressBarInstall.max
            // Integer division also truncates here: a max of 100 over 40 steps gives an increment
            // of 2.
            val increment = max / steps

            // The coroutine's context includes job, so cancelling job in onDestroyView cancels it.
            CoroutineScope(Dispatchers.Main + job).launch(Dispatchers.Default) {
                InstallSimulationCoroutine(this@launchProgressFlow, stepDelay, increment).execute()
            }
        }

        /**
         * Uses the same timing as launchProgressFlow but runs UnpackProgressCoroutine, which is
         * also a child of job.
         */
        @JvmStatic
        fun FragmentDetails.launchUnpackProgressFlow() {
            val random = Random.Default
            val delay = delayRange.random(random)
            val steps = stepRange.random(random)
            val stepDelay = delay / steps

            val max = progressBarInstall.max
            val increment = max / steps

            CoroutineScope(Dispatchers.Main + job).launch(Dispatchers.Default) {
                UnpackProgressCoroutine(this@launchUnpackProgressFlow, stepDelay, increment).invoke()
            }
        }

    }
}
