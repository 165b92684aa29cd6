/*
 * Defines the data one timeline row carries: a gutter marker variant, the content to draw, and
 * flags that tell the rail whether to link this row to the rows above and below. Markers hold only
 * what the gutter needs, such as a tool's bucket and state, or whether a group contains an error.
 * A composition local supplies the scroll-to-node callback that footer links call.
 */
package app.codeg.android.feature.sessiondetail.timeline

import androidx.compose.runtime.staticCompositionLocalOf
import app.codeg.android.core.model.AgentType
import app.codeg.android.feature.sessiondetail.rendering.ToolBucket
import app.codeg.android.feature.sessiondetail.rendering.ToolCallState

/** Der Marker im Gutter einer Timeline-Zeile. */
sealed interface MarkerKind {
    data object User : MarkerKind

    data class Assistant(val agent: AgentType) : MarkerKind

    data object Reasoning : MarkerKind

    data class Tool(val bucket: ToolBucket, val state: ToolCallState) : MarkerKind

    /**
     * TranscriptTimeline sets error when any call in the group failed, and it always passes
     * streaming false for the groups it builds from stored turns.
     */
    data class ToolGroup(val error: Boolean, val streaming: Boolean) : MarkerKind

    data object Image : MarkerKind

    data object System : MarkerKind

    data object Plan : MarkerKind

    data object Thinking : MarkerKind

    data object Error : MarkerKind

    data object Compaction : MarkerKind

    data object Footer : MarkerKind
}

/**
 * Ein Knoten der Timeline: Marker, Inhalt und wie die Schiene ihn mit den Nachbarn verbindet.
 * [id] ist in der ganzen Timeline eindeutig.
 */
internal data class TimelineNode(
    val id: String,
    val marker: MarkerKind,
    val content: NodeContent,
    val connectTop: Boolean = false,
    val connectBottom: Boolean = false,
    val startsGroup: Boolean = false,
    val rail: RailStyle = RailStyle.Standalone,
) {
    /** Rows of one content type share compositions. */
    val contentTypeKey: String get() = content::class.java.simpleName
}

/** Scrolls the timeline to the node with the given id (e.g. a footer's question link). */
internal val LocalTimelineScroll = staticCompositionLocalOf<(String) -> Unit> { {} }
