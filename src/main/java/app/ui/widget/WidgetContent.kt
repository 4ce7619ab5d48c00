/*
 * Draws a home-screen weather widget with Jetpack Glance from a SimpleWeatherWidgetState. It shows
 * a large weather icon, the current temperature beside the max and min readings, and the location
 * name. Below that it shows either a loading spinner or a tappable last-updated line. Tapping the
 * widget opens LoadingActivity, while tapping the last-updated row runs
 * RefreshSimpleWeatherWidgetCallBack. backgroundForPlatform picks the background drawable by
 * Android version.
 */
package app.ui.widget

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.CircularProgressIndicator
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import resources.RainIcons
import com.torravel.weather.app.ui.loading.LoadingActivity
import com.torravel.weather.app.ui.widget.RefreshSimpleWeatherWidgetCallBack

/**
 * Stateless: every value shown comes from the state argument, so the widget only changes when it
 * is recomposed with a new state.
 */
@Composable
fun WidgetContent(state: SimpleWeatherWidgetState) {
  // The platform background is applied before padding, so the 8dp padding sits inside the drawn
  // background; fillMaxSize makes the whole widget the tap target for opening LoadingActivity.
  Box(
    modifier = GlanceModifier.appWidgetBackground()
      .backgroundForPlatform()
      .padding(8.dp)
      .fillMaxSize()
      .clickable(
        actionStartActivity(
          LoadingActivity::class.java, actionParametersOf()
        )
      ),
  ) {
    Column(
      modifier = GlanceModifier.fillMaxSize(),
      horizontalAlignment = Alignment.CenterHorizontally,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // state.icon is passed as a drawable resource id, so it must name an existing drawable; the
      // empty description gives screen readers nothing to announce.
      Image(
        provider = ImageProvider(state.icon),
        contentDescription = "",
        modifier = GlanceModifier
          .width(96.dp)
          .height(96.dp)
      )
      // The large temperature sits left of a small column that stacks max above min, each with its
      // own 14dp icon.
      Row(
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Text(
          text = state.temperature,
          modifier = GlanceModifier.padding(0.dp),
          style = TextStyle(
            color = GlanceTheme.colors.onSurface,
            fontSize = 36.sp,
          ),
          maxLines = 1
        )
        Column {
          Row(
            verticalAlignment = Alignment.CenterVertically,
          ) {
            Image(
              provider = ImageProvider(RainIcons.maxTemperatureIcon),
              contentDescription = "Maximum temperature",
              modifier = GlanceModifier.size(14.dp, 14.dp),
            )
            Text(
              text = state.temperatureMax,
              style = TextStyle(
                color = GlanceTheme.colors.onSurface,
                fontSize = 16.sp,
              ),
            )
          }
          Row(
            verticalAlignment = Alignment.CenterVertically,
          ) {
            Image(
              provider = ImageProvider(RainIcons.minTemperatureIcon),
              contentDescription = "Minimum temperature",
              modifier = GlanceModifier.size(14.dp, 14.dp),
            )
            Text(
              text = state.temperatureMin,
              style = TextStyle(
                color = GlanceTheme.colors.onSurface,
                fontSize = 16.sp,
              ),
            )
          }
        }
      }
      Row(
        verticalAlignment = Alignment.Vertical.CenterVertically,
      ) {
        Image(
          provider = ImageProvider(RainIcons.locationIcon),
          contentDescription = "Location",
          modifier = GlanceModifier.size(14.dp, 14.dp),
        )
        // Keeps only the text before the first comma, so a display name such as "Paris,
        // Île-de-France, France" shows as "Paris".
        val locationName =
          state.weatherLocation.displayName.split(",").firstOrNull() ?: "???"
        Text(
          text = locationName,
          style = TextStyle(
            color = GlanceTheme.colors.onSurface,
            fontSize = 16.sp,
          ),
        )
      }
      // While loading, the spinner replaces the refresh row, so the refresh action cannot be
      // tapped again until isLoading is false.
      if (state.isLoading) {
        CircularProgressIndicator(
          modifier = GlanceModifier.size(24.dp, 24.dp),
        )
      } else {
        // Only this row carries the callback; a tap here runs the refresh callback rather than the
        // Box's activity launch.
        Row(
          modifier = GlanceModifier.clickable(
            actionRunCallback(
              RefreshSimpleWeatherWidgetCallBack::class.java, actionParametersOf()
            )
          ),
          verticalAlignment = Alignment.Vertical.CenterVertically,
        ) {
          Text(
            text = state.lastUpdated,
            style = TextStyle(
              color = GlanceTheme.colors.onSurface,
              fontSize = 16.sp,
            ),
          )
          // The primary tint sets the refresh icon apart from the onSurface text.
          Image(
            provider = ImageProvider(RainIcons.refreshIcon),
            contentDescription = "refresh",
            modifier = GlanceModifier.size(20.dp, 20.dp),
            colorFilter = ColorFilter.tint(GlanceTheme.colors.primary),
          )
        }
      }
    }
  }
}

/**
 * Chainable extension that returns the modifier with the version-specific background appended.
 */
fun GlanceModifier.backgroundForPlatform(): GlanceModifier {
  // Android 12 (API 31) and later use a separate background drawable
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    background(ImageProvider(RainIcons.widgetBackground))
  } else {
    background(ImageProvider(RainIcons.widgetBackgroundLegacy))
  }
}
