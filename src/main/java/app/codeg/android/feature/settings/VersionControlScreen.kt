/*
 * Renders the version-control settings panel: a Git status card with a custom-path field and
 * Test/Save actions, a list of linked GitHub accounts, and an optional error line. All content
 * comes from one state object collected from the view model's ui flow. User actions go back only
 * through the view model's onPath, test and save references, so the screen keeps no state of its
 * own besides scroll position. Pill draws the two action buttons and shows a spinner in place of
 * the label while its matching testing or saving flag is set.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.designsystem.theme.CodegTheme

@Composable
fun VersionControlContent(model: VersionControlViewModel = hiltViewModel()) {
    // Collection is tied to the lifecycle, and every new emission of ui recomposes the whole panel
    // from the fresh state.
    val state by model.ui.collectAsStateWithLifecycle()
    val c = CodegTheme.colors
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // Git section
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Git", fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = c.textSecondary)
            // The Git card sits on the elevated background color at half alpha, and the accounts
            // card below uses the same styling.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(c.bgElevated.copy(alpha = 0.5f))
                    .padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // An 8dp box with 50 percent corner rounding becomes a circle that acts as a
                    // status dot, using the danger color when detection reports Git missing.
                    Box(
                        modifier = Modifier.size(8.dp).clip(RoundedCornerShape(50))
                            .background(if (state.detect.installed) Color(0xFF85D18F) else c.danger),
                    )
                    Text(
                        stringResource(if (state.detect.installed) R.string.vcs_git_installed else R.string.vcs_git_not_found),
                        fontSize = 14.sp, color = c.textPrimary,
                    )
                    // The detected version and the path below are each drawn only when non-null,
                    // so a missing value leaves no empty text.
                    state.detect.version?.let { Text(it, fontSize = 12.sp, color = c.textTertiary) }
                }
                state.detect.path?.let {
                    Text(it, fontSize = 11.sp, fontFamily = FontFamily.Monospace, color = c.textTertiary)
                }
                // The field shows state.customPath and sends each edit to onPath. What appears
                // after typing is therefore whatever value the view model writes back.
                CodegTextField(state.customPath, model::onPath, stringResource(R.string.vcs_custom_git_path), monospace = true)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Each button is disabled only by its own flag: while testing is true, Save
                    // can still be pressed, and the reverse is also true.
                    Pill(label = stringResource(R.string.vcs_test), loading = state.testing, onClick = model::test, primary = false)
                    Pill(label = stringResource(R.string.common_save), loading = state.saving, onClick = model::save, primary = true)
                }
                // Nothing is shown until a test result exists. For example, path "/usr/bin/git"
                // with version "X" yields "/usr/bin/git (X)" inside the valid-Git string. A null
                // path uses the fallback string, and a null version adds no suffix.
                state.testResult?.let { r ->
                    Text(
                        if (r.installed) stringResource(R.string.vcs_valid_git_at, (r.path ?: stringResource(R.string.vcs_path_fallback)) + (r.version?.let { " ($it)" } ?: ""))
                        else stringResource(R.string.vcs_no_git_at_path),
                        fontSize = 12.sp, color = if (r.installed) Color(0xFF85D18F) else c.danger,
                    )
                }
            }
        }

        // GitHub accounts
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                stringResource(R.string.vcs_github_accounts),
                fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = c.textSecondary,
            )
            // With no accounts, only the message is drawn and the card is omitted entirely.
            if (state.accounts.isEmpty()) {
                Text(stringResource(R.string.vcs_no_linked_accounts), fontSize = 13.sp, color = c.textTertiary)
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(c.bgElevated.copy(alpha = 0.5f)),
                ) {
                    // Rows are emitted in list order without keys, so Compose tracks them by
                    // position.
                    state.accounts.forEach { a ->
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(14.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The weighted column takes all the remaining width, which pushes the
                            // default badge to the right edge.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(a.username, fontSize = 15.sp, color = c.textPrimary)
                                Text(a.serverUrl, fontSize = 12.sp, color = c.textTertiary)
                            }
                            // The badge follows each account's own flag, and nothing here limits
                            // it to a single row.
                            if (a.isDefault) Text(stringResource(R.string.vcs_default_badge), fontSize = 11.sp, color = c.accent)
                        }
                    }
                }
            }
        }

        // The error line is the last child of the scrolling column, so it appears below both
        // sections.
        state.error?.let { Text(it, fontSize = 13.sp, color = c.danger) }
    }
}

/**
 * Draws a rounded action button that is disabled while loading. The primary flag picks between a
 * filled button in the accent colors and a tonal button on a faint tint of the primary text color.
 */
@Composable
private fun Pill(label: String, loading: Boolean, onClick: () -> Unit, primary: Boolean) {
    val c = CodegTheme.colors
    if (primary) {
        Button(
            onClick = onClick, enabled = !loading, shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = c.accent, contentColor = c.onAccent,
            ),
        ) {
            // The spinner uses onAccent so that it stays visible on the accent-colored container.
            if (loading) CircularProgressIndicator(modifier = Modifier.size(15.dp), strokeWidth = 2.dp, color = c.onAccent)
            else Text(label, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        }
    } else {
        FilledTonalButton(
            onClick = onClick, enabled = !loading, shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.filledTonalButtonColors(
                containerColor = c.textPrimary.copy(alpha = 0.06f), contentColor = c.textPrimary,
            ),
        ) {
            // The tonal container is only 6 percent opaque, so the spinner here uses the accent
            // color instead.
            if (loading) CircularProgressIndicator(modifier = Modifier.size(15.dp), strokeWidth = 2.dp, color = c.accent)
            else Text(label, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
