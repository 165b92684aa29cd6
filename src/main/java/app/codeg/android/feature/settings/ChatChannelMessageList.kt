/*
 * Lists a channel's messages from ChannelDetailState as MessageLogRow entries, or shows a padded,
 * tertiary-coloured placeholder when the list is empty.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

class ChatChannelMessageList(
    private val detail: ChannelDetailState,
    private val colors: CodegColors,
) {
    @Composable
    fun Content() {
        if (detail.messages.isEmpty()) {
            Text(
                text = stringResource(R.string.cc_no_messages_yet),
                color = colors.textTertiary,
                fontSize = 13.sp,
                modifier = Modifier.padding(16.dp),
            )
        } else {
            // At most the first 20 messages are drawn, in list order, with a Divider only between
            // consecutive rows; for example, 25 messages give 20 rows and 19 dividers.
            detail.messages.take(20).forEachIndexed { idx, msg ->
                if (idx > 0) Divider()
                MessageLogRow(msg)
            }
        }
    }
}
