package app.weather.sync

/** The app's remote configuration. */
interface RemoteConfigSource
