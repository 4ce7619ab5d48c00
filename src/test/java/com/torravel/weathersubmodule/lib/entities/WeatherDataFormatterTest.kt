/*
 * Checks WeatherDataFormatter's unit conversions, rounding and text formats, and how tempColorInt
 * maps a Celsius temperature to a colour. Inputs are metric (m/s, °C, mm, hPa and seconds since
 * the epoch) together with a Units choice, and the outputs are display strings. Colours are
 * compared with the ColorRes resources resolved through ContextCompat against the Robolectric
 * application.
 */
package com.torravel.weathersubmodule.lib.entities

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.torravel.weathersubmodule.domain.entities.Units
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppRule
import resources.ColorRes

@RunWith(RobolectricTestRunner::class)
class WeatherDataFormatterTest {
    @get:Rule
    val rule = AppRule()
    private val context = RuntimeEnvironment.getApplication()
    private fun color(res: Int) = ContextCompat.getColor(context, res)

    @Test
    fun convertsMetricValuesToTheUsersUnits() {
        // 5 m/s × 2.23694 ≈ 11.18, shown as 11.2 mph; CA gives 5 × 3.6 = 18 km/h; SI keeps m/s.
        // The bracketed suffix is the same for all three units, so it depends only on the speed.
        assertEquals("11.2 mph (B3)", WeatherDataFormatter.windSpeedFormatter(5.0, Units.US))
        assertEquals("18 km/h (B3)", WeatherDataFormatter.windSpeedFormatter(5.0, Units.CA))
        assertEquals("5 m/s (B3)", WeatherDataFormatter.windSpeedFormatter(5.0, Units.SI))
        // 21.5 °C rounds to 22; in US units 21.5 × 9/5 + 32 = 70.7, shown as 71.
        assertEquals("22°", WeatherDataFormatter.tempFormatter(21.5, Units.SI))
        assertEquals("71°", WeatherDataFormatter.tempFormatter(21.5, Units.US))
        // 25.4 mm is exactly 1 in and is printed without decimals; 0.64 / 25.4 ≈ 0.0252, printed
        // as 0.03; UK keeps millimetres.
        assertEquals("1in", WeatherDataFormatter.precipitationIntensity(25.4, Units.US))
        assertEquals("0.03in", WeatherDataFormatter.precipitationIntensity(0.64, Units.US))
        assertEquals("2.54mm", WeatherDataFormatter.precipitationIntensity(2.54, Units.UK))
        // Pressure is printed without its decimals.
        assertEquals("1013 hPa", WeatherDataFormatter.pressure(1013.4))
        // 46 800 + 300 = 47 100 s after the epoch, which is 13:05 in UTC; US prints a 12-hour
        // clock with no leading zero, SI a 24-hour clock.
        assertEquals("1:05", WeatherDataFormatter.toWallClockTime(46_800L + 300, "UTC", Units.US))
        assertEquals("13:05", WeatherDataFormatter.toWallClockTime(46_800L + 300, "UTC", Units.SI))
    }

    @Test
    fun temperatureColoursBlendWithinTheBandOfTheirThresholds() {
        // At each threshold (20, 10 and -5) the colour is exactly that band's colour.
        assertEquals(color(ColorRes.tempMild), WeatherDataFormatter.tempColorInt(context, 20.0))
        assertEquals(color(ColorRes.tempCool), WeatherDataFormatter.tempColorInt(context, 10.0))
        assertEquals(color(ColorRes.tempCold), WeatherDataFormatter.tempColorInt(context, -5.0))
        // Just below each threshold the colour lies between the two colours of the band below.
        for ((temp, low, high) in listOf(
            Triple(19.0, ColorRes.tempCool, ColorRes.tempMild),
            Triple(9.0, ColorRes.tempCold, ColorRes.tempCool),
            Triple(-4.0, ColorRes.tempCold, ColorRes.tempCool),
        )) {
            // Every RGB channel must lie between the two band colours, which shows the colour is
            // blended rather than snapped to one band.
            val c = WeatherDataFormatter.tempColorInt(context, temp)
            for (channel in listOf(Color::red, Color::green, Color::blue)) {
                val a = channel(color(low))
                val b = channel(color(high))
                assertTrue("$temp", channel(c) in minOf(a, b)..maxOf(a, b))
            }
        }
        // The resource variant takes the unit into account: 68 in US units maps to tempWarm, and
        // -6 in SI maps to tempCold.
        assertEquals(ColorRes.tempWarm, WeatherDataFormatter.tempColorIntResource(68.0, Units.US))
        assertEquals(ColorRes.tempCold, WeatherDataFormatter.tempColorIntResource(-6.0, Units.SI))
    }
}
