package com.mileria.hogarlain.view.rating

import androidx.fragment.app.DialogFragment
import minesoft.parkour.R

/**
 * Asks the user to rate the app.
 */
class DialogRating : DialogFragment(R.layout.dialog_rating)
