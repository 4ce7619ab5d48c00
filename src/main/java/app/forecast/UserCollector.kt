/*
 * Feeds each user emitted by the authenticator's flow into SettingsViewModel's user state.
 * Anonymous users map to SignedOut and all others to UserSignedIn.
 */
package app.forecast

import com.alrofen.transit.shared.mvp.domain.entities.User
import logging.Logger
import kotlinx.coroutines.flow.FlowCollector

// Mirrors the current user into the settings user state
class UserCollector(private val viewModel: SettingsViewModel) :
    FlowCollector<User?> {
    override suspend fun emit(value: User?) {
        collectUser(value)
    }


    suspend fun collectUser(user: User?) {
        // A null user writes nothing, so the state keeps its previous value, for example the
        // initial Loading.
        user?.let {
            if (it.isAnonymous) {
                Logger.log("User is anonymous")
                viewModel.userStateFlow.value = SettingsViewModel.UserState.SignedOut
            } else {
                Logger.log("User is ${it.email}")
                viewModel.userStateFlow.value = SettingsViewModel.UserState.UserSignedIn(user = it)
            }
        }
    }
}
