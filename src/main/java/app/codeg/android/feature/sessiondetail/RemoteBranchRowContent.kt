/*
 * Builds one row of a lazy branch list for remote-style names. The full name is what gets picked
 * and what the shared switching state is compared with, while the part after the first slash is
 * shown and matched against the worktree set and the current branch. No row is clickable while any
 * switch is in flight.
 */
package app.codeg.android.feature.sessiondetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class RemoteBranchRowContent(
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
        val value = items[index]
        // part after the first '/', or the whole name if there is none
        val display = value.substringAfter('/', value)
        val isWorktree = display in worktree
        val isButton = isWorktree && display != current
        val isCurrent = display == current
        val showSpinner = switching.value == value
        val isClickable = switching.value == null
        BranchRowItem(
            value,
            display,
            true,
            isButton,
            isCurrent,
            showSpinner,
            isClickable,
            { pickBranch(scope, switching, viewModel, onBack, onNewSession, value, display, true) },
        )
    }
}
