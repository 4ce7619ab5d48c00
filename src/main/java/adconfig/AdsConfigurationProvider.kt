/*
 * Supplies the ads configuration through a suspending call.
 */
package adconfig

import configuration.AdsConfiguration

interface AdsConfigurationProvider {
    suspend fun getConfiguration(): AdsConfiguration
}
