/*
 * Empty implementations of AdsLoaderConfig and AdsManager with no members.
 */
package com.alrofen.ads.lib.dependencies

import app.ads.AdsLoaderConfig
import app.ads.AdsManager

class DefaultAdsLoaderConfig : AdsLoaderConfig

class DefaultAdsManager : AdsManager
