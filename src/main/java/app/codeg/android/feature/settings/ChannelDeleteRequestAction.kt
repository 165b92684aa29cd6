/*
 * Stores the channel in shared state when invoked, marking it for deletion; no deletion happens
 * here, and whatever reads that state decides what follows.
 */
package app.codeg.android.feature.settings

import androidx.compose.runtime.MutableState
import app.codeg.android.core.model.ChatChannelInfo

private class ChannelDeleteRequestAction(
    private val channel: ChatChannelInfo,
    private val pendingDelete: MutableState<ChatChannelInfo?>,
) : () -> Unit {
    override fun invoke() {
        // A later tap, on this row or another, replaces the pending channel.
        pendingDelete.value = channel
    }
}

/** The row's bin: marks the channel for the delete confirmation. */
internal fun channelRowDeleteAction(channel: ChatChannelInfo, pendingDelete: MutableState<ChatChannelInfo?>): () -> Unit =
    ChannelDeleteRequestAction(channel, pendingDelete)
