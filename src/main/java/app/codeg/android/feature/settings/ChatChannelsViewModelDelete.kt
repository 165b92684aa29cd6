package app.codeg.android.feature.settings

import app.codeg.android.R
import app.codeg.android.core.model.ChatChannelInfo
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage
import kotlinx.coroutines.flow.update

/**
 * Deletes the channel on the server and shows a deleted toast; on failure the
 * channel comes back at its place in the previous list.
 */
internal suspend fun ChatChannelsViewModel.deleteChannel(
    client: CodegClient,
    channel: ChatChannelInfo,
    previous: List<ChatChannelInfo>,
) {
    try {
        // The caller passes previous, whose order gives the channel its place again if this call
        // throws.
        client.deleteChatChannel(channel.id)
        // The toast is set only after the server call returns without throwing.
        _ui.update { it.copy(toast = appContext.getString(R.string.cc_toast_deleted, channel.name)) }
    } catch (e: Exception) {
        // rollback — restore the removed channel
        _ui.update {
            // Only this channel comes back, at its old place in previous; other changes since stand.
            it.copy(
                channels = if (it.channels.any { c -> c.id == channel.id }) it.channels
                else it.channels.toMutableList().apply { add(previous.indexOf(channel).coerceIn(0, size), channel) },
                toast = appContext.getString(R.string.cc_toast_delete_failed, e.displayMessage()),
            )
        }
    }
}
