/*
 * Renders the token line of a channel's settings: a label saying whether a secret is set and, only
 * when one is, a Remove action in the danger colour. Tapping Remove only sets the shared
 * confirmRemoveToken flag to true; nothing here clears that flag or deletes the token itself.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors
import app.codeg.android.core.model.ChatChannelInfo

class ChannelTokenRow(
    private val detail: ChannelDetailState,
    private val channel: ChatChannelInfo,
    private val colors: CodegColors,
    private val confirmRemoveToken: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        // Token section
        SettingRow {
            // When a token exists, the channel type's secretLabel fills the string's argument, and
            // a null label becomes an empty string.
            val tokenLabelText = if (detail.hasToken) {
                stringResource(
                    R.string.cc_secret_is_set,
                    channel.channelType.secretLabel ?: "",
                )
            } else {
                stringResource(R.string.cc_no_token_set)
            }
            Text(
                text = tokenLabelText,
                color = colors.textPrimary,
                fontSize = 15.sp,
                modifier = Modifier.weight(1f),
            )
            if (detail.hasToken) {
                // Remembered so the same click lambda is kept across recompositions instead of
                // being rebuilt each time.
                val tapRemove = remember { { confirmRemoveToken.value = true } }
                Text(
                    text = stringResource(R.string.common_remove),
                    color = colors.danger,
                    fontSize = 14.sp,
                    modifier = Modifier.clickable(onClick = tapRemove),
                )
            }
        }
    }
}
