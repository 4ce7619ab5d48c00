/*
 * Runs Play's in-app review. A lifecycle callback tracks the resumed activity, and
 * requestRatingIfEligible checks RatingStore, then requests the review and launches it on that
 * activity.
 */
package ratings

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alrofen.transit.shared.lib.dependencies.RatingStore
import com.google.android.play.core.review.ReviewManager
import kotlinx.coroutines.tasks.await
import logging.Logger

/**
 * Asks for a rating with Play's in-app review, once, on the screen in front, from the [USES_BEFORE_ASKING]th
 * use on.
 */
class ReviewRatingsProvider(
    application: Application,
    private val store: RatingStore,
    private val reviewManager: ReviewManager,
) : RatingsProvider {
    /**
     * Null while no activity is resumed, and then no review is asked for.
     */
    private var resumedActivity: Activity? = null

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { resumedActivity = activity }
            // The identity check keeps a late pause of another activity from clearing one that has
            // already resumed.
            override fun onActivityPaused(activity: Activity) { if (resumedActivity === activity) resumedActivity = null }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    override suspend fun requestRatingIfEligible() {
        // With the limit at 10, a count of 9 returns here, and a count of 10 goes on unless the
        // store records an earlier ask.
        if (store.countUse() < USES_BEFORE_ASKING || store.wasAsked()) return
        val activity = resumedActivity ?: return
        try {
            val reviewInfo = reviewManager.requestReviewFlow().await()
            // Marked before the launch, so a failed launch still counts as asked, while a failed
            // request leaves it unmarked for a later try.
            store.setAsked()
            reviewManager.launchReviewFlow(activity, reviewInfo).await()
        } catch (e: Exception) {
            Logger.error("In-app review not available", e)
        }
    }

    companion object {
        const val USES_BEFORE_ASKING = 10
    }
}
