package app.weather.sync

import com.torravel.weathersubmodule.domain.entities.Units

/**
 * Units is non-null, so implementations must always supply a value.
 */
interface UnitsStore {
    var units: Units
}
