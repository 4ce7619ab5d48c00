package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.drag.ItemTouchListener
import recycler.BaseViewHolder

/** Builds a row's holder of the given class from its view. */
class ItemFactory {
    fun <H> create(holderClass: Class<H>, view: View): H = holderClass.getConstructor(View::class.java).newInstance(view)
}

/**
 * A list of items, each shown in a row of [layoutId] by a holder of [holderClass] that gets [callbacks].
 */
class ItemAdapter<T, H : BaseViewHolder<T>>(
    private val layoutId: Int,
    private val holderClass: Class<H>,
    private val callbacks: Any?,
    private val factory: ItemFactory,
) : RecyclerView.Adapter<H>() {
    internal val items = mutableListOf<T>()
    private val extensions = mutableListOf<AdapterExtension>()

    fun addExtension(extension: AdapterExtension) {
        extensions += extension
    }

    /** Shows [list]; a list equal to the one shown (a drag already moved its rows) changes nothing. */
    fun setNewList(list: List<T>) {
        if (list == items) return
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        extensions.forEach { it.attach(recyclerView, this) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H =
        factory.create(holderClass, LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
            .also { it.extraCallbacks = callbacks }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: H, position: Int) = holder.fillWithData(items[position])
}

/**
 * Lets the user edit the list: long-press and drag a row to reorder, swipe it away to remove it, each
 * reported to [listener]. Only [editable] is read; the other two options are not used by this list.
 */
class AdapterExtension(
    private val listener: ItemTouchListener,
    private val editable: Boolean,
    private val selectable: Boolean,
    private val expandable: Boolean,
) {
    internal fun attach(recyclerView: RecyclerView, adapter: ItemAdapter<*, *>) {
        if (!editable) return
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END
        ) {
            private var dragFrom = RecyclerView.NO_POSITION
            private var dragTo = RecyclerView.NO_POSITION

            override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                val fromPosition = from.bindingAdapterPosition
                val toPosition = to.bindingAdapterPosition
                java.util.Collections.swap(adapter.items, fromPosition, toPosition)
                adapter.notifyItemMoved(fromPosition, toPosition)
                dragTo = toPosition
                listener.onItemDrag(fromPosition, toPosition)
                return true
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    dragFrom = viewHolder.bindingAdapterPosition
                    dragTo = dragFrom
                    listener.onItemDragStarted(dragFrom)
                }
            }

            override fun clearView(rv: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(rv, viewHolder)
                if (dragFrom != RecyclerView.NO_POSITION) {
                    listener.onItemDragFinished(viewHolder.bindingAdapterPosition)
                    if (dragFrom != dragTo) listener.onDragCompleted(dragFrom, dragTo)
                    dragFrom = RecyclerView.NO_POSITION
                }
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.bindingAdapterPosition
                listener.onItemSwiped(position)
                listener.onRemovePressed(position)
            }
        }).attachToRecyclerView(recyclerView)
    }
}
