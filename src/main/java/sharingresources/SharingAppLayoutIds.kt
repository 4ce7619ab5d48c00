/*
 * Exposes the fragment_sharing_app layout id as a compile-time constant.
 */
package sharingresources

import com.torravel.weather.R

object SharingAppLayoutIds {
    const val fragment_sharing_app = R.layout.fragment_sharing_app
}
