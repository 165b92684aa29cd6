package app.codeg.android.feature.settings

import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage

/**
 * Shared body for the detail's channel actions: run the op, show the note,
 * refresh the status and the first 50 messages, then (if asked) poll until
 * the channel settles.
 */
internal suspend fun ChatChannelsViewModel.runDetailAction(
    op: suspend (CodegClient, Int) -> Unit,
    client: CodegClient,
    id: Int,
    poll: Boolean,
    note: String?,
) {
    try {
        op(client, id)
        // A null note clears any earlier note.
        // Each change applies only while the detail still shows this channel.
        updateDetail { if (it.channelId == id) it.copy(note = note) else it }
        refreshDetailStatus(id)
        // A failed message fetch leaves the list empty.
        val msgs = runCatching { client.listChatChannelMessages(id, 50) }.getOrDefault(emptyList())
        // Apply only if the detail still shows this channel.
        updateDetail { st -> if (st.channelId == id) st.copy(messages = msgs) else st }
        if (poll) pollUntilSettled(id)
    } catch (e: Exception) {
        // A throw from op, the status refresh or polling lands here.
        updateDetail { if (it.channelId == id) it.copy(error = e.displayMessage()) else it }
    } finally {
        // busy is cleared on success and on failure alike.
        updateDetail { if (it.channelId == id) it.copy(busy = false) else it }
    }
}
