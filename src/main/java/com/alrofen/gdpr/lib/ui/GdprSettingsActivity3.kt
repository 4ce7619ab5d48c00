/*
 * When created, the screen reads the user's ConsentInfo once and fills both switches and the date
 * text. After that, each tap on a switch writes both switch values through setConsent. Every
 * subscription goes into one CompositeDisposable, which onDestroy disposes, so pending reads and
 * writes end with the activity.
 */
package com.alrofen.gdpr.lib.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.torravel.weather.R
import datasource.GdprDataSource
import domain.AuthService
import io.reactivex.rxjava3.disposables.CompositeDisposable
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

/**
 * Privacy settings: the user's stored consents (to the app and to third parties) with the date they were
 * given; each switch stores its change with the other consent.
 */
class GdprSettingsActivity3 : AppCompatActivity() {
    private val provider: GdprDataSource by inject(named("GDPR_REMOTE_PROVIDER"))
    private val authService: AuthService by inject()
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gdpr_settings3)
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // The uid is read once and used for the initial read and for every later write.
        val uid = authService.getUid()
        val appConsent = findViewById<SwitchMaterial>(R.id.appConsentSwitch)
        val thirdPartyConsent = findViewById<SwitchMaterial>(R.id.thirdPartyConsentSwitch)
        val date = findViewById<TextView>(R.id.consentDateText)

        // If the read fails, only a log line is written and the switches keep the state they
        // already had.
        disposables.add(provider.getConsentInfo(uid).subscribe({ info ->
            appConsent.isChecked = info.appConsent
            thirdPartyConsent.isChecked = info.thirdPartyConsent
            date.text = info.date
        }, { Logger.log("No consent stored yet: ${it.message}") }))

        // Both consents and the date are stored together, as getConsentInfo reads them back.
        val store = { disposables.add(provider.setConsent(uid, appConsent.isChecked, thirdPartyConsent.isChecked)
            .subscribe({}, { Logger.error("Consent not stored", it) })) }
        // isPressed filters out changes made in code, such as the initial fill from
        // getConsentInfo, so only a user's tap starts a write.
        appConsent.setOnCheckedChangeListener { view, _ -> if (view.isPressed) store() }
        thirdPartyConsent.setOnCheckedChangeListener { view, _ -> if (view.isPressed) store() }
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops pending callbacks from touching views of the
        // destroyed activity.
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GdprSettingsActivity3::class.java))
        }
    }
}
