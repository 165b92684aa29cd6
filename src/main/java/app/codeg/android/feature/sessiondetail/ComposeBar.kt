package app.codeg.android.feature.sessiondetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.rounded.AddCircleOutline
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegTheme

/**
 * The compose box: insert, attach image, the draft, and Send — or Stop while a turn is in flight.
 */
@Composable
internal fun ComposeBar(
    draft: String,
    onDraftChange: (String) -> Unit,
    onSend: () -> Unit,
    onCancel: () -> Unit,
    isInFlight: Boolean,
    onOpenInsert: () -> Unit,
    onAttachFile: () -> Unit,
    hasAttachments: Boolean,
) {
    val c = CodegTheme.colors
    Row(
        Modifier.fillMaxWidth().background(c.bgElevated.copy(alpha = 0.96f)).navigationBarsPadding().padding(horizontal = 4.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onOpenInsert) {
            Icon(Icons.Rounded.AddCircleOutline, stringResource(R.string.compose_insert), tint = c.textSecondary)
        }
        IconButton(onClick = onAttachFile) {
            Icon(Icons.Outlined.Image, stringResource(R.string.compose_attach_image), tint = c.textSecondary)
        }
        OutlinedTextField(
            value = draft,
            onValueChange = onDraftChange,
            placeholder = { Text(stringResource(R.string.compose_message_placeholder), color = c.textTertiary) },
            maxLines = 5,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = c.textPrimary,
                unfocusedTextColor = c.textPrimary,
                focusedBorderColor = c.accent,
                unfocusedBorderColor = c.surfaceStroke,
            ),
            modifier = Modifier.weight(1f),
        )
        if (isInFlight) {
            IconButton(onClick = onCancel) { Icon(Icons.Rounded.Stop, stringResource(R.string.compose_stop), tint = c.danger) }
        } else {
            IconButton(onClick = onSend, enabled = draft.isNotBlank() || hasAttachments) {
                Icon(Icons.AutoMirrored.Rounded.Send, stringResource(R.string.compose_send), tint = c.accent)
            }
        }
    }
}
