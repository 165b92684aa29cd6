package app.codeg.android.feature.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.designsystem.component.EmptyState
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.QuickMessage

/** 快捷消息：按顺序列出，点行编辑，行尾删除，右下角添加。 */
@Composable
internal fun QuickMessagesContent(model: QuickMessagesViewModel = hiltViewModel()) {
    val ui by model.ui.collectAsStateWithLifecycle()
    val c = CodegTheme.colors
    val editor = remember { mutableStateOf<EditorTarget?>(null) }
    Box(Modifier.fillMaxSize()) {
        if (ui.messages.isEmpty() && !ui.loading) {
            EmptyState(Icons.Rounded.Bolt, stringResource(R.string.quickmsg_empty_title), subtitle = ui.error ?: stringResource(R.string.quickmsg_empty_subtitle))
        }
        LazyColumn(contentPadding = PaddingValues(16.dp, 8.dp, 16.dp, 88.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            val keys = ItemKeyMapper({ (it as QuickMessage).id }, ui.messages)
            items(ui.messages.size, key = { keys(it)!! }, contentType = ItemContentTypeMapper(NullContentType, ui.messages)) { index ->
                val message = ui.messages[index]
                SettingsCard {
                    SettingRow(Modifier.clickable { editor.value = EditorTarget(message) }) {
                        Column(Modifier.weight(1f)) {
                            Text(message.title, color = c.textPrimary, fontSize = 15.sp)
                            Text(message.content, color = c.textTertiary, fontSize = 12.sp, maxLines = 2)
                        }
                        IconButton(onClick = { model.delete(message) }) { Icon(Icons.Rounded.Delete, stringResource(R.string.common_delete), tint = c.danger) }
                    }
                }
            }
        }
        AddButton({ editor.value = EditorTarget(null) }) { Icon(Icons.Rounded.Add, stringResource(R.string.quickmsg_new_cd)) }
    }
    editor.value?.let { target ->
        QuickMessageEditor(target.message, onDismiss = { editor.value = null }) { title, content ->
            model.save(target.message, title, content)
            editor.value = null
        }
    }
}

@Composable
private fun QuickMessageEditor(existing: QuickMessage?, onDismiss: () -> Unit, onSave: (String, String) -> Unit) {
    val title = remember { mutableStateOf(existing?.title.orEmpty()) }
    val content = remember { mutableStateOf(existing?.content.orEmpty()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(if (existing == null) R.string.quickmsg_new_title else R.string.quickmsg_edit_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                CodegTextField(title.value, { title.value = it }, stringResource(R.string.quickmsg_title_label))
                CodegTextField(content.value, { content.value = it }, stringResource(R.string.quickmsg_content_label), singleLine = false)
            }
        },
        confirmButton = {
            TextButton({ onSave(title.value, content.value) }, enabled = title.value.isNotBlank()) { Text(stringResource(R.string.common_save)) }
        },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(R.string.common_cancel)) } },
        containerColor = CodegTheme.colors.bgElevated,
    )
}
