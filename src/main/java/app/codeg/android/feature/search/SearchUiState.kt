/*
 * Immutable snapshot of the search screen's query, matching conversation summaries, loading flag
 * and error message.
 */
package app.codeg.android.feature.search

import app.codeg.android.core.model.ConversationSummary

/**
 * Every field has a default, so a no-argument instance is the idle state: empty query, no results,
 * not searching, no error.
 */
data class SearchUiState(
    val query: String = "",
    val results: List<ConversationSummary> = emptyList(),
    val folderNames: Map<Int, String> = emptyMap(),
    val searching: Boolean = false,
    val error: String? = null,
)
