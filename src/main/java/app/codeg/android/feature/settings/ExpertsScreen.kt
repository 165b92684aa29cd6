/*
 * Renders the expert catalogue from ExpertsViewModel's state by phase: a full-screen loading view,
 * an inline error with a retry, or a pull-to-refresh list. The loaded list groups experts by
 * category, orders the groups by ExpertCategory.rank and the rows in each group by title, and
 * shows a refresh banner on top when a later load failed. The open detail is drawn as a dialog
 * outside the phase switch, and closing it calls closeDetail. ExpertRow and ExpertDetail draw one
 * row and the dialog from an ExpertListItem.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.School
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.EmptyState
import app.codeg.android.core.designsystem.component.InlineError
import app.codeg.android.core.designsystem.component.LoadingView
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.ExpertListItem

/** 专家：按类别分组（类别顺序见 [ExpertCategory]），点行看详情；下拉刷新。 */
@Composable
internal fun ExpertsContent(viewModel: ExpertsViewModel = hiltViewModel()) {
    // Keeps the State itself as well as its value, because the banner item takes the State.
    val uiState = viewModel.ui.collectAsStateWithLifecycle()
    val ui = uiState.value
    val colors = CodegTheme.colors
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        when (ui.phase) {
            ExpertsPhase.LOADING -> LoadingView(stringResource(R.string.experts_loading_experts))
            // Retry calls load; a missing message falls back to the unknown-error text.
            ExpertsPhase.FAILED -> InlineError(
                Icons.Rounded.School,
                stringResource(R.string.experts_couldnt_load),
                ui.error ?: stringResource(R.string.experts_unknown_error),
                viewModel::load,
            )
            // refreshing drives the spinner, and pulling calls load, which keeps the list and sets
            // refreshing once loaded.
            ExpertsPhase.LOADED -> PullToRefreshBox(ui.refreshing, viewModel::load, Modifier.fillMaxSize()) {
                LazyColumn(contentPadding = PaddingValues(16.dp, 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    if (ui.refreshError != null) item { ExpertsRefreshBannerItem(viewModel, uiState) }
                    if (ui.experts.isEmpty()) {
                        // Shown as a list item, so pull-to-refresh still works on an empty
                        // catalogue.
                        item { EmptyState(Icons.Rounded.School, stringResource(R.string.experts_no_experts), subtitle = stringResource(R.string.experts_no_experts_message)) }
                    }
                    // groupBy keeps first-seen order and sortedBy is stable, so categories of
                    // equal rank stay in the order they first appear.
                    ui.experts.groupBy { it.category }.toList().sortedBy { ExpertCategory.rank(it.first) }.forEach { (key, rows) ->
                        item { ExpertsGroupHeader(ExpertCategory.label(key), rows, colors) }
                        expertsItems(rows.sortedBy { it.metadata.title() }, viewModel)
                    }
                }
            }
        }
    }
    // Drawn after the Box, so the dialog lies above whatever phase is shown.
    ui.detail?.let { ExpertDetail(it, viewModel::closeDetail) }
}

/** One expert: title and description. */
@Composable
internal fun ExpertRow(expert: ExpertListItem, onClick: () -> Unit) {
    val c = CodegTheme.colors
    SettingsCard {
        SettingRow(Modifier.clickable(onClick = onClick)) {
            Column(Modifier.weight(1f)) {
                Text(expert.metadata.title(), color = c.textPrimary, fontSize = 15.sp)
                // The description is cut to two lines here; the detail dialog shows all of it.
                Text(expert.metadata.desc(), color = c.textTertiary, fontSize = 12.sp, maxLines = 2)
            }
        }
    }
}

/** An expert's description and its prompt. */
@Composable
private fun ExpertDetail(expert: ExpertListItem, onDismiss: () -> Unit) {
    val colors = CodegTheme.colors
    SettingsDialog(title = { ExpertDetailTitle(expert) }, onDismiss = onDismiss, close = { ExpertDetailCloseButton(onDismiss, colors) }) {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(expert.metadata.desc(), color = colors.textSecondary, fontSize = 14.sp)
            SectionTitle(stringResource(R.string.experts_preview))
            // The prompt is shown in monospace inside a scrolling column, so long prompts scroll
            // within the dialog.
            Text(expert.content, color = colors.textPrimary, fontSize = 13.sp, fontFamily = FontFamily.Monospace)
        }
    }
}
