package app.weather.viewmodel

/** A one-off event of the weather screen. */
interface PermissionEvent
