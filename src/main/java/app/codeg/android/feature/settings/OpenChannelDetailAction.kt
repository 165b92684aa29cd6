/*
 * Wraps the view model and a channel in a no-argument function, so a row tap opens that channel's
 * detail through openDetail.
 */
package app.codeg.android.feature.settings

import app.codeg.android.core.model.ChatChannelInfo

private class OpenChannelDetailAction(
    private val viewModel: ChatChannelsViewModel,
    private val channel: ChatChannelInfo,
) : () -> Unit {
    override fun invoke() {
        viewModel.openDetail(channel)
    }
}

/** The row's tap: opens the channel's detail. */
internal fun channelRowTapAction(viewModel: ChatChannelsViewModel, channel: ChatChannelInfo): () -> Unit = OpenChannelDetailAction(viewModel, channel)
