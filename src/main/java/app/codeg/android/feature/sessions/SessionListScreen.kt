/*
 * Shows the Chats tab from the view model's ui and sections flows. It picks one of four views: a
 * missing-token notice, a loading view, a full-screen error with retry, or the pull-to-refresh
 * list. The full-screen error is used only before any successful load. The list is a lazy column
 * holding an optional error banner, an empty placeholder, and a header for each section whose rows
 * are left out while the section's key is in the collapsed set.
 */
package app.codeg.android.feature.sessions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material.icons.rounded.Folder
import androidx.compose.material.icons.rounded.Forum
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.EmptyState
import app.codeg.android.core.designsystem.component.InlineError
import app.codeg.android.core.designsystem.component.LoadingView
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.designsystem.theme.colorFromHex
import app.codeg.android.core.model.ConversationSummary

/** 「会话」标签页：分组列表，下拉刷新；空、缺令牌与加载失败各有占位。 */
@Composable
fun SessionListScreen(onOpenConversation: (Int) -> Unit, viewModel: SessionListViewModel = hiltViewModel()) {
    // Collected with the lifecycle, so updates are only gathered while the screen is at least
    // started.
    val ui = viewModel.ui.collectAsStateWithLifecycle()
    val sections = viewModel.sections.collectAsStateWithLifecycle()
    // Starts empty, so every section begins expanded.
    val collapsed = rememberSaveable { mutableStateOf(emptySet<String>()) }
    val state = ui.value
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Branch order matters: a missing token beats loading, and loading beats an error, so an
        // old error never shows while a new server loads.
        when {
            state.missingToken -> EmptyState(Icons.Rounded.Key, stringResource(R.string.sessions_missing_token))
            state.loading -> LoadingView(stringResource(R.string.common_loading))
            // An error takes the whole screen only while nothing has loaded yet; once loaded is
            // true, the else branch keeps the list on screen.
            !state.loaded && state.error != null -> InlineError(
                icon = Icons.Rounded.Forum,
                title = stringResource(R.string.sessions_load_failed),
                message = state.error,
                onRetry = viewModel::refresh,
            )
            else -> PullToRefreshBox(
                isRefreshing = state.refreshing,
                onRefresh = viewModel::refresh,
                modifier = Modifier.fillMaxSize(),
            ) {
                SessionListContent(collapsed, onOpenConversation, viewModel, sections, ui)
            }
        }
    }
}

/** The grouped list: an error banner on top, then each section's header and, unless collapsed, its rows. */
@Composable
internal fun SessionList(
    sections: List<SessionSection>,
    collapsed: Set<String>,
    onToggleSection: (String) -> Unit,
    onOpenConversation: (Int) -> Unit,
    onPinConversation: (ConversationSummary) -> Unit,
    errorMessage: String?,
    onRefresh: () -> Unit,
    onDismissError: () -> Unit,
) {
    val c = CodegTheme.colors
    LazyColumn(Modifier.fillMaxSize()) {
        // The banner is its own keyed item at the top, so it can appear or disappear without
        // disturbing the section items.
        if (errorMessage != null) {
            item(key = "error") {
                Row(
                    Modifier.fillMaxWidth().padding(12.dp).background(c.danger.copy(alpha = 0.12f), RoundedCornerShape(12.dp))
                        .padding(start = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The message takes the remaining width, which keeps both buttons at the end
                    // of the row.
                    Text(errorMessage, color = c.danger, style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
                    TextButton(onClick = onRefresh) { Text(stringResource(R.string.common_retry), color = c.accent) }
                    TextButton(onClick = onDismissError) { Text(stringResource(R.string.common_dismiss), color = c.textSecondary) }
                }
            }
        }
        // With no sections the placeholder is shown, below the banner when there is one.
        if (sections.isEmpty()) {
            item(key = "empty") {
                EmptyState(
                    Icons.Rounded.Forum,
                    stringResource(R.string.sessions_empty_title),
                    Modifier.fillMaxWidth(),
                    subtitle = stringResource(R.string.sessions_empty_message),
                )
            }
        }
        // isCollapsed is read outside the item lambdas, so a collapsed section's rows are not
        // added to the list at all rather than merely hidden.
        sections.forEach { section ->
            val isCollapsed = section.key in collapsed
            // Header and row keys both derive from the section key, so items keep their identity
            // as sections open, close or move.
            item(key = "header:${section.key}") {
                // sectionStyle is composable, so it is called inside the item content, where theme
                // colours can be read.
                val style = sectionStyle(section)
                CollapsibleSectionHeader(
                    icon = style.icon,
                    tint = style.tint,
                    label = style.label,
                    count = section.conversations.size,
                    collapsed = isCollapsed,
                    onToggle = { onToggleSection(section.key) },
                    modifier = Modifier.padding(horizontal = 8.dp),
                )
            }
            if (!isCollapsed) {
                // Each row's key is the section key plus the conversation id, for example
                // "pinned:42".
                items(section.conversations, key = { "${section.key}:${it.id}" }) { summary ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        SessionRow(summary, onClick = { onOpenConversation(summary.id) }, modifier = Modifier.weight(1f))
                        // The icon, label and tint all follow isPinned: a filled icon in the
                        // accent colour when pinned, an outlined one in the tertiary colour
                        // otherwise.
                        IconButton(onClick = { onPinConversation(summary) }) {
                            Icon(
                                if (summary.isPinned) Icons.Rounded.PushPin else Icons.Outlined.PushPin,
                                stringResource(if (summary.isPinned) R.string.sessionactions_unpin else R.string.sessionactions_pin),
                                tint = if (summary.isPinned) c.accent else c.textTertiary,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Picks the header icon, tint and label for each section kind. Folders use their own name and
 * colour, falling back to the accent colour when colorFromHex returns null; Pinned and Other use
 * the label the view model built.
 */
@Composable
private fun sectionStyle(section: SessionSection): SectionStyle {
    val c = CodegTheme.colors
    return when (val kind = section.kind) {
        SectionKind.Pinned -> SectionStyle(Icons.Rounded.PushPin, c.accent, section.label)
        is SectionKind.Folder -> SectionStyle(Icons.Rounded.Folder, colorFromHex(kind.colorHex) ?: c.accent, kind.name)
        SectionKind.Other -> SectionStyle(Icons.Rounded.Forum, c.textTertiary, section.label)
    }
}
