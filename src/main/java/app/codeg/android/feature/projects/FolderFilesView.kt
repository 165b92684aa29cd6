package app.codeg.android.feature.projects

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.rounded.Folder
import androidx.compose.material.icons.rounded.FolderOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.EmptyState
import app.codeg.android.core.designsystem.component.InlineError
import app.codeg.android.core.designsystem.component.LoadingView
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.DirectoryItem
import app.codeg.android.core.model.FilePreviewContent
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage

/** The Files tab: the folder's tree one directory at a time, and a file's text with line numbers. */
@Composable
fun FolderFilesView(client: CodegClient, root: String) {
    val stack = remember(root) { mutableStateOf(listOf<String>()) }
    val previewPath = remember(root) { mutableStateOf<String?>(null) }
    val preview = previewPath.value
    if (preview != null) {
        FilePreview(client, root, preview) { previewPath.value = null }
        return
    }
    val colors = CodegTheme.colors
    val dir = stack.value.lastOrNull().orEmpty()
    var items by remember { mutableStateOf<List<DirectoryItem>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var attempt by remember { mutableStateOf(0) }
    LaunchedEffect(root, dir, attempt) {
        items = null
        error = null
        runCatching { client.listFileTree(root, dir) }.onSuccess { items = it }.onFailure { error = it.displayMessage() }
    }
    val list = items
    when {
        error != null -> InlineError(Icons.Rounded.FolderOpen, stringResource(R.string.files_load_failed), error.orEmpty(), { attempt++ })
        list == null -> LoadingView(stringResource(R.string.common_loading))
        else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)) {
            if (stack.value.isNotEmpty()) item { ParentDirectoryItem(stack, colors) }
            if (list.isEmpty()) {
                item {
                    EmptyState(Icons.Rounded.FolderOpen, stringResource(R.string.files_empty_folder), subtitle = stringResource(R.string.files_empty_folder_message))
                }
            }
            items(list.size, key = ItemKeyAt({ it.path }, list), contentType = ItemContentTypeAt(NoContentType, list)) { index ->
                FolderItemContent(index, list, stack, previewPath)
            }
        }
    }
}

/** One tree entry: a folder or file icon and the name; a tap opens it. */
@Composable
internal fun FileRow(item: DirectoryItem, onClick: () -> Unit) {
    val colors = CodegTheme.colors
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).clickable(onClick = onClick).padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Icon(
            if (item.isDir) Icons.Rounded.Folder else Icons.Outlined.Description,
            contentDescription = null,
            tint = if (item.isDir) colors.accent else colors.textTertiary,
            modifier = Modifier.size(20.dp),
        )
        Text(item.name, color = colors.textPrimary, fontFamily = FontFamily.Monospace, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** A file's text read through the preview endpoint, one numbered line per row; the header goes back. */
@Composable
private fun FilePreview(client: CodegClient, root: String, path: String, onBack: () -> Unit) {
    val colors = CodegTheme.colors
    var content by remember { mutableStateOf<FilePreviewContent?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var attempt by remember { mutableStateOf(0) }
    LaunchedEffect(root, path, attempt) {
        error = null
        runCatching { client.readFilePreview(root, path) }.onSuccess { content = it }.onFailure { error = it.displayMessage() }
    }
    Column(Modifier.fillMaxSize()) {
        BackRow(onBack) {
            Text(path, color = colors.textPrimary, fontSize = 13.sp, fontFamily = FontFamily.Monospace, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        val text = content?.content
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            when {
                error != null -> InlineError(Icons.Outlined.Description, stringResource(R.string.files_read_failed), error.orEmpty(), { attempt++ })
                text == null -> LoadingView(stringResource(R.string.common_loading))
                text.isEmpty() -> EmptyState(Icons.Outlined.Description, stringResource(R.string.files_empty_file), subtitle = stringResource(R.string.files_empty_file_message))
                else -> {
                    val lines = text.removeSuffix("\n").lines()
                    val gutter = (lines.size.toString().length * 8 + 14).dp
                    LazyColumn(Modifier.fillMaxSize()) {
                        items(lines.size) { FileLineContent(it, lines[it], gutter, colors) }
                    }
                }
            }
        }
    }
}

/** The top row of a page inside a tab: back, then [content]. */
@Composable
internal fun BackRow(onBack: () -> Unit, content: @Composable () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onBack).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Icon(Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.common_back), tint = CodegTheme.colors.accent, modifier = Modifier.size(18.dp))
        content()
    }
}
