package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.model.ConversationStatus
import app.codeg.android.core.model.ConversationSummary
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage
import kotlinx.coroutines.flow.update

/**
 * Sets a conversation's status. On success, flags conversations as changed in the repository; on
 * failure, restores [previous] in the UI state and surfaces the error message.
 */
internal suspend fun SessionDetailViewModel.applyStatus(
    client: CodegClient,
    id: Int,
    status: ConversationStatus,
    previous: ConversationSummary,
) {
    // status.wire is the value sent, not the enum itself. Failure puts previous back in the UI
    // state along with the error message; success leaves _ui untouched.
    runCatching { client.setStatus(id, status.wire) }
        .onSuccess { repository.notifyConversationsChanged() }
        .onFailure { e -> _ui.update { it.copy(summary = previous, notice = e.displayMessage()) } }
}
