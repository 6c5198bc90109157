/*
 * Handles taps on the details screen's action button, choosing a step by comparing the button's
 * current label with string resources. The label therefore decides what happens next: download,
 * unpack, install or launch. Download checks storage permissions, then either requests them or
 * opens the file-choice dialog. Unpack and install reset the progress bar, switch the screen to
 * its progress state and start the matching flow on the fragment. Launch hands the downloaded file
 * to another app through a content URI.
 */
package app.details

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.webkit.MimeTypeMap
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.navigation.fragment.NavHostFragment
import app.state.ModState
import com.mileria.hogarlain.view.details.FragmentDetails
import com.mileria.hogarlain.view.details.FragmentDetails.Companion.launchProgressFlow
import com.mileria.hogarlain.view.details.FragmentDetails.Companion.launchUnpackProgressFlow
import com.google.android.material.button.MaterialButton
import minesoft.parkour.R
import java.io.File

internal class DetailsButtonClickListener(
    private val details: FragmentDetails,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val button = v as MaterialButton
        // The branch depends on whatever label was last set on the button, for example the install
        // label that UnpackProgressCoroutine sets after unpacking. A label that matches none of
        // these strings does nothing.
        when (button.text) {
            details.getString(R.string.download) -> {
                // Permissions are requested only when neither read nor write is granted. If either
                // one is granted, the code goes straight to the file dialog.
                if (ContextCompat.checkSelfPermission(
                        details.requireActivity(),
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        details.requireActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Both requests use request code 1, and any results come back through the
                    // activity's permission callback rather than here. No navigation happens on
                    // this tap, so the user has to tap again after granting.
                    ActivityCompat.requestPermissions(
                        details.requireActivity(),
                        arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),
                        1
                    )
                    ActivityCompat.requestPermissions(
                        details.requireActivity(),
                        arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1
                    )
                } else {
                    NavHostFragment.findNavController(details)
                        .navigate(R.id.action_fragmentDetails_to_dialogFiles)
                }
            }

            details.getString(R.string.unpack) -> {
                // Progress is reset to 0 before the flow starts, because UnpackProgressCoroutine
                // adds its step to the current value and stops only when it reaches max.
                details.setInstallProgress(0)
                details.showProgressState()
                details.launchUnpackProgressFlow()
            }

            details.getString(R.string.install) -> {
                details.setInstallProgress(0)
                details.showProgressState()
                details.launchProgressFlow()
            }

            details.getString(R.string.launch) -> {
                // The started flag is cleared before the file is handed off to the other app.
                ModState.downloadStarted = false
                val filePath = ModState.downloadPath
                // Only the last path segment is kept, so "/a/b/map.mcpack" becomes "map.mcpack".
                // That name is then resolved under the app's external Downloads directory, so the
                // file must have been saved there.
                val fileName = filePath.substringAfterLast("/")
                val mcpack = Intent(Intent.ACTION_VIEW)
                // The file is looked up by its name in the app's external Downloads directory. The
                // authority string must match the declared FileProvider authority, or
                // getUriForFile throws.
                val packageUri = details.requireContext().let { ctx ->
                    val file = File(
                        ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        fileName
                    )
                    FileProvider.getUriForFile(ctx, "minesoft.parkour.provider", file)
                }
                mcpack.type = ".mcpack"
                mcpack.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                mcpack.putExtra(Intent.EXTRA_STREAM, packageUri)
                // The extension is read from the content URI string. If MimeTypeMap knows no type
                // for it, "text/plain" is used, and setDataAndType replaces the type set above.
                val extension = MimeTypeMap.getFileExtensionFromUrl(packageUri.toString())
                val mimeType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "text/plain"
                mcpack.setDataAndType(packageUri, mimeType)
                mcpack.setPackage("com.mojang.minecraftpe")
                // The read-URI flag lets the receiving app open the content URI, and the chooser
                // is limited to the package set just above.
                details.requireContext().startActivity(Intent.createChooser(mcpack, "Open with"))
            }
        }
    }
}
