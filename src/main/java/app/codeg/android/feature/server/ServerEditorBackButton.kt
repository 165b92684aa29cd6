/*
 * Top bar back button for the server editor: tapping it only calls onDone. The icon is
 * auto-mirrored, so the arrow flips in right-to-left layouts, and it is tinted with the primary
 * text colour from c.
 */
package app.codeg.android.feature.server

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

/** The editor's back button; leaving discards the edits. */
@Composable
internal fun ServerEditorBackButton(onDone: () -> Unit, c: CodegColors) {
    IconButton(onClick = onDone) {
        Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = stringResource(R.string.common_back), tint = c.textPrimary)
    }
}
