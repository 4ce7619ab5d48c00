/*
 * ViewAction that wraps a single Android View, kept private.
 */
package app.views

import android.view.View

class ViewTarget(private val view: View) : ViewAction
