/*
 * Passes pause and destroy to the presenter, if any; the first resume calls onFirstResume instead,
 * and only later resumes call the presenter's resume.
 */
package com.alrofen.transit.shared.lib.ui

import androidx.appcompat.app.AppCompatActivity
import com.alrofen.transit.shared.mvp.presenter.BasePresenter

abstract class BasePresenterActivity : AppCompatActivity() {
    /**
     * Per instance, so a recreated activity runs onFirstResume again.
     */
    private var firstResume:Boolean = true

    abstract fun getPresenter(): BasePresenter?
    abstract fun onFirstResume()

    override fun onDestroy() {
        super.onDestroy()
        getPresenter()?.destroy()
    }

    override fun onPause() {
        super.onPause()
        getPresenter()?.pause()
    }

    override fun onResume() {
        super.onResume()
        if(firstResume){
            firstResume = false
            onFirstResume()
        } else {
            getPresenter()?.resume()
        }
    }
}
