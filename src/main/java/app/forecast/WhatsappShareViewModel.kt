/*
 * Holds a constructor-supplied availability flag and turns share or dismiss requests into Event
 * wrappers, exposed as read-only StateFlows.
 */
package app.forecast

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import events.Event

class WhatsappShareViewModel(
    private val isWhatsappAvailable: Boolean
) : ViewModel() {

    /**
     * Null until the first request; each request replaces the previous value.
     */
    private val mutableActionState = MutableStateFlow<Event<ShareAction>?>(null)
    val actionState: StateFlow<Event<ShareAction>?>
        get() = mutableActionState

    /**
     * Set from the constructor argument and never written here, so it stays constant for the view
     * model's lifetime.
     */
    private val mutableWhatsappAvailableState = MutableStateFlow(isWhatsappAvailable)
    val whatsappAvailableState: StateFlow<Boolean>
        get() = mutableWhatsappAvailableState

    fun requestShare() {
        mutableActionState.value = Event(ShareAction.Share)
    }
    fun requestDismiss() {
        mutableActionState.value = Event(ShareAction.Dismiss)
    }

    sealed class ShareAction {
        object Share: ShareAction()
        object Dismiss: ShareAction()
    }
}
