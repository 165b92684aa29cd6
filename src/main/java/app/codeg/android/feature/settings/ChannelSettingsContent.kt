/*
 * Draws a channel's settings section: an enabled row whose switch shows channel.enabled and sends
 * changes to the view model, then a daily report row. The view model applies changes; this class
 * does not. Since channel is a fixed constructor value, the switch shows a new state only when an
 * instance with an updated channel is drawn.
 */
package app.codeg.android.feature.settings

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors
import app.codeg.android.core.model.ChatChannelInfo

/** 通道设置分区（启用开关 + 每日报告） */
internal class ChannelSettingsContent(
    private val channel: ChatChannelInfo,
    private val colors: CodegColors,
    private val viewModel: ChatChannelsViewModel,
) {
    @Composable
    fun Content() {
        SettingRow {
            Text(
                stringResource(R.string.cc_enabled),
                modifier = Modifier.weight(1f),
                color = colors.textPrimary,
                fontSize = 15.sp,
            )
            // The lambda is remembered per view model and channel, so it is reused across
            // recompositions until either changes; a new channel rebuilds it, so setEnabled always
            // gets that channel.
            val onCheckedChange = remember(viewModel, channel) {
                { enabled: Boolean -> viewModel.setEnabled(channel, enabled) }
            }
            Switch(
                checked = channel.enabled,
                onCheckedChange = onCheckedChange,
                colors = SwitchDefaults.colors(checkedThumbColor = colors.onAccent, checkedTrackColor = colors.accent),
            )
        }

        // Shown only when reporting is on and a time is set. The text below relies on this null
        // check.
        if (channel.dailyReportEnabled && channel.dailyReportTime != null) {
            // The divider is drawn only together with the daily report row, so it never appears
            // alone.
            Divider()
            SettingRow {
                Text(
                    stringResource(R.string.cc_daily_report),
                    modifier = Modifier.weight(1f),
                    color = colors.textPrimary,
                    fontSize = 15.sp,
                )
                Text(
                    channel.dailyReportTime,
                    color = colors.textSecondary,
                    fontSize = 14.sp,
                    fontFamily = FontFamily.Monospace,
                )
            }
        }
    }
}
