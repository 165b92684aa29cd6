package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.model.ConversationSummary
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage
import kotlinx.coroutines.flow.update

/** Pins/unpins a conversation: posts the change + flags conversations as changed; on failure restores [previous]. */
internal suspend fun SessionDetailViewModel.applyPin(client: CodegClient, id: Int, pin: Boolean, previous: ConversationSummary) {
    // On failure previous is restored, so the UI state stops showing a pin change that did not go
    // through.
    runCatching { client.setPinned(id, pin) }
        .onSuccess { repository.notifyConversationsChanged() }
        .onFailure { e -> _ui.update { it.copy(summary = previous, notice = e.displayMessage()) } }
}
