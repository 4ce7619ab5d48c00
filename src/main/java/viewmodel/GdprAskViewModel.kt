package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.FirebaseFirestoreException
import datasource.GdprDataSource
import domain.AuthService
import events.Event
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import logging.Logger

/**
 * The full-screen GDPR notice: accepting stores the user's consents (to the app and, with the box ticked, to
 * third parties) and that the notice was seen; the links open the policies or the privacy settings.
 */
class GdprAskViewModel(
    private val gdprDataSource: GdprDataSource,
    private val authService: AuthService,
) : ViewModel() {
    data class UiState(val isChecked: Boolean)

    sealed class Action {
        object Completed : Action()
        object OpenSettings : Action()
        object ShowMessage : Action()
        data class OpenLink(val link: String) : Action()
        data class OpenSecondaryLink(val link: String) : Action()
    }

    private val mutableUiState = MutableStateFlow(UiState(isChecked = true))
    val uiState: StateFlow<UiState> = mutableUiState

    private val mutableEvents = MutableStateFlow<Event<Action>?>(null)
    val events: StateFlow<Event<Action>?> = mutableEvents

    fun onChecked() {
        mutableUiState.value = UiState(isChecked = true)
    }

    /** Unticking the third-party consent tells what it is for. */
    fun onUnchecked() {
        mutableUiState.value = UiState(isChecked = false)
        mutableEvents.value = Event(Action.ShowMessage)
    }

    fun onFirstLinkClick() {
        mutableEvents.value = Event(Action.OpenLink(COOKIES_POLICY))
    }

    fun onSecondLinkClick() {
        mutableEvents.value = Event(Action.OpenSecondaryLink(PARTNERS))
    }

    fun onThirdLinkClick() {
        mutableEvents.value = Event(Action.OpenSettings)
    }

    fun onButtonClick() {
        viewModelScope.launch {
            val uid = authService.getUid()
            // A rejected write is logged, and the notice still closes.
            try {
                gdprDataSource.setConsent(uid, appConsent = true, thirdPartyConsent = uiState.value.isChecked).await()
                gdprDataSource.saveGdprNoticeSeen(uid)
            } catch (e: FirebaseFirestoreException) {
                Logger.error("Consent not stored", e)
            }
            mutableEvents.value = Event(Action.Completed)
        }
    }

    companion object {
        const val COOKIES_POLICY = "https://www.torravel.example/cookies"
        const val PARTNERS = "https://www.torravel.example/partners"
    }
}
