/*
 * Emits search results into a lazy list, one SessionRow per ConversationSummary. Rows are keyed by
 * the summary's id, so they keep their identity and animate when results change. The folder label
 * is looked up by folderId in the state's folderNames map at composition time. A summary whose
 * folder is missing from that map gets a null label.
 */
package app.codeg.android.feature.search

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.codeg.android.core.model.ConversationSummary
import app.codeg.android.feature.sessions.SessionRow

/**
 * Adds one animated SessionRow per summary, labelled with its folder name from the current state.
 */
internal fun LazyListScope.searchResultItems(
    items: List<ConversationSummary>,
    viewModel: SearchViewModel,
    onOpenConversation: (Int) -> Unit,
    uiState: State<SearchUiState>,
) {
    // The click lambda is remembered and rebuilt only when the view model, callback or summary
    // changes.
    items(items.size, key = SearchListKeyAt({ it.id }, items), contentType = SearchListContentTypeAt(SearchListNullContentType, items)) { index ->
        val summary = items[index]
        SessionRow(
            summary,
            remember(viewModel, onOpenConversation, summary) {
                { viewModel.openConversation(summary, onOpenConversation) }
            },
            Modifier.animateItem(),
            uiState.value.folderNames[summary.folderId],
        )
    }
}
