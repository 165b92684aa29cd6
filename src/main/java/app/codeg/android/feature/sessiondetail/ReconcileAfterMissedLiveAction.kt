/*
 * Refetches the conversation detail and replaces the shown summary and turns with it, keeping the
 * earlier session stats when the new detail has none.
 */
package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.network.CodegClient
import kotlinx.coroutines.flow.update

internal class ReconcileAfterMissedLiveAction(
    val client: CodegClient,
    val id: Int,
    val model: SessionDetailViewModel,
) {
    suspend fun run() {
        // A failed fetch is swallowed and leaves the UI state as it was.
        runCatching { client.conversationDetail(id) }
            .getOrNull()
            ?.let { detail ->
                model._ui.update { s ->
                    s.copy(
                        summary = detail.summary,
                        turns = detail.turns,
                        sessionStats = detail.sessionStats ?: s.sessionStats,
                    )
                }
            }
    }
}
