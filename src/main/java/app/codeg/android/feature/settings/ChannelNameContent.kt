/*
 * Draws the name of the channel given at construction as plain text.
 */
package app.codeg.android.feature.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

import app.codeg.android.core.model.ChatChannelInfo

/** 通道名称 */
internal class ChannelNameContent(private val channel: ChatChannelInfo) {
    @Composable
    fun Content() {
        // Long names are cut to one line that ends in an ellipsis.
        Text(
            channel.name,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
