/*
 * Subclasses push state with updateState and events with notifyAction, and views collect the two
 * StateFlows, which both hold null until something is first posted.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import events.Event
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ui.UiEvent
import ui.UiState

/**
 * A view model with one state (null until the first) and one-off events.
 */
abstract class BaseViewModel<S : UiState, E : UiEvent> : ViewModel() {
    private val mutableStates = MutableStateFlow<S?>(null)
    val states: StateFlow<S?> = mutableStates

    private val mutableEvents = MutableStateFlow<Event<E>?>(null)
    val events: StateFlow<Event<E>?> = mutableEvents

    /**
     * This is null until updateState has run once, so subclasses must handle that case.
     */
    protected val currentState: S? get() = mutableStates.value

    protected fun updateState(state: S) {
        mutableStates.value = state
    }

    protected fun notifyAction(event: E) {
        mutableEvents.value = Event(event)
    }
}
