/*
 * Renders the Search tab as a text field over a body chosen from the view model's state. Typing
 * goes to the view model through SearchQueryChange, and the keyboard's search action records the
 * term with submit(). The body switches between recent terms, an error with retry, a no-results
 * message and the result list. Both ui and recent are collected with the lifecycle, so collection
 * pauses while the screen is below the started state.
 */
package app.codeg.android.feature.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.EmptyState
import app.codeg.android.core.designsystem.component.InlineError
import app.codeg.android.core.designsystem.component.fieldColors
import app.codeg.android.core.designsystem.theme.CodegTheme

/** 「搜索」标签页：搜索框；无输入时列出最近搜索，有输入时列出结果、无结果或失败重试。 */
@Composable
fun SearchScreen(onOpenConversation: (Int) -> Unit, viewModel: SearchViewModel = hiltViewModel()) {
    val ui = viewModel.ui.collectAsStateWithLifecycle()
    val recent = viewModel.recent.collectAsStateWithLifecycle()
    // derivedStateOf narrows ui to the query string, so readers of query.value recompose only when
    // the text changes, not on every results or searching update.
    val query = remember { derivedStateOf { ui.value.query } }
    val colors = CodegTheme.colors
    Column(Modifier.fillMaxSize()) {
        OutlinedTextField(
            value = query.value,
            onValueChange = remember(viewModel) { SearchQueryChange(viewModel) },
            label = { Text(stringResource(R.string.search_hint)) },
            leadingIcon = { Icon(Icons.Rounded.Search, contentDescription = null) },
            trailingIcon = { SearchTrailingContent(colors, viewModel, ui, query) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { viewModel.submit() }),
            colors = fieldColors(),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        )
        val state = ui.value
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
            when {
                // A blank query, including whitespace only, shows recent searches whatever results
                // or error the state still holds.
                state.query.isBlank() -> {
                    val items = recent.value
                    LazyColumn(Modifier.fillMaxSize()) {
                        // The header with the clear button is added only when there are recent
                        // terms; with none, the list is empty.
                        if (items.isNotEmpty()) {
                            item {
                                Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                                    Text(stringResource(R.string.search_recent), style = MaterialTheme.typography.labelLarge, color = colors.textSecondary, modifier = Modifier.weight(1f))
                                    TextButton(onClick = remember(viewModel) { ClearRecentRef(viewModel) }) { Text(stringResource(R.string.search_clear), color = colors.accent) }
                                }
                            }
                        }
                        val onUse = UseRecentRef(viewModel)
                        items(items.size, key = RecentListKeyAt({ it }, items), contentType = RecentListContentTypeAt(RecentListNullContentType, items)) {
                            RecentListItemContent(items, onUse, colors, it)
                        }
                    }
                }
                // Errors are checked before emptiness because a failed search leaves results
                // empty; in the other order a failure would read as no results.
                state.error != null -> InlineError(Icons.Rounded.Search, stringResource(R.string.search_failed), state.error, remember(viewModel) { RetryRef(viewModel) })
                // The !searching check keeps the no-results message from flashing while a search
                // is pending. During the 300 ms delay searching is already true, so the else
                // branch shows the previous results, which may be empty.
                state.results.isEmpty() && !state.searching ->
                    EmptyState(Icons.Rounded.Search, stringResource(R.string.search_no_results), subtitle = stringResource(R.string.search_no_results_for, state.query.trim()))
                else -> LazyColumn(Modifier.fillMaxSize()) { searchResultItems(state.results, viewModel, onOpenConversation, ui) }
            }
        }
    }
}
