package app.codeg.android.feature.sessiondetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Row body for plain branch names: the name is both the value and the label, and false is passed
 * where RemoteBranchRowContent passes true.
 */
internal class LocalBranchRowContent(
    private val items: List<String>,
    private val worktree: Set<String>,
    private val current: String,
    private val scope: CoroutineScope,
    private val viewModel: SessionDetailViewModel,
    private val onBack: () -> Unit,
    private val onNewSession: (Int) -> Unit,
    private val switching: MutableState<String?>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val branch = items[index]
        val isWorktree = branch in worktree
        // Only a worktree branch that is not current becomes a button; the current branch is
        // marked instead.
        val isButton = isWorktree && branch != current
        val isCurrent = branch == current
        // The spinner shows only on the row whose name equals the pending switch.
        val showSpinner = switching.value == branch
        val isClickable = switching.value == null // disable all rows while a switch is in flight
        BranchRowItem(
            branch,
            branch,
            false,
            isButton,
            isCurrent,
            showSpinner,
            isClickable,
            { pickBranch(scope, switching, viewModel, onBack, onNewSession, branch, branch, false) },
        )
    }
}
