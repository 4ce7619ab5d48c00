package app.drag

/** What the user does to a list's rows: tap, remove, drag to reorder, swipe. */
interface ItemTouchListener {
    fun onItemPressed(position: Int)
    fun onRemovePressed(position: Int)
    fun onItemDrag(from: Int, to: Int)
    fun onDragCompleted(from: Int, to: Int)
    fun onItemDragStarted(position: Int)
    fun onItemDragFinished(position: Int)
    fun onItemSwiped(position: Int)
}

/** Ignores the drag start, drag end and swipe callbacks, for listeners that need none of them. */
open class DragAdapter {
    open fun onItemDragStarted(position: Int) {}
    open fun onItemDragFinished(position: Int) {}
    open fun onItemSwiped(position: Int) {}
}
