package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row that shows one item; [extraCallbacks] are the adapter's callbacks for its clicks. */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var extraCallbacks: Any? = null

    abstract fun fillWithData(item: T)
}
