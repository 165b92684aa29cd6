/*
 * Shows one project's details, driven by the view model's ui state. It shows a loading view until
 * a folder arrives, an inline error with retry if loading ends without one, and otherwise a header
 * plus segmented tabs over files, changes and commits views. The selected tab and the branch
 * picker and commit sheet flags are local remembered state, so they reset when the screen leaves
 * composition. The sheets are composed before the Scaffold. The commit sheet closes on commit and
 * asks the model to push when its callback passes true.
 */
package app.codeg.android.feature.projects

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.FolderOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegSegmented
import app.codeg.android.core.designsystem.component.CountBadge
import app.codeg.android.core.designsystem.component.InlineError
import app.codeg.android.core.designsystem.component.LivePulse
import app.codeg.android.core.designsystem.component.LoadingView
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.designsystem.theme.colorFromHex

@Composable
fun ProjectDetailScreen(onBack: () -> Unit, model: ProjectDetailViewModel = hiltViewModel()) {
    // Collection runs only while the lifecycle is at least STARTED, so the state stops updating
    // while the screen is in the background.
    val uiState by model.ui.collectAsStateWithLifecycle()
    val colors = CodegTheme.colors
    // Plain remember, not rememberSaveable, so the tab and open sheets are lost on configuration
    // change and the Files tab comes back.
    var tab by remember { mutableStateOf(ProjectTab.FILES) }
    var showBranchPicker by remember { mutableStateOf(false) }
    var showCommit by remember { mutableStateOf(false) }
    // The branch picker needs only the model, so unlike the commit sheet it is not gated on client
    // or folder being loaded.
    if (showBranchPicker) BranchPickerSheet(model) { showBranchPicker = false }

    val client = uiState.client
    val folder = uiState.folder
    // If showCommit is true but client or folder is still null, the sheet is skipped and the flag
    // stays set, so the sheet appears once both are present.
    if (showCommit && client != null && folder != null) {
        // The sheet is closed before push() is requested, so the push runs with the sheet already
        // dismissed.
        CommitSheet(
            model, client, folder.path,
            onDismiss = { showCommit = false },
            onCommitted = { push -> showCommit = false; if (push) model.push() },
        )
    }
    // Visibility comes from model state rather than a local flag, so the model opens and clears
    // this sheet.
    val cred = uiState.credentialPrompt
    if (cred != null) {
        // Keyed so a new prompt gets a fresh sheet state
        key(cred.id) { GitCredentialSheet(model, cred) }
    }

    Scaffold(
        containerColor = Color.Transparent,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        topBar = {
            TopAppBar(
                title = { Text(uiState.folder?.name ?: "Project") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Rounded.ChevronLeft, stringResource(R.string.common_back), tint = colors.accent)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent, titleContentColor = colors.textPrimary,
                ),
            )
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // Branch order matters: loading shows the spinner only when no folder exists yet. For
            // example, loading = true with a folder already present falls to the else branch, so a
            // reload keeps the content visible.
            when {
                uiState.loading && folder == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    LoadingView(stringResource(R.string.common_loading))
                }
                // Reached when loading has finished without a folder. Retry reloads the folder,
                // and the fallback text covers a null error.
                folder == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    InlineError(
                        icon = Icons.Rounded.FolderOpen,
                        title = stringResource(R.string.projects_load_failed),
                        message = uiState.error ?: "Folder not found",
                        onRetry = { model.load() },
                    )
                }
                else -> Column(Modifier.fillMaxSize()) {
                    // Falls back to the theme accent whenever colorFromHex yields null for the
                    // folder's color.
                    val swatch = colorFromHex(folder.color) ?: colors.accent
                    Header(
                        name = folder.name,
                        path = folder.path,
                        swatch = swatch,
                        branch = uiState.currentBranch,
                        runningCount = uiState.runningCount,
                        sessionCount = uiState.sessionCount,
                        onBranchClick = { showBranchPicker = true },
                    )
                    SegmentedTabs(tab = tab, onSelect = { tab = it })
                    Box(Modifier.fillMaxSize()) {
                        // Without a client, the header and tabs still render but the tab body
                        // stays empty.
                        if (client != null) {
                            when (tab) {
                                ProjectTab.FILES -> FolderFilesView(client = client, root = folder.path)
                                ProjectTab.CHANGES -> FolderChangesView(model, client, folder.path) { showCommit = true }
                                ProjectTab.COMMITS -> FolderCommitsView(model, client, folder.path)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lays out a colour tile, the name and path on one ellipsized line each, and a trailing row whose
 * items appear only when they have something to show.
 */
@Composable
private fun Header(
    name: String,
    path: String,
    swatch: Color,
    branch: String?,
    runningCount: Int,
    sessionCount: Int,
    onBranchClick: () -> Unit = {},
) {
    val colors = CodegTheme.colors
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The same swatch is drawn at 0.22 alpha for the fill and 0.45 for the border, giving a
        // light tile with a stronger outline.
        Box(
            Modifier.size(48.dp).clip(RoundedCornerShape(12.dp))
                .background(swatch.copy(alpha = 0.22f)).border(1.dp, swatch.copy(alpha = 0.45f), RoundedCornerShape(12.dp)),
        )
        // weight(1f) gives the text column only the width left over, so long names and paths
        // ellipsize instead of pushing the trailing row off screen.
        Column(Modifier.weight(1f)) {
            Text(name, color = colors.textPrimary, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(path, color = colors.textTertiary, fontSize = 11.sp, fontFamily = FontFamily.Monospace, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Row(
            Modifier.padding(top = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Clip comes before clickable so the touch ripple follows the pill shape.
            // RoundedCornerShape(50) means 50 percent corners, which gives fully rounded ends. The
            // pill is hidden, and the picker unreachable, while the branch is null.
            if (branch != null) Box(Modifier.clip(RoundedCornerShape(50)).clickable(onClick = onBranchClick)) { BranchPill(branch) }
            // With runningCount 0 the pulse and number are omitted entirely rather than showing 0.
            if (runningCount > 0) {
                Row(horizontalArrangement = Arrangement.spacedBy(3.dp), verticalAlignment = Alignment.CenterVertically) {
                    LivePulse(size = 7.dp)
                    Text(runningCount.toString(), color = colors.accent, fontSize = 11.sp)
                }
            }
            // The session badge likewise appears only for a positive count.
            if (sessionCount > 0) CountBadge(sessionCount)
        }
    }
}

/**
 * Maps the tab enum to positions: labels follow ProjectTab.entries declaration order, the selected
 * index comes from indexOf, and a tapped index is mapped back through all[it]. Reordering the enum
 * reorders the tabs.
 */
@Composable
private fun SegmentedTabs(tab: ProjectTab, onSelect: (ProjectTab) -> Unit) {
    val all = ProjectTab.entries
    CodegSegmented(
        labels = all.map { stringResource(it.labelRes) },
        selected = all.indexOf(tab),
        onSelect = { onSelect(all[it]) },
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
    )
}
