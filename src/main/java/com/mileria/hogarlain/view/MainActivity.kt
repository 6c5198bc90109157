/*
 * Single activity whose layout hosts the nav_host NavHostFragment, which starts on the catalog
 * screen.
 */
package com.mileria.hogarlain.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import minesoft.parkour.R

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
