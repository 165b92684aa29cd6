/*
 * Defines the closed set of content kinds a timeline node can carry: assistant markdown blocks,
 * reasoning, single or grouped tool calls, plans, images, errors, user, footer and system turns,
 * compaction, a thinking state and unsupported types. AssistantBlock, Reasoning and ToolGroup
 * carry a streaming flag, and Compaction carries a running flag.
 */
package app.codeg.android.feature.sessiondetail.timeline

import app.codeg.android.core.designsystem.markdown.MarkdownBlock
import app.codeg.android.core.model.ImageData
import app.codeg.android.core.model.MessageTurn
import app.codeg.android.core.model.PlanEntry
import app.codeg.android.feature.sessiondetail.rendering.ToolCallVM

/** Inhalt eines Timeline-Knotens. */
internal sealed interface NodeContent {
    /** Markdown-Block einer Assistenten-Antwort, optional noch im Streaming. */
    data class AssistantBlock(val block: MarkdownBlock, val streaming: Boolean = false) : NodeContent

    /** Modell-Überlegungen, optional noch im Streaming. */
    data class Reasoning(val text: String, val streaming: Boolean = false) : NodeContent

    /** Genau ein Tool-Call. */
    data class Tool(val vm: ToolCallVM) : NodeContent

    /** Mehrere Tool-Calls als Gruppe. */
    data class ToolGroup(val items: List<ToolCallVM>, val streaming: Boolean) : NodeContent

    data class Plan(val entries: List<PlanEntry>) : NodeContent

    data class Image(val image: ImageData, val caption: String?) : NodeContent

    data class Error(val message: String) : NodeContent

    data class User(val turn: MessageTurn) : NodeContent

    /**
     * questionId is nullable, so a footer can exist for a turn without one.
     */
    data class Footer(val turn: MessageTurn, val questionId: String?) : NodeContent

    data class System(val turn: MessageTurn) : NodeContent

    /**
     * As a data object, every Thinking node is the same single instance.
     */
    data object Thinking : NodeContent

    /**
     * Both counts are nullable and independent of running, so either may be absent while running
     * is true.
     */
    data class Compaction(val before: Int?, val after: Int?, val running: Boolean) : NodeContent

    data class Unsupported(val type: String) : NodeContent
}
