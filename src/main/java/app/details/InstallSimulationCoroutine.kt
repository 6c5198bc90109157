/*
 * Advances the simulated install progress by one step after a delay, then works on the main
 * thread. It either starts the next step through launchProgressFlow or finishes by relabelling the
 * install button to launch.
 */
package app.details

import androidx.navigation.fragment.NavHostFragment
import app.rating.RatingCounter
import com.mileria.hogarlain.view.details.FragmentDetails
import com.mileria.hogarlain.view.details.FragmentDetails.Companion.launchProgressFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import minesoft.parkour.R

class InstallSimulationCoroutine(
    val details: FragmentDetails,
    val delayMillis: Long,
    val increment: Int
) {

    suspend fun execute() {
        delay(delayMillis)
        withContext(Dispatchers.Main) {
            details.setInstallProgress(details.progressBarInstall.progress + increment)
            // Example: with increment 25 and max 100, starting from 0 this runs four times before
            // finishing.
            if (details.progressBarInstall.progress < details.progressBarInstall.max) {
                details.launchProgressFlow()
            } else {
                // The shared counter rises on every finished install, so the rating dialog opens
                // on the 2nd, 4th and each later even-numbered completion.
                if (++RatingCounter.installCount % 2 == 0) {
                    val navController = NavHostFragment.findNavController(details)
                    navController.navigate(R.id.action_fragmentDetails_to_ratingDialog)
                }

                details.installButton.text = details.getString(R.string.launch)
                details.showInstallButton()
            }
        }
    }
}
