/*
 * Draws the session timeline as a lazy column with one row per TimelineNode and then one fixed
 * bottom anchor item. The anchor comes after all nodes, so its index equals nodes.size. That is
 * the index JumpToLatestContent scrolls to, so this item order has to stay as it is.
 */
package app.codeg.android.feature.sessiondetail

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.codeg.android.feature.sessiondetail.timeline.NodeBody
import app.codeg.android.feature.sessiondetail.timeline.NodeContent
import app.codeg.android.feature.sessiondetail.timeline.TimelineNode
import app.codeg.android.feature.sessiondetail.timeline.TimelineRow

internal class TimelineListContent(
    private val listState: LazyListState,
    private val nodes: List<TimelineNode>,
) {
    @Composable
    fun Content() {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(start = 12.dp, top = 8.dp, end = 16.dp, bottom = 12.dp),
        ) {
            // Compose needs keys that are unique within the list, so node ids must not repeat.
            // Stable keys let the list keep each item's state and the scroll position when nodes
            // are added or moved. contentType lets rows with the same contentTypeKey reuse each
            // other's composition.
            items(
                nodes,
                key = { it.id },
                contentType = { it.contentTypeKey },
            ) { node ->
                TimelineRow(
                    node.marker,
                    node.connectTop,
                    node.connectBottom,
                    node.startsGroup,
                    // Assistant blocks are not animated on placement
                    if (node.content is NodeContent.AssistantBlock) Modifier else Modifier.animateItem(),
                    node.rail,
                ) {
                    // TimelineRow draws the marker, connectors and rail from the node's fields.
                    // The node's own content is handed off to NodeBody.
                    NodeBody(node)
                }
            }
            // Trailing item used as the scroll target for "jump to latest"
            // One dp tall so the anchor takes almost no visible space.
            item(key = "__timeline_bottom_anchor__", content = SessionDetailScreenLambdas.timelineBottomAnchor)
        }
    }
}
