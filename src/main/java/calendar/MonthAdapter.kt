/*
 * update stores the month's days, zone and units and derives offset, the number of weekdays before
 * the first day. When offset is positive, position 0 is a blank cell and each later position maps
 * to days[position − 1]. The blank cell only fills its columns if the grid's span lookup calls
 * spanSizeAt.
 */
package calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torravel.weather.R
import com.torravel.weather.domain.entities.DayData
import com.torravel.weather.domain.entities.MonthForecastWeatherData
import com.torravel.weathersubmodule.domain.entities.Units
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter
import java.time.Instant
import java.time.ZoneId

/**
 * The month in a grid of seven columns from Monday: a blank cell as wide as the weekdays before the first
 * day, then a cell a day with its forecast where there is one.
 */
class MonthAdapter : RecyclerView.Adapter<MonthAdapter.Holder>() {
    private var days: List<DayData> = emptyList()
    private var timeZone = "UTC"
    private var units: Units = Units.SI
    private var offset = 0

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val day: TextView? = view.findViewById(R.id.monthDayTv)
        val icon: ImageView? = view.findViewById(R.id.monthDayIconIv)
        val temperature: TextView? = view.findViewById(R.id.monthDayTempTv)
    }

    fun update(data: MonthForecastWeatherData, units: Units) {
        days = data.daysData
        timeZone = data.timeZone
        this.units = units
        // DayOfWeek.value runs from 1 for Monday to 7, so a month starting on Wednesday gives
        // offset 2, while Monday or an empty list gives 0 and no blank cell.
        offset = days.firstOrNull()?.unixTime?.let {
            Instant.ofEpochSecond(it).atZone(ZoneId.of(timeZone)).dayOfWeek.value - 1
        } ?: 0
        notifyDataSetChanged()
    }

    fun spanSizeAt(position: Int) = if (offset > 0 && position == 0) offset else 1

    override fun getItemViewType(position: Int) = if (offset > 0 && position == 0) BLANK else DAY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        if (viewType == BLANK) View(parent.context)
        else LayoutInflater.from(parent.context).inflate(R.layout.item_month_day, parent, false)
    )

    /**
     * The extra item is the blank cell, so 31 days starting on a Wednesday give 32 items.
     */
    override fun getItemCount() = days.size + if (offset > 0) 1 else 0

    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (getItemViewType(position) == BLANK) return
        // This subtracts the blank cell's position so index 0 is the month's first day.
        val day = days[position - if (offset > 0) 1 else 0]
        holder.day?.text = WeatherDataFormatter.dayOfMonth(day.unixTime, timeZone)
        // Held views are reused, so days without data clear the icon, text and background
        // explicitly instead of leaving an earlier day's values.
        if (day.iconId == null) holder.icon?.setImageDrawable(null) else holder.icon?.setImageResource(WeatherDataFormatter.icon(day.iconId))
        holder.temperature?.text = if (day.tempMax == null) "" else
            "${WeatherDataFormatter.tempFormatter(day.tempMax, units)} ${WeatherDataFormatter.tempFormatter(day.tempMin, units)}"
        holder.itemView.setBackgroundResource(
            if (day.tempMax == null) android.R.color.transparent else WeatherDataFormatter.tempColorIntResource(day.tempMax, Units.SI)
        )
    }

    companion object {
        private const val BLANK = 0
        private const val DAY = 1
    }
}
