/*
 * Binds a channel to the view model so a row's switch only has to supply the new Boolean, which
 * goes straight to setEnabled.
 */
package app.codeg.android.feature.settings

import app.codeg.android.core.model.ChatChannelInfo

private class ChannelEnabledChangeAction(
    private val viewModel: ChatChannelsViewModel,
    private val channel: ChatChannelInfo,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // Passes the channel instance captured when the action was built.
        viewModel.setEnabled(channel, enabled)
    }
}

/** The row's switch: turns the channel on or off. */
internal fun channelRowToggleAction(viewModel: ChatChannelsViewModel, channel: ChatChannelInfo): (Boolean) -> Unit = ChannelEnabledChangeAction(viewModel, channel)
