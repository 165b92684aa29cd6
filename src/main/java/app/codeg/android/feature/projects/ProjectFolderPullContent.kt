/*
 * Shows the folder list as a single lazy item: one card holding every folder from the current UI
 * state, sorted by sortedFolders, with each row opening its folder by id.
 */
package app.codeg.android.feature.projects

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.codeg.android.core.designsystem.component.GlassCard
import app.codeg.android.core.designsystem.theme.CodegColors

/**
 * Pull-to-refresh content of the project list: all folders, sorted, in one card
 * with hairline dividers between rows.
 */
@Composable
internal fun BoxScope.ProjectFolderPullContent(
    ui: State<ProjectsUiState>,
    colors: CodegColors,
    onOpenFolder: (Int) -> Unit,
) {
    // The list fills the whole box, and the 88 dp bottom padding leaves room below the last row.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 88.dp),
    ) {
        item {
            GlassCard(padding = 0.dp) {
                // The rows are read from ui.value and built all at once inside this one item, not
                // one lazy item per folder.
                sortedFolders(ui.value.folders).forEachIndexed { index, detail ->
                    if (index > 0) {
                        // Skipping index 0 draws a divider only between rows, so three folders
                        // give two dividers, each inset 66 dp from the start.
                        HorizontalDivider(
                            modifier = Modifier.padding(start = 66.dp),
                            color = colors.hairline,
                        )
                    }
                    FolderRow(
                        detail,
                        ui.value.runningCount(detail.id),
                        onClick = { onOpenFolder(detail.id) },
                    )
                }
            }
        }
    }
}
