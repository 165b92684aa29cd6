package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage
import kotlinx.coroutines.flow.update

internal class DeleteConversationAction(
    val client: CodegClient,
    val id: Int,
    val model: SessionDetailViewModel,
    val onDeleted: () -> Unit,
) {
    suspend fun run() {
        runCatching { client.deleteConversation(id) }
            .onSuccess {
                // Listeners are notified before onDeleted runs. A failed delete never calls
                // onDeleted and only sets notice.
                model.repository.notifyConversationsChanged()
                onDeleted()
            }.onFailure { e ->
                model._ui.update { it.copy(notice = e.displayMessage()) }
            }
    }
}
