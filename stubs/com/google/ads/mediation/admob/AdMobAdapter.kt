// Stand-in for Google Mobile Ads' AdMob adapter class (the ad service; not served): the key of its extras bundle.
package com.google.ads.mediation.admob

class AdMobAdapter
