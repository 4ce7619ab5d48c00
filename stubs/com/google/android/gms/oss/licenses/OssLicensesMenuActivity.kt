// Stand-in for the OSS licences screen of Google Play services (not served here): a plain screen with its title
// and the note that the list of open source licences comes with the app's release build.
package com.google.android.gms.oss.licenses

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class OssLicensesMenuActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = activityTitle ?: title
        setContentView(TextView(this).apply {
            setPadding(48, 48, 48, 48)
            text = "Open source licences are listed here in the release build."
        })
    }

    companion object {
        private var activityTitle: String? = null

        @JvmStatic
        fun setActivityTitle(title: String) {
            activityTitle = title
        }
    }
}
