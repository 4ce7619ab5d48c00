/*
 * Shows an adaptive banner ad at the bottom of a subclass's layout, or collapses the ad area,
 * depending on what a placement-specific BannerViewModel reports. onCreate collects the view
 * model's state while the activity is at least STARTED. AdRequired builds one AdView inside
 * adsContainer and loads it, and AdNotRequired animates the container shut. The single bannerView
 * reference is shared by loading and by the pause, resume and destroy callbacks, which forward the
 * activity lifecycle to the ad.
 */
package app.ads

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import ads.R
import ads.viewmodel.BannerViewModel
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.divider.MaterialDivider
import java.util.UUID
import kotlinx.coroutines.launch
import logging.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import admodel.AdPlacementName
import extensions.hide

abstract class BannerAdActivity(private val adPlacementName: AdPlacementName) : AppCompatActivity() {

    /**
     * The placement name is passed through Koin as a parameter, so each subclass gets a view model
     * for its own placement.
     */
    private val viewModel: BannerViewModel by viewModel { parametersOf(adPlacementName) }

    /**
     * Looked up by resource name at runtime, so any subclass layout only needs a view with this
     * id; it is open so a subclass can supply its own container.
     */
    open val adsContainer: FrameLayout by lazy { findViewById<FrameLayout>(resources.getIdentifier("adsContainer", "id", packageName)) }
    /**
     * Nullable because a layout may have no divider, in which case the collapse path simply skips
     * it.
     */
    open val adsDivider: MaterialDivider? by lazy { findViewById<MaterialDivider>(resources.getIdentifier("adsDivider", "id", packageName)) }
    private var bannerView: AdView? = null

    /**
     * Computed once, on first use, in dp. If the container has not been laid out yet its width is
     * 0 and the full screen width is used. For example, 1080 px at density 2.75 gives 392 dp.
     * Later size changes are not picked up.
     */
    open val adWidth: Int by lazy {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        var adWidthPixels = adsContainer.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        Logger.log("Calculated AdWidth: $adWidthPixels $adWidth")
        adWidth
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // repeatOnLifecycle restarts collection each time the activity returns to STARTED, so
            // the current state can be delivered again.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    when (state) {
                        BannerViewModel.BannerState.Loading -> {
                        }
                        BannerViewModel.BannerState.AdNotRequired -> {
                            collapseAdContainer()
                        }
                        is BannerViewModel.BannerState.AdRequired -> {
                            // Guards against building a second AdView when the same AdRequired
                            // state is re-collected after a stop and start.
                            if (bannerView == null) {
                                loadBannerAd(state.adUnitId, state.isCollapsible)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun loadBannerAd(adUnitId: String, isCollapsible: Boolean) {
        Logger.log("Loading AdUnitId: $adUnitId")
        adsContainer.setBackgroundResource(R.drawable.banner_background)

        bannerView = AdView(this)
        adsContainer.addView(bannerView)
        // The container height is set to the adaptive ad's pixel height before loading, so the
        // layout reserves the space and does not jump when the ad arrives.
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        adsContainer.updateLayoutParams {
            height = adSize.getHeightInPixels(this@BannerAdActivity)
        }
        bannerView!!.apply {
            setAdUnitId(adUnitId)
            setAdSize(adSize)
            setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    Logger.log("Banner Ad loaded: $adPlacementName")
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Logger.log(
                        "Banner Ad $adPlacementName failed to load: ${adError.code}" +
                                " - ${adError.message}"
                    )
                }
            })

            val adRequest = if (isCollapsible) {
                // Ask AdMob for a collapsible banner anchored at the bottom
                val extras = Bundle()
                extras.putString("collapsible", "bottom")
                // A fresh random id is attached to every collapsible request.
                extras.putString("collapsible_request_id", UUID.randomUUID().toString())
                AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
            } else {
                AdRequest.Builder().build()
            }
            bannerView!!.loadAd(adRequest)
        }
    }

    private fun collapseAdContainer() {
        // The ad views are removed at once, and only the container's height and alpha are
        // animated.
        adsContainer.removeAllViews()
        adsDivider?.hide()
        // A container that is already GONE is left alone, so repeated AdNotRequired emissions do
        // not restart the animation.
        if (adsContainer.visibility != View.GONE) {
            val currentHeight = adsContainer.height
            // Progress runs from 1 to 0 over 100 ms and accelerates toward the end. The container
            // is hidden once the animation finishes.
            ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 100L
                interpolator = AccelerateInterpolator()
                addUpdateListener {
                    applyCollapseFrame(currentHeight, it)
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        adsContainer.hide()
                    }
                })
            }.start()
        }
    }

    /**
     * Scales the container's starting height and opacity by the animator's progress. For example,
     * a height of 150 at progress 0.5 gives a height of 75 and an alpha of 0.5. The layout params
     * are assigned back so that the new height is applied.
     */
    private fun applyCollapseFrame(currentHeight: Int, valueAnimator: ValueAnimator) {
        val progress = valueAnimator.animatedValue as Float
        val lp = adsContainer.layoutParams
        lp.height = (currentHeight * progress).toInt()
        adsContainer.layoutParams = lp
        adsContainer.alpha = progress
    }

    override fun onDestroy() {
        // The safe call covers placements where no ad was ever loaded.
        bannerView?.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        // The ad is paused before the superclass call, and on resume it restarts only after
        // super.onResume.
        bannerView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        bannerView?.resume()
    }
}
