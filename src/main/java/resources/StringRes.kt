package resources

import com.torravel.weather.R

object StringRes {
    const val noValue = R.string.no_value
    const val monday = R.string.monday
    const val tuesday = R.string.tuesday
    const val wednesday = R.string.wednesday
    const val thursday = R.string.thursday
    const val friday = R.string.friday
    const val saturday = R.string.saturday
    const val sunday = R.string.sunday
}
