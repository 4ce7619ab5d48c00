/*
 * An abstract activity base that shows a banner ad in a container view looked up by resource name.
 * In onCreate it collects the view model's state while the activity is started, putting each
 * emitted AdView into the container or emptying the container on null. On the first resume it
 * either collapses the container or sizes it to the banner height, depending on the tracker's
 * shouldShowAds, and then passes the ad width to the view model. The adView field set by the
 * collector is what onPause, onResume and onDestroy later act on.
 */
package app.ads

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ads.service.AnalyticsTracker
import ads.viewmodel.SimpleAdsViewModel
import com.alrofen.transit.shared.lib.ui.BasePresenterActivity
import com.alrofen.transit.shared.mvp.presenter.BasePresenter
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.divider.MaterialDivider
import extensions.hide
import kotlinx.coroutines.launch
import logging.Logger
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

abstract class AdsActivity : BasePresenterActivity() {

    private var adView: AdView? = null
    private val adsService: AnalyticsTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get() }

    private val viewModel: SimpleAdsViewModel by viewModel()

    /**
     * The container and divider are resolved by id name at runtime, so a subclass layout needs
     * these ids or must override the properties; only the divider may be missing.
     */
    open val adsContainer: FrameLayout by lazy {
        findViewById(resources.getIdentifier("adsContainer", "id", packageName))
    }
    
    open val adsDivider: MaterialDivider? by lazy {
        findViewById(resources.getIdentifier("adsDivider", "id", packageName))
    }

    // Ad width in dp, taken from the container or, before layout, from the screen width
    open val adWidth: Int by lazy {
        val display: Display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density
        var adWidthPixels = adsContainer.width.toFloat()

        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        // For example, a 1080 px wide container at density 2.625 gives 1080 / 2.625 = 411.43,
        // truncated to 411 dp.
        val adWidth = (adWidthPixels / density).toInt()
        Logger.info("Calculated AdWidth: $adWidthPixels $adWidth")
        adWidth
    }

    /**
     * Makes container setup and the width hand-off run once per activity instance.
     */
    private var isFirstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch { 
            // Collection stops below STARTED and restarts on each start, so the latest state is
            // applied again when the activity returns.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect {
                    Logger.info("Collected AdView")
                    if (it == null) {
                        Logger.info("Collected AdView is null")
                        adsContainer.removeAllViews()
                    } else {
                        adView = it
                        // A view can have only one parent, and an ad kept by the view model may
                        // still be attached elsewhere. addView would throw if it were not detached
                        // first.
                        if (it.parent != null) {
                            (it.parent as ViewGroup).removeView(it)
                        }
                        adsContainer.removeAllViews()
                        adsContainer.addView(it)
                    }
                }
            }
        }
    }

    override fun getPresenter(): BasePresenter? = null

    override fun onFirstResume() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // A configuration change keeps the view model and its ad for the next activity.
        if (!isChangingConfigurations) adView?.destroy()
    }

    override fun onPause() {
        super.onPause()
        adView?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Reading adWidth here fixes its lazy value for the rest of the activity, so a container
        // that is not yet laid out makes the screen width stick.
        if (isFirstResume) {
            isFirstResume = false
            setUpAdsContainer()
            viewModel.onWidthObtained(adWidth)
        } else {
            // Later resumes restart the ad that onPause paused.
            adView?.resume()
        }
    }

    private fun setUpAdsContainer() {
        lifecycleScope.launch {
            adsContainer.setBackgroundResource(R.drawable.ic_rounded_view_bg)
            val shouldShowAds = adsService.shouldShowAds()
            if (!shouldShowAds) {
                adsDivider?.hide()
                // Over 100 ms the height and alpha both scale by the animated value. With
                // startHeight 150 and a value of 0.4, the container is 60 px tall at 40% opacity.
                if (adsContainer.visibility != View.GONE) {
                    val startHeight = adsContainer.height
                    ValueAnimator.ofFloat(1f, 0f).apply {
                        duration = 100
                        interpolator = AccelerateInterpolator()
                        addUpdateListener {
                            val value = it.animatedValue as Float
                            val layoutParams = adsContainer.layoutParams
                            layoutParams.height = (startHeight * value).toInt()
                            adsContainer.layoutParams = layoutParams
                            adsContainer.alpha = value
                        }
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                adsContainer.hide()
                            }
                        })
                    }.start()
                }
            } else {
                // The container's height is set to the adaptive banner's pixel height for this
                // width before any ad has been added to it.
                val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(application, adWidth)
                val layoutParams = adsContainer.layoutParams
                layoutParams.height = (adSize.getHeightInPixels(this@AdsActivity))
                adsContainer.layoutParams = layoutParams
            }

        }
    }
}
