package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.model.ConversationSummary
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage
import kotlinx.coroutines.flow.update

/**
 * Renames a conversation. On success, flags conversations as changed in the repository; on
 * failure, restores [previous] in the UI state and surfaces the error message.
 */
internal suspend fun SessionDetailViewModel.applyRename(client: CodegClient, id: Int, trimmed: String, previous: ConversationSummary) {
    // Failure restores previous so the UI state drops the unsaved name; success leaves _ui
    // unchanged and only notifies the repository.
    runCatching { client.renameConversation(id, trimmed) }
        .onSuccess { repository.notifyConversationsChanged() }
        .onFailure { e -> _ui.update { it.copy(summary = previous, notice = e.displayMessage()) } }
}
