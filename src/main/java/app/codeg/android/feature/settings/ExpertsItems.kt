package app.codeg.android.feature.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

import app.codeg.android.core.model.ExpertListItem

/** One row per expert; tapping a row opens its detail. */
internal fun LazyListScope.expertsItems(
    rows: List<ExpertListItem>,
    viewModel: ExpertsViewModel,
) {
    // No key is given, so rows are tracked by position; each click passes its own expert.
    items(rows) { expert ->
        ExpertRow(expert, onClick = { viewModel.openDetail(expert) })
    }
}
