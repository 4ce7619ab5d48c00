package app.ads

/** How ads are loaded. */
interface AdsLoaderConfig
