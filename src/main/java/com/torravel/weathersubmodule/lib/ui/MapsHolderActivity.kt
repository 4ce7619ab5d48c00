/*
 * Opens a weather map for one coordinate. start puts the latitude and longitude into the intent as
 * string extras. On first creation, onCreate inflates the layout and adds WeatherMapsFragment with
 * those two values as its arguments.
 */
package com.torravel.weathersubmodule.lib.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.commit
import app.ads.BannerAdActivity
import com.torravel.weathersubmodule.R
import com.torravel.weathersubmodule.databinding.ActivityMapsHolderBinding
import settings.AdSettings

class MapsHolderActivity : BannerAdActivity(AdSettings.Banner.DEFAULT) {

    private lateinit var binding: ActivityMapsHolderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMapsHolderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment itself, so adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                // Both extras must be present, which start ensures. A launch without LAT or LNG
                // makes the non-null assertions below throw.
                add(
                    R.id.maps_fragment_container,
                    WeatherMapsFragment::class.java,
                    WeatherMapsFragment.newArguments(
                        this@MapsHolderActivity.intent.getStringExtra("LAT")!!,
                        this@MapsHolderActivity.intent.getStringExtra("LNG")!!
                    )
                )
            }
        }
    }

    companion object {

        fun start(context: Context, lat: String, lng: String) {
            val intent = Intent(context, MapsHolderActivity::class.java).apply {
                putExtra("LAT", lat)
                putExtra("LNG", lng)
            }
            context.startActivity(intent)
        }
    }
}
