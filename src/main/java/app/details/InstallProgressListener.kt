package app.details

import b.c.a
import b.c.c
import com.mileria.hogarlain.view.details.FragmentDetails
import minesoft.parkour.R

class InstallProgressListener(val fragment: FragmentDetails) : c {

    override fun a(progress: a) {
    }

    /**
     * When this fires, the install button reappears, relabelled to unpack.
     */
    override fun b() {
        fragment.showInstallButton()
        fragment.installButton.text = fragment.getString(R.string.unpack)
    }
}
