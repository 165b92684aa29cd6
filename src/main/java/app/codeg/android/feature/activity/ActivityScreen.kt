package app.codeg.android.feature.activity

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.History
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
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
import app.codeg.android.feature.sessions.SessionRow

/** 「动态」标签页：「运行中」与「最近」两组会话，下拉刷新，点开一个会话。 */
@Composable
fun ActivityScreen(onOpenConversation: (Int) -> Unit, viewModel: ActivityViewModel = hiltViewModel()) {
    val ui = viewModel.ui.collectAsStateWithLifecycle()
    val state = ui.value
    val c = CodegTheme.colors
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        when {
            state.loading -> LoadingView(stringResource(R.string.common_loading))
            state.sections.isEmpty() && state.error != null ->
                InlineError(Icons.Rounded.Bolt, stringResource(R.string.common_error_generic), state.error, viewModel::refresh)
            else -> PullToRefreshBox(isRefreshing = state.refreshing, onRefresh = viewModel::refresh, modifier = Modifier.fillMaxSize()) {
                LazyColumn(Modifier.fillMaxSize()) {
                    if (state.sections.isEmpty()) {
                        item {
                            EmptyState(
                                Icons.Rounded.History,
                                stringResource(R.string.activity_empty_title),
                                Modifier.fillMaxWidth(),
                                subtitle = stringResource(R.string.activity_empty_message),
                            )
                        }
                    }
                    state.sections.forEach { section ->
                        item(key = "header:${section.key}") {
                            Text(
                                stringResource(if (section.kind == ActivityKind.RUNNING) R.string.activity_running else R.string.activity_recent),
                                style = MaterialTheme.typography.labelLarge,
                                color = c.textSecondary,
                                modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 4.dp),
                            )
                        }
                        items(section.rows, key = { "${section.key}:${it.summary.id}" }) { row ->
                            SessionRow(row.summary, onClick = { onOpenConversation(row.summary.id) }, folderName = row.folderName)
                        }
                    }
                }
            }
        }
    }
}
