/*
 * Shows the jump-to-latest button. A click turns the stick flag on and then animates the list down
 * to the item just after the last timeline node.
 */
package app.codeg.android.feature.sessiondetail

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import app.codeg.android.feature.sessiondetail.timeline.TimelineNode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class JumpToLatestContent(
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val nodes: List<TimelineNode>,
    private val stick: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        JumpToLatestButton {
            // The flag is set right away in the click handler, before the launched scroll runs, so
            // it is already true when the animation starts.
            stick.value = true
            // Index nodes.size is the bottom anchor item after the last node
            scope.launch {
                // animateScrollToItem is a suspend function, so it runs in the held coroutine
                // scope and not directly in the click callback.
                listState.animateScrollToItem(nodes.size)
            }
        }
    }
}
