/*
 * Adds a required handler to Provider; implementers still inherit Provider's registry-backed
 * source default.
 */
package provider

import kl.Handler

interface SecondaryProvider : Provider {

    val handler: Handler

}
