package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.RecyclerView
import com.torravel.weather.R
import com.torravel.weather.domain.entities.MinuteData
import com.torravel.weather.domain.entities.NextMinutesData
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter

/**
 * One bar a minute, all of them across the given width; a bar's height and colour follow the rain's
 * intensity (full height from 4 mm/h).
 */
class MinuteAdapter : RecyclerView.Adapter<MinuteAdapter.Holder>() {
    private var minutes: List<MinuteData> = emptyList()
    private var itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val bar: View = view.findViewById(R.id.minuteBarV)
    }

    private var list: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        list = recyclerView
    }

    fun update(data: NextMinutesData?, width: Int) {
        minutes = data?.list.orEmpty()
        itemWidth = if (width > 0 && minutes.isNotEmpty()) maxOf(1, width / minutes.size) else ViewGroup.LayoutParams.WRAP_CONTENT
        notifyDataSetChanged()
        // Fed before the first layout, the width is 0: the bars then take 90% of the list's width once it has
        // one, after that layout pass (a layout asked for within it would be dropped).
        if (width <= 0) list?.doOnLayout { if (it.width > 0) it.post { update(data, (it.width * 0.9f).toInt()) } }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_minute, parent, false))

    override fun getItemCount() = minutes.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val intensity = minutes[position].precipIntensity ?: 0.0
        holder.itemView.layoutParams.width = itemWidth
        holder.bar.layoutParams.height = (holder.itemView.layoutParams.height * (intensity / FULL_BAR).coerceIn(0.0, 1.0)).toInt()
        holder.bar.setBackgroundColor(WeatherDataFormatter.rainIntensityColor(holder.itemView.context, intensity))
    }

    companion object {
        private const val FULL_BAR = 4.0
    }
}
