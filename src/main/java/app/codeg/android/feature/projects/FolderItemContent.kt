/*
 * Shows one entry of a directory listing as a FileRow and wires its click to the shared navigation
 * state that the caller passes in.
 */
package app.codeg.android.feature.projects

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import app.codeg.android.core.model.DirectoryItem

@Composable
internal fun FolderItemContent(
    index: Int,
    items: List<DirectoryItem>,
    stack: MutableState<List<String>>,
    previewPath: MutableState<String?>,
) {
    val item = items[index]
    // Directories are opened by pushing them onto the stack; files are previewed
    val onClick: () -> Unit =
        remember(item) {
            {
                if (item.isDir) {
                    // A new list is assigned rather than the old one changed, so the state change
                    // is seen and readers recompose.
                    stack.value = stack.value + item.path
                } else {
                    previewPath.value = item.path
                }
            }
        }
    FileRow(item = item, onClick = onClick)
}
