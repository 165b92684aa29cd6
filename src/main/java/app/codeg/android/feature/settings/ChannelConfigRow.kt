/*
 * Shows one settings row with a label at the start and a monospace summary of the channel's
 * settings at the end. The summary is rebuilt on each recomposition by parsing the channel's
 * stored config JSON and summarizing it for the channel's type.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors
import app.codeg.android.core.model.ChannelConfig
import app.codeg.android.core.model.ChatChannelInfo

@Composable
internal fun ChannelConfigRow(colors: CodegColors, channel: ChatChannelInfo) {
    SettingRow {
        Text(
            text = stringResource(R.string.cc_config),
            color = colors.textSecondary,
            fontSize = 15.sp,
        )
        // A weight of 1f gives this spacer all space left in SettingRow, so the summary text sits
        // at the far end.
        Spacer(Modifier.weight(1f))
        Text(
            text = ChannelConfig.parse(channel.configJson).summary(channel.channelType),
            color = colors.textPrimary,
            fontSize = 13.sp,
            fontFamily = FontFamily.Monospace,
        )
    }
}
