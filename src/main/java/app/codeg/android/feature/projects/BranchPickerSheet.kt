/*
 * Shows the current branch as a pill and runs the branch-switching dialog against
 * ProjectDetailViewModel. The dialog loads the folder's local and remote branches through the
 * client held in the model's ui state. It keeps the filter text, the new branch name, a working
 * flag and the last error in local state. Every switch or create goes through one local helper,
 * which expects each model action to return null on success or a message to show. On success the
 * dialog closes; on a message the dialog stays open, shows the message and re-enables its
 * controls.
 */
package app.codeg.android.feature.projects

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Commit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.designsystem.component.LoadingView
import app.codeg.android.core.designsystem.component.PrimaryButton
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.GitBranchList
import app.codeg.android.core.network.displayMessage
import kotlinx.coroutines.launch

/** The current branch as a small pill. */
@Composable
fun BranchPill(branch: String) {
    val colors = CodegTheme.colors
    // RoundedCornerShape(50) means 50 percent, so both ends stay fully round whatever the width of
    // the branch name.
    Row(
        Modifier.background(colors.bgMuted, RoundedCornerShape(50)).padding(horizontal = 10.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Icon(Icons.Rounded.Commit, contentDescription = null, tint = colors.accent, modifier = Modifier.size(14.dp))
        Text(branch, color = colors.textPrimary, fontSize = 12.sp, fontFamily = FontFamily.Monospace)
    }
}

/** Switch branch: local and remote branches (filtered), a tap switches; or create a new branch. */
@Composable
fun BranchPickerSheet(model: ProjectDetailViewModel, onDismiss: () -> Unit) {
    val colors = CodegTheme.colors
    val ui by model.ui.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // A null list means the branches have not arrived yet. The loading view shows only while both
    // this list and error are null.
    var branches by remember { mutableStateOf<GitBranchList?>(null) }
    var filter by remember { mutableStateOf("") }
    var newName by remember { mutableStateOf("") }
    var working by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val path = ui.folder?.path
    // Keyed on the folder path, so opening the dialog for a different folder reloads the list.
    // With no client or no path in the ui state, the effect returns without loading anything and
    // without setting an error.
    LaunchedEffect(path) {
        val client = ui.client ?: return@LaunchedEffect
        runCatching { client.gitListBranches(path ?: return@LaunchedEffect) }.onSuccess { branches = it }.onFailure { error = it.displayMessage() }
    }
    // working is set before launching, so the rows and the create button disable at once. The
    // action's result replaces error, which means a later success also clears an earlier message
    // before the dialog is dismissed.
    fun run(action: suspend () -> String?) {
        working = true
        scope.launch {
            error = action()
            working = false
            if (error == null) onDismiss()
        }
    }
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(colors.bgElevated).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(stringResource(R.string.branch_switch_branch), color = colors.textPrimary, fontSize = 17.sp)
            CodegTextField(filter, { filter = it }, stringResource(R.string.branch_filter))
            val list = branches
            if (list == null && error == null) LoadingView(stringResource(R.string.branch_loading))
            if (list != null) {
                LazyColumn(Modifier.fillMaxWidth().heightIn(max = 320.dp)) {
                    // Both sections come from one loop. Each string resource id serves as the
                    // section title and also records whether a name came from the local or the
                    // remote list.
                    listOf(R.string.branch_local to list.local, R.string.branch_remote to list.remote).forEach { (title, names) ->
                        val shown = names.filter { it.contains(filter.trim(), ignoreCase = true) }
                        // A heading is added only when at least one name passes the filter. A
                        // filter that hides every remote branch therefore hides the Remote heading
                        // too.
                        if (shown.isNotEmpty()) item { Text(stringResource(title), color = colors.textTertiary, fontSize = 12.sp, modifier = Modifier.padding(top = 6.dp)) }
                        // Each item key joins the resource id and the name, so a local and a
                        // remote branch with the same name stay separate items.
                        shown.forEach { name ->
                            item(key = "$title:$name") {
                                Row(
                                    Modifier.fillMaxWidth().clickable(enabled = !working) {
                                        // isRemote depends only on the section the row sits in,
                                        // not on the shape of the name.
                                        run { model.switchBranch(name, isRemote = title == R.string.branch_remote) }
                                    }.padding(vertical = 10.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text(name, color = colors.textPrimary, fontFamily = FontFamily.Monospace, modifier = Modifier.weight(1f))
                                    // The check mark appears only on the local branch equal to
                                    // ui.currentBranch. A remote branch of the same name never
                                    // gets it.
                                    if (title == R.string.branch_local && name == ui.currentBranch) {
                                        Icon(Icons.Rounded.Check, contentDescription = null, tint = colors.accent, modifier = Modifier.size(18.dp))
                                    }
                                }
                            }
                        }
                    }
                }
            }
            CodegTextField(newName, { newName = it }, stringResource(R.string.branch_new_branch), monospace = true)
            // Failures from loading the list and from switch or create actions share this one
            // line. Each new action result overwrites the previous message.
            error?.let { Text(it, color = colors.danger, fontSize = 13.sp) }
            // The create button needs a non-blank name and no running action. The name is passed
            // to newBranch exactly as typed, untrimmed.
            PrimaryButton(
                stringResource(R.string.branch_create_branch),
                onClick = { run { model.newBranch(newName) } },
                enabled = newName.isNotBlank() && !working,
                loading = working,
                leadingIcon = Icons.Rounded.Add,
            )
        }
    }
}
