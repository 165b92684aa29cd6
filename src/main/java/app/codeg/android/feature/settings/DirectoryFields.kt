/*
 * Renders two single-line directory fields bound to MutableState holders passed in by the caller,
 * so typing writes straight back into state the caller keeps. The object is invoked like a
 * function; the config field's value decides whether the warning text appears, and a caption
 * follows the session field.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegTextField

/**
 * Optional config / session-log directory fields. A warning is shown below the config directory
 * field while it holds a non-blank value.
 */
internal class DirectoryFields(
    private val configDirState: MutableState<String>,
    private val sessionDirState: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Delegating through the shared state makes each keystroke update the holder and recompose
        // this content with the new text.
        var configDir by configDirState
        var sessionDir by sessionDirState

        CodegTextField(
            value = configDir,
            onValueChange = { configDir = it },
            label = stringResource(R.string.agents_pi_config_dir),
            placeholder = "~/.pi/agent",
            singleLine = true,
        )
        // Because of the trim, whitespace-only input such as "  " shows no warning.
        if (configDir.trim().isNotEmpty()) {
            Text(
                text = stringResource(R.string.agents_pi_config_dir_warning),
                color = Color(0xFFF0A030),
                fontSize = 11.sp,
            )
        }

        CodegTextField(
            value = sessionDir,
            onValueChange = { sessionDir = it },
            label = stringResource(R.string.agents_pi_session_dir),
            placeholder = "~/.pi/agent/sessions",
            singleLine = true,
        )
        Caption(stringResource(R.string.agents_pi_dirs_caption))
    }
}
