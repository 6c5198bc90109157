/*
 * Runs one step of a self-repeating unpack progress loop. It waits delayMillis, then on the main
 * thread adds progressStep to the fragment's progress bar. It then either starts the next step
 * through launchUnpackProgressFlow or, once the bar reaches max, relabels the button to install
 * and shows it.
 */
package app.details

import com.mileria.hogarlain.view.details.FragmentDetails
import com.mileria.hogarlain.view.details.FragmentDetails.Companion.launchUnpackProgressFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import minesoft.parkour.R

internal class UnpackProgressCoroutine(
    private val details: FragmentDetails,
    private val delayMillis: Long,
    private val progressStep: Int,
) {
    suspend operator fun invoke() {
        delay(delayMillis)
        withContext(Dispatchers.Main) {
            details.setInstallProgress(details.progressBarInstall.progress + progressStep)
            // Starting from 0 with a step of 25 and a max of 100, the fourth call reaches 100 and
            // ends the loop.
            if (details.progressBarInstall.progress < details.progressBarInstall.max) {
                details.launchUnpackProgressFlow()
            } else {
                details.installButton.text = details.getString(R.string.install)
                details.showInstallButton()
            }
        }
    }
}
