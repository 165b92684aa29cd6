/*
 * Shows a list of diff files inside a single lazy-list item by handing them all to DiffView.
 */
package app.codeg.android.feature.projects

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import app.codeg.android.core.designsystem.diff.DiffFile
import app.codeg.android.core.designsystem.diff.DiffView

@Composable
internal fun LazyItemScope.WorkingDiffItem(files: List<DiffFile>) {
    DiffView(files)
}
