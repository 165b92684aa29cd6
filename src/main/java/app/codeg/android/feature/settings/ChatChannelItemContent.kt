/*
 * Draws the chat channel at a given list index as a ChannelRow, pairing it with its status from
 * the view model and marking it busy when its id is in the UI state's togglingEnabled set.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import app.codeg.android.core.model.ChatChannelInfo

internal class ChatChannelItemContent(
    private val items: List<ChatChannelInfo>,
    private val viewModel: ChatChannelsViewModel,
    private val uiState: State<ChatChannelsUiState>,
    private val pendingDelete: MutableState<ChatChannelInfo?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val channel = items[index]
        val status = viewModel.statusFor(channel)
        val ui = uiState.value
        ChannelRow(
            channel = channel,
            status = status,
            isToggling = channel.id in ui.togglingEnabled,
            onTap = remember(viewModel, channel) { channelRowTapAction(viewModel, channel) },
            onToggleEnabled = remember(viewModel, channel) {
                channelRowToggleAction(viewModel, channel)
            },
            onDelete = remember(channel) {
                // Keyed on channel only, since pendingDelete is fixed for this instance.
                channelRowDeleteAction(channel, pendingDelete)
            },
        )
    }
}
