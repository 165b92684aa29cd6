package app.codeg.android.feature.settings

import app.codeg.android.R
import app.codeg.android.core.model.ChatChannelInfo
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage
import kotlinx.coroutines.flow.update

/**
 * Deletes the channel on the server and shows a deleted toast; on failure the
 * previous channel list is restored.
 */
internal suspend fun ChatChannelsViewModel.deleteChannel(
    client: CodegClient,
    channel: ChatChannelInfo,
    previous: List<ChatChannelInfo>,
) {
    try {
        // The caller passes previous as the list to restore if this call throws.
        client.deleteChatChannel(channel.id)
        // The toast is set only after the server call returns without throwing.
        _ui.update { it.copy(toast = appContext.getString(R.string.cc_toast_deleted, channel.name)) }
    } catch (e: Exception) {
        // rollback — restore the removed channel
        _ui.update {
            // Replaces the whole list with previous, so any other list changes since then are lost
            // too.
            it.copy(
                channels = previous,
                toast = appContext.getString(R.string.cc_toast_delete_failed, e.displayMessage()),
            )
        }
    }
}
