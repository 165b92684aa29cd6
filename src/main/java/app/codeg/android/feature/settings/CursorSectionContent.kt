/*
 * Renders the Cursor section body from a status, loading flag and refresh counter that the caller
 * owns as MutableState. The status row gets a callback that bumps the counter. For the built-in
 * CLI, a copyable login command appears when the status reports installed but not signed in. A
 * custom setup instead edits the draft's API key through the view model, and any non-empty status
 * error is shown last.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CopyButton
import app.codeg.android.core.designsystem.component.SecretField
import app.codeg.android.core.designsystem.theme.CodegColors
import app.codeg.android.core.model.AgentDraft
import app.codeg.android.core.model.CursorAuthStatus
import app.codeg.android.core.model.CursorConfig

/**
 * The three MutableState fields are shared with the caller, so writes here, such as the refresh
 * tick, are seen wherever the same state is read.
 */
internal class CursorSectionContent(
    private val custom: Boolean,
    private val colors: CodegColors,
    private val draft: AgentDraft,
    private val vm: AgentsViewModel,
    private val auth: MutableState<CursorAuthStatus?>,
    private val authLoading: MutableState<Boolean>,
    private val refreshTick: MutableState<Int>,
) {
    /** The Cursor section's body: the sign-in status, the login command or the API key, and any error. */
    @Composable
    fun Content() {
        // Reading both states during composition makes this body recompose whenever the status or
        // loading flag changes.
        val status = auth.value
        val loading = authLoading.value
        // The remembered lambda is created once but reads refreshTick.value on every call, so each
        // tap adds one to the current count, for example 3 becomes 4.
        val onRefresh: () -> Unit = remember {
                {
                    refreshTick.value = refreshTick.value + 1
                }
        }
        CursorStatusRow(status, loading, onRefresh)
        // The CLI is installed but not signed in: show the login command to run.
        val builtInStatus = if (!custom) auth.value else null
        // Shown only for the built-in CLI, only when installed, and only when isAuthenticated is
        // false; a null status shows nothing.
        if (!custom && builtInStatus != null && builtInStatus.installed) {
            val authenticated = auth.value?.isAuthenticated
            if (authenticated == false) {
                Caption(stringResource(R.string.agents_cursor_login_hint))
                // binaryPath may be null here, and the command text is whatever loginCommand
                // builds from it.
                val binaryPath = auth.value?.binaryPath
                val command = CursorConfig.loginCommand(binaryPath)
                // The same command string feeds both the Text and the CopyButton, so the copied
                // text always matches what is displayed.
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .clip(
                                RoundedCornerShape(
                                    8.dp,
                                ),
                            )
                            .background(colors.codeSurface)
                            .padding(start = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    content = {
                        Text(
                            text = command,
                            modifier = Modifier.weight(1.0f),
                            color = colors.textPrimary,
                            fontSize = 12.sp,
                            fontFamily = FontFamily.Monospace,
                        )
                        CopyButton(text = command)
                    },
                )
            }
        }
        // Only a custom setup asks for an API key. Each keystroke replaces apiKey in a copy of the
        // draft through editDraft.
        if (custom) {
            SecretField(
                value = draft.apiKey,
                onValueChange = { k: String ->
                        vm.editDraft { d -> d.copy(apiKey = k) }
                    },
                label = stringResource(R.string.agents_cursor_api_key),
            )
            Caption(stringResource(R.string.agents_cursor_api_key_hint))
        }
        // A null or zero-length error leaves errorMessage null, so no error line is drawn. Any
        // other text is shown in the danger colour below the rest of the section.
        var errorMessage: String? = null
        val error = auth.value?.error
        if (error != null && error.length > 0) {
            errorMessage = error
        }
        if (errorMessage != null) {
            Text(
                text = errorMessage,
                modifier = Modifier.padding(start = 4.dp),
                color = colors.danger,
                fontSize = 11.sp,
            )
        }
    }
}
