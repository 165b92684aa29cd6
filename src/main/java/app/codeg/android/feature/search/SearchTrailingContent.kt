/*
 * Picks what the search field shows at its trailing end from two states: a progress spinner while
 * ui reports searching, otherwise a clear button when query is non-empty, otherwise nothing.
 */
package app.codeg.android.feature.search

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Clear
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.codeg.android.core.designsystem.theme.CodegColors

/**
 * 搜索框尾部：搜索中显示进度，有输入时显示清除按钮。
 */
@Composable
internal fun SearchTrailingContent(
    colors: CodegColors,
    viewModel: SearchViewModel,
    ui: State<SearchUiState>,
    query: State<String>,
) {
        // Searching is checked first, so the clear button stays hidden during a search even when
        // the query has text.
        if (ui.value.searching) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = colors.accent,
                strokeWidth = 2.dp,
            )
        } else if (query.value.isNotEmpty()) {
            // Clearing sends an empty string through onQueryChange, the same path that typing
            // takes.
            IconButton(onClick = { viewModel.onQueryChange("") }) {
                Icon(
                    imageVector = Icons.Rounded.Clear,
                    contentDescription = null,
                )
            }
        }
    }
