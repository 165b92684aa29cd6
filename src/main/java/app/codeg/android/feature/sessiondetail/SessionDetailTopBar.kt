/*
 * Draws the conversation's top bar and keeps four pieces of local UI state: the action menu, the
 * status menu, the rename text and the delete confirmation. Each menu item closes the action menu
 * first. It then either opens a follow-up (status menu, rename dialog, delete dialog) or calls the
 * view model directly, as pin does. The overflow actions exist only once the summary has loaded.
 * The rename and delete dialogs are drawn after the bar, so they overlay the whole screen.
 */
package app.codeg.android.feature.sessiondetail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.designsystem.theme.CodegColors
import app.codeg.android.core.model.ConversationStatus

/**
 * Top bar of the conversation: back, title, the agent options button and the conversation
 * actions (rename, pin, status, delete after confirmation). Deleting goes back.
 */
@Composable
internal fun SessionDetailTopBar(
    colors: CodegColors,
    titleText: String,
    onBack: () -> Unit,
    viewModel: SessionDetailViewModel,
    showAgentOptions: MutableState<Boolean>,
    uiState: SessionDetailUiState,
) {
    // These flags are held with remember, so they survive recomposition but not leaving
    // composition. Menus and dialogs start closed each time the bar is composed anew.
    var menu by remember { mutableStateOf(false) }
    var statusMenu by remember { mutableStateOf(false) }
    // Null hides the rename dialog. A non-null string is both the open flag and the text being
    // edited, so an empty title still opens the dialog with an empty field.
    var renaming by remember { mutableStateOf<String?>(null) }
    var confirmDelete by remember { mutableStateOf(false) }
    // The overflow button and both dropdowns are emitted only while this is non-null, so a new
    // task, or a screen still loading, shows only back and the options button.
    val summary = uiState.summary
    TopAppBar(
        title = { Text(titleText, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.common_back), tint = colors.textPrimary)
            }
        },
        actions = {
            IconButton(onClick = { showAgentOptions.value = true }) {
                // This button is shown even before the summary loads. It only sets the
                // caller-owned flag, and the caller decides what that flag opens.
                Icon(Icons.Rounded.Tune, stringResource(R.string.session_agent_options), tint = colors.textSecondary)
            }
            if (summary != null) {
                IconButton(onClick = { menu = true }) {
                    Icon(Icons.Rounded.MoreVert, stringResource(R.string.sessionactions_session_actions), tint = colors.textSecondary)
                }
                // Both dropdowns sit in the actions row beside the overflow button. The status
                // list is a second dropdown opened after the first closes, not a nested submenu.
                DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                    DropdownMenuItem(text = { Text(stringResource(R.string.sessionactions_rename)) }, onClick = {
                        menu = false
                        renaming = summary.trimmedTitle.orEmpty()
                    })
                    // The label follows the summary. togglePin flips isPinned in state right away,
                    // so the next recomposition shows the opposite label.
                    DropdownMenuItem(
                        text = { Text(stringResource(if (summary.isPinned) R.string.sessionactions_unpin else R.string.sessionactions_pin)) },
                        onClick = {
                            menu = false
                            viewModel.togglePin()
                        },
                    )
                    DropdownMenuItem(text = { Text(stringResource(R.string.sessionactions_change_status)) }, onClick = {
                        menu = false
                        statusMenu = true
                    })
                    // Delete only raises the confirmation flag. Nothing reaches the view model
                    // until the dialog below is confirmed.
                    DropdownMenuItem(text = { Text(stringResource(R.string.common_delete), color = colors.danger) }, onClick = {
                        menu = false
                        confirmDelete = true
                    })
                }
                DropdownMenu(expanded = statusMenu, onDismissRequest = { statusMenu = false }) {
                    // Every status is listed in declaration order, with a label built from its
                    // wire value. For example, a wire value in_progress becomes "In progress":
                    // underscores become spaces and the first character is uppercased.
                    ConversationStatus.entries.forEach { status ->
                        DropdownMenuItem(
                            text = { Text(status.wire.replace('_', ' ').replaceFirstChar { it.uppercase() }) },
                            onClick = {
                                statusMenu = false
                                viewModel.setStatus(status)
                            },
                        )
                    }
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent, titleContentColor = colors.textPrimary),
    )
    // The text field writes straight back into renaming, so each keystroke recomposes with the new
    // text. Save sends that text, and the view model trims it and ignores a blank result.
    renaming?.let { current ->
        AlertDialog(
            onDismissRequest = { renaming = null },
            title = { Text(stringResource(R.string.sessionactions_rename_session)) },
            text = { CodegTextField(current, { renaming = it }, stringResource(R.string.sessionactions_rename)) },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.rename(current)
                    renaming = null
                }) { Text(stringResource(R.string.common_save)) }
            },
            dismissButton = { TextButton(onClick = { renaming = null }) { Text(stringResource(R.string.common_cancel)) } },
        )
    }
    if (confirmDelete) {
        // Confirming clears the flag before calling delete, so the dialog closes at once. onBack
        // is handed to the view model, which decides when to call it.
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text(stringResource(R.string.sessionactions_delete_session_confirm)) },
            text = { Text(stringResource(R.string.sessionactions_delete_session_message)) },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete = false
                    viewModel.delete(onBack)
                }) { Text(stringResource(R.string.common_delete), color = colors.danger) }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text(stringResource(R.string.common_cancel)) } },
        )
    }
}
