package com.alrofen.ads.lib.dependencies

import com.google.android.gms.ads.AdView

/** A banner shown on a screen. */
data class AdInstance(val adView: AdView)
