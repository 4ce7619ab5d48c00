package provider

import nl.SourceRegistry
import yk.Source

/**
 * The default source getter queries the registry on every read and never caches.
 */
interface Provider {

    // Defaults to the source supplied by the shared registry.
    val source: Source
        get() = SourceRegistry.supplier().get()

}
