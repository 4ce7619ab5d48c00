package app.ads

/** Runs the app's ad providers. */
interface AdsManager
