package app.codeg.android.feature.settings

import app.codeg.android.R
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage

/** Deletes the stored token and shows a note; failures go to the detail error. */
internal suspend fun ChatChannelsViewModel.removeToken(client: CodegClient, id: Int) {
    try {
        client.deleteChatChannelToken(id)
        // hasToken turns false only after the server delete succeeds. On failure it keeps its
        // value.
        updateDetail { it.copy(hasToken = false, note = appContext.getString(R.string.cc_token_removed)) }
    } catch (e: Exception) {
        updateDetail { it.copy(error = e.displayMessage()) }
    }
}
