/*
 * Shows the coming days' forecast in a RecyclerView, one row per day with its name, icon, max and
 * min temperature (each coloured by its value) and precipitation probability. update stores the
 * day list, time zone, units and item width in fields, then rebinds every row. onBindViewHolder
 * reads only those fields, so nothing shows until update has been called. The width passed to
 * update is split so that five rows fill it.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torravel.weather.R
import com.torravel.weather.domain.entities.DayData
import com.torravel.weather.domain.entities.NextDaysData
import com.torravel.weathersubmodule.domain.entities.Units
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter

/**
 * The next days, five to the list's width.
 */
class DailyAdapter : RecyclerView.Adapter<DailyAdapter.Holder>() {
    private var days: List<DayData> = emptyList()
    private var timeZone = "UTC"
    private var units: Units = Units.SI
    private var itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.dayNameTv)
        val icon: ImageView = view.findViewById(R.id.dayIconIv)
        val max: TextView = view.findViewById(R.id.dayTempMaxTv)
        val min: TextView = view.findViewById(R.id.dayTempMinTv)
        val precipitation: TextView = view.findViewById(R.id.dayPrecipitationTv)
    }

    fun update(data: NextDaysData?, timeZone: String, units: Units, width: Number) {
        // A null data or a null list both give an empty list, so getItemCount returns 0.
        days = data?.list.orEmpty()
        this.timeZone = timeZone
        this.units = units
        // Integer division drops the remainder: 1080 gives 216 per row, and 1083 also gives 216,
        // leaving 3 px over. A zero or negative width keeps WRAP_CONTENT. toInt truncates a
        // fractional width first.
        itemWidth = if (width.toInt() > 0) width.toInt() / VISIBLE_ITEMS else ViewGroup.LayoutParams.WRAP_CONTENT
        // Every row is rebound because the width, units or time zone may have changed, not only
        // the days.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_day, parent, false))

    override fun getItemCount() = days.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val day = days[position]
        val context = holder.itemView.context
        // Set on each bind so that a recycled row takes the latest width, not the one it was first
        // laid out with.
        holder.itemView.layoutParams.width = itemWidth
        holder.name.text = WeatherDataFormatter.dayNameAndDay(context, day.unixTime, timeZone)
        holder.icon.setImageResource(WeatherDataFormatter.icon(day.iconId))
        holder.max.text = WeatherDataFormatter.tempFormatter(day.tempMax, units)
        holder.max.setTextColor(WeatherDataFormatter.tempColorInt(context, day.tempMax))
        holder.min.text = WeatherDataFormatter.tempFormatter(day.tempMin, units)
        holder.min.setTextColor(WeatherDataFormatter.tempColorInt(context, day.tempMin))
        holder.precipitation.text = WeatherDataFormatter.precipitationProbability(day.precipProbability)
    }

    companion object {
        /**
         * The width passed to update is divided by this count.
         */
        private const val VISIBLE_ITEMS = 5
    }
}
