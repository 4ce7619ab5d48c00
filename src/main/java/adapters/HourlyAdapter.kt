/*
 * Shows hourly forecasts padded so that position n is hour n of the local day of the first
 * forecast hour. update finds that hour in the given time zone and puts that many null entries
 * before the list. For example, a first hour at 14:00 local gives 14 nulls, so position 14 holds
 * the first real hour. onBindViewHolder passes nulls through to the formatter and clears the icon
 * for them. The width passed to update is split so that six rows fill it.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torravel.weather.R
import com.torravel.weather.domain.entities.HourData
import com.torravel.weather.domain.entities.NextHoursData
import com.torravel.weathersubmodule.domain.entities.Units
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter
import java.time.Instant
import java.time.ZoneId

/**
 * One item per hour from the local midnight of the first hour's day, so that position n is the hour n
 * of that day; hours before the first one show no values. Six to the list's width.
 */
class HourlyAdapter : RecyclerView.Adapter<HourlyAdapter.Holder>() {
    private var hours: List<HourData?> = emptyList()
    private var timeZone = "UTC"
    private var units: Units = Units.SI
    private var itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val hour: TextView = view.findViewById(R.id.hourTv)
        val icon: ImageView = view.findViewById(R.id.hourIconIv)
        val temperature: TextView = view.findViewById(R.id.hourTempTv)
        val precipitation: TextView = view.findViewById(R.id.hourPrecipitationTv)
    }

    fun update(data: NextHoursData?, timeZone: String, units: Units, width: Number) {
        val list = data?.list.orEmpty()
        // The hour is read in the given zone, and ZoneId.of throws for an id it does not know. An
        // empty list gives 0, so no padding is added.
        val firstHour = list.firstOrNull()?.unixTime?.let {
            Instant.ofEpochSecond(it).atZone(ZoneId.of(timeZone)).hour
        } ?: 0
        // With firstHour 3 and 24 hours of data, this holds 27 entries: indices 0 to 2 are null
        // and index 3 is the first forecast.
        hours = List(firstHour) { null } + list
        this.timeZone = timeZone
        this.units = units
        // 1080 gives 180 per row. Zero or negative keeps WRAP_CONTENT.
        itemWidth = if (width.toInt() > 0) width.toInt() / VISIBLE_ITEMS else ViewGroup.LayoutParams.WRAP_CONTENT
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_hour, parent, false))

    override fun getItemCount() = hours.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val hour = hours[position]
        val context = holder.itemView.context
        holder.itemView.layoutParams.width = itemWidth
        holder.hour.text = WeatherDataFormatter.hourOfDay(hour?.unixTime, timeZone)
        // Clearing the drawable stops a recycled row from keeping the icon of a real hour on a
        // padding slot.
        if (hour == null) holder.icon.setImageDrawable(null) else holder.icon.setImageResource(WeatherDataFormatter.icon(hour.iconId))
        holder.temperature.text = WeatherDataFormatter.tempFormatter(hour?.temperature, units)
        holder.temperature.setTextColor(WeatherDataFormatter.tempColorInt(context, hour?.temperature))
        holder.precipitation.text = WeatherDataFormatter.precipitationProbability(hour?.precipProbability)
    }

    companion object {
        private const val VISIBLE_ITEMS = 6
    }
}
