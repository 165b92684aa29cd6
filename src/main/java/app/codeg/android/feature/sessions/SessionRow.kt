/*
 * Draws one conversation line: the agent icon, the title, a subtitle made of the optional folder
 * name and the relative update time, and a pulsing dot when the status is live. The title and
 * subtitle take one line each, the title is ellipsised, and the whole row is a single click
 * target.
 */
package app.codeg.android.feature.sessions

import android.text.format.DateUtils
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.AgentIcon
import app.codeg.android.core.designsystem.component.LivePulse
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.ConversationSummary

/** 一行会话：agent 图标、标题、文件夹名（有则显示）与更新时间；运行中的会话带呼吸点。 */
@Composable
fun SessionRow(
    summary: ConversationSummary,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    folderName: String? = null,
) {
    val c = CodegTheme.colors
    // The caller's modifier is applied first, so any weight or padding it sets wraps the click
    // area and the inner padding.
    Row(
        modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AgentIcon(summary.agentType, 28.dp)
        // The text column takes the width left between the icon and the pulse.
        Column(Modifier.weight(1f)) {
            Text(
                summary.trimmedTitle ?: stringResource(R.string.session_untitled),
                style = MaterialTheme.typography.bodyLarge,
                color = c.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A platform-formatted span relative to now, such as "5 minutes ago"; it is recomputed
            // only when the row recomposes.
            val time = DateUtils.getRelativeTimeSpanString(summary.updatedAt.toEpochMilli()).toString()
            // A null folder name is skipped, leaving just the time; with a folder the subtitle
            // reads "name · time".
            Text(
                listOfNotNull(folderName, time).joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                color = c.textTertiary,
                maxLines = 1,
            )
        }
        if (summary.status.isLive) LivePulse(size = 8.dp)
    }
}
