/*
 * Sealed pair of singleton outcomes: navigate back or close.
 */
package app.forecast

sealed class ConfigNavigation {
    object Back: ConfigNavigation()
    object Close: ConfigNavigation()
}
