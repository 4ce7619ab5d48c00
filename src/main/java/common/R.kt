package common

/** The resources of the app's common module that its screens read. */
object R {
    object anim {
        const val openMainActivity = com.torravel.weather.R.anim.open_main_activity
        const val closeWeatherActivity = com.torravel.weather.R.anim.close_weather_activity
    }
}
