package app.weather.sync

import com.torravel.weathersubmodule.domain.entities.Units

/**
 * Units is null while none is stored, so readers fall back to a default.
 */
interface UnitsStore {
    fun getUnits(): Units?
    fun setUnits(value: Units?)
}
