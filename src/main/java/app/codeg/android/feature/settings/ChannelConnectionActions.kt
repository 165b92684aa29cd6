/*
 * Lays out one channel's connection controls in a padded column: a primary button, a test-message
 * button, and a progress note while work is underway. The primary button depends first on channel
 * type and then on connection status. It either raises the caller-owned showQr flag or calls
 * connect or disconnect on the view model. Every button is disabled whenever detail.busy is true,
 * and the spinner row appears in that same state.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.QrCode
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors
import app.codeg.android.core.model.ChannelConnectionStatus
import app.codeg.android.core.model.ChannelType
import app.codeg.android.core.model.ChatChannelInfo

@Composable
internal fun ChannelConnectionActions(
    channel: ChatChannelInfo,
    colors: CodegColors,
    detail: ChannelDetailState,
    viewModel: ChatChannelsViewModel,
    showQr: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Weixin channels are connected by scanning a QR code.
        if (channel.channelType == ChannelType.WEIXIN) {
            // Only sets showQr to true; this composable never resets it, so the caller must clear
            // it. Because this branch is checked first, a Weixin channel never gets connect or
            // disconnect buttons, whatever its status.
            ActionButton(
                label = stringResource(R.string.cc_scan_qr_to_connect),
                icon = Icons.Rounded.QrCode,
                tint = colors.accent,
                enabled = !detail.busy,
                onClick = { showQr.value = true },
            )
        } else if (detail.status == ChannelConnectionStatus.CONNECTED) {
            // Shown only when status is exactly CONNECTED, in the danger tint.
            ActionButton(
                label = stringResource(R.string.cc_disconnect),
                icon = Icons.Rounded.Bolt,
                tint = colors.danger,
                enabled = !detail.busy,
                onClick = viewModel::disconnect,
            )
        } else {
            // Covers any status other than CONNECTED.
            ActionButton(
                label = stringResource(R.string.cc_connect),
                icon = Icons.Rounded.Bolt,
                tint = colors.accent,
                enabled = !detail.busy,
                onClick = viewModel::connect,
            )
        }

        // Always shown, Weixin included. For example, busy false with status CONNECTED enables it,
        // but busy true or any other status disables it.
        ActionButton(
            label = stringResource(R.string.cc_send_test_message),
            icon = Icons.AutoMirrored.Rounded.Send,
            tint = colors.accent,
            enabled = !detail.busy && detail.status == ChannelConnectionStatus.CONNECTED,
            onClick = viewModel::test,
        )

        // Matches the disabled state of the buttons above, so the reason they are greyed out is
        // visible.
        if (detail.busy) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = colors.accent,
                )
                Text(
                    text = stringResource(R.string.cc_working),
                    color = colors.textSecondary,
                    fontSize = 12.sp,
                )
            }
        }
    }
}
