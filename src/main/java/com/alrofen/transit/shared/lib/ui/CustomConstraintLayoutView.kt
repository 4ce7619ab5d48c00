/*
 * Base view that runs onAttachedInit on its first attach to a window and, once registered as a
 * lifecycle observer, relays the host's pause, resume and destroy events to the presenter from
 * getBasePresenter. This class does not register itself, so without outside registration the three
 * handlers never fire.
 */
package com.alrofen.transit.shared.lib.ui

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alrofen.transit.shared.mvp.presenter.BasePresenter

abstract class CustomConstraintLayoutView protected constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs), LifecycleObserver, BasePresenter.View2 {
    private var initPending: Boolean = true

    private var skipNextResume: Boolean = false

    abstract fun getBasePresenter(): BasePresenter

    abstract fun onAttachedInit()



    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The flag stays false afterwards, so a view detached and attached again does not rerun
        // onAttachedInit.
        if (initPending) {
            initPending = false
            onAttachedInit()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        getBasePresenter().pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        if (skipNextResume) skipNextResume = false else getBasePresenter().resume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        getBasePresenter().destroy()
    }
}
