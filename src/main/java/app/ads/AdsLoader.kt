package app.ads

/** Loads what the ads need (their remote configuration). */
interface AdsLoader
