/*
 * Turns stored message turns, not-yet-stored user turns and an in-flight reply into one flat list
 * of timeline nodes. Each turn is expanded into nodes according to its role, and connect then sets
 * the rail flags so that all nodes of one turn hang together and the next turn starts a new group.
 * Node ids combine the turn id with a block index or tool call id, and live nodes take a "live-"
 * prefix, which keeps the persisted and live keys apart. Callers build the persisted list first
 * and pass it to withLive.
 */
package app.codeg.android.feature.sessiondetail.timeline

import app.codeg.android.core.designsystem.markdown.MarkdownBlock
import app.codeg.android.core.model.AgentType
import app.codeg.android.core.model.MessageTurn
import app.codeg.android.core.model.TurnBlock
import app.codeg.android.feature.sessiondetail.LiveReply
import app.codeg.android.feature.sessiondetail.LiveSegment
import app.codeg.android.feature.sessiondetail.rendering.ToolCallState
import app.codeg.android.feature.sessiondetail.rendering.ToolCallVM

/**
 * Baut die Timeline aus den gespeicherten Turns und aus der laufenden Antwort. Die Knoten eines
 * Turns hängen an einer Schiene; aufeinanderfolgende Markdown-Blöcke einer Antwort bilden einen
 * Block (Head, Middle, Tail) mit nur einem Marker.
 */
internal object TranscriptTimeline {
    /**
     * The persisted turns, then the user's turns not persisted yet. With [includeLiveBubble] the
     * last assistant turn is left out: the reply it holds is in flight, and the live part shows it.
     */
    fun buildPersisted(
        turns: List<MessageTurn>,
        pendingTurns: List<MessageTurn>,
        agent: AgentType,
        includeLiveBubble: Boolean,
    ): List<TimelineNode> {
        // The last turn is dropped only when it is an assistant turn; if the last stored turn is a
        // user turn, nothing is hidden even with the live bubble on.
        val shown = if (includeLiveBubble && turns.lastOrNull()?.role == "assistant") turns.dropLast(1) else turns
        // Pending user turns follow the stored ones, and each turn is connected on its own, so
        // rail links never cross a turn boundary.
        return (shown + pendingTurns).flatMap { turn -> connect(turnNodes(turn, agent)) }
    }

    /** [timeline] followed by the nodes of the in-flight reply; a reply with no parts yet shows thinking. */
    fun withLive(timeline: List<TimelineNode>, live: LiveReply?, agent: AgentType): List<TimelineNode> {
        // Without a live reply the timeline is returned unchanged.
        live ?: return timeline
        val nodes = mutableListOf<TimelineNode>()
        for (segment in live.segments) {
            when (segment) {
                is LiveSegment.Thinking ->
                    nodes += TimelineNode("live-${segment.key}", MarkerKind.Reasoning, NodeContent.Reasoning(segment.text, streaming = true))
                is LiveSegment.Text -> nodes += markdownNodes("live-${segment.key}", segment.text, agent, streaming = true)
                is LiveSegment.Tool -> {
                    val call = segment.call
                    // A tool call with empty raw output falls back to its content text, or to an
                    // empty string when that is null.
                    val vm = ToolCallVM.of(call.id, call.title, call.kind, call.status, call.rawInput, call.rawOutput.ifEmpty { call.content.orEmpty() })
                    nodes += TimelineNode("live-${segment.key}", MarkerKind.Tool(vm.bucket, vm.state), NodeContent.Tool(vm))
                }
            }
        }
        // The plan always comes after the segments, whatever order the parts arrived in.
        live.plan?.let { nodes += TimelineNode("live-plan", MarkerKind.Plan, NodeContent.Plan(it)) }
        // A reply with neither segments nor a plan shows one thinking placeholder, so the live
        // part is never blank.
        if (nodes.isEmpty()) nodes += TimelineNode("live-thinking", MarkerKind.Thinking, NodeContent.Thinking)
        // All live nodes form one connected group placed after the persisted nodes.
        return timeline + connect(nodes)
    }

    private fun turnNodes(turn: MessageTurn, agent: AgentType): List<TimelineNode> {
        val id = "turn-${turn.id}"
        // Any role other than "user" and "system" takes the assistant path, including roles that
        // are not expected.
        return when (turn.role) {
            "user" -> listOf(TimelineNode(id, MarkerKind.User, NodeContent.User(turn))) +
                turn.blocks.filter { it.type == "image" && it.image != null }.mapIndexed { i, b ->
                    TimelineNode("$id-img-$i", MarkerKind.Image, NodeContent.Image(b.image!!, null))
                }
            "system" -> turn.blocks.mapIndexed { i, b -> blockNode("$id-$i", b, agent) }.flatten()
                .ifEmpty { listOf(TimelineNode(id, MarkerKind.System, NodeContent.System(turn))) }
            else -> {
                // Consecutive tool_call blocks collect in tools and are emitted as one node when a
                // non-tool block or the end of the turn is reached.
                val nodes = mutableListOf<TimelineNode>()
                val tools = mutableListOf<ToolCallVM>()
                fun flushTools() {
                    // One call becomes a plain tool node. Two or more become a group whose id uses
                    // the first call's id and whose marker flags an error if any call failed. For
                    // example, the blocks [text, tool, tool, text] give a text node, a group of
                    // two, and another text node.
                    when (tools.size) {
                        0 -> Unit
                        1 -> nodes += TimelineNode("$id-tool-${tools[0].id}", MarkerKind.Tool(tools[0].bucket, tools[0].state), NodeContent.Tool(tools[0]))
                        else -> nodes += TimelineNode(
                            "$id-tools-${tools[0].id}",
                            MarkerKind.ToolGroup(error = tools.any { it.state == ToolCallState.ERROR }, streaming = false),
                            NodeContent.ToolGroup(tools.toList(), streaming = false),
                        )
                    }
                    // Clearing after each flush lets the next run of tool calls start a fresh
                    // group.
                    tools.clear()
                }
                turn.blocks.forEachIndexed { i, block ->
                    if (block.type == "tool_call") {
                        // A call without an id falls back to its block index, so node ids stay
                        // distinct within the turn.
                        tools += ToolCallVM.of(block.toolCallId ?: "$i", block.title, block.kind, block.status, block.rawInput, block.rawOutput)
                    } else {
                        flushTools()
                        nodes += blockNode("$id-$i", block, agent)
                    }
                }
                // Flushes a trailing run of tool calls, which would otherwise be lost at the end
                // of the turn.
                flushTools()
                // Only the last question block is linked from the footer, and every assistant turn
                // gets a footer whether or not it has a question.
                val question = turn.blocks.lastOrNull { it.type == "question" }?.questionId
                nodes + TimelineNode("$id-footer", MarkerKind.Footer, NodeContent.Footer(turn, question))
            }
        }
    }

    /**
     * Each block yields a list of nodes. An image block without image data yields an empty list,
     * and unknown types become an Unsupported node instead of being dropped.
     */
    private fun blockNode(id: String, block: TurnBlock, agent: AgentType): List<TimelineNode> = when (block.type) {
        "text" -> markdownNodes(id, block.text.orEmpty(), agent, streaming = false)
        "reasoning" -> listOf(TimelineNode(id, MarkerKind.Reasoning, NodeContent.Reasoning(block.text.orEmpty())))
        "plan" -> listOf(TimelineNode(id, MarkerKind.Plan, NodeContent.Plan(block.entries.orEmpty())))
        "image" -> block.image?.let { listOf(TimelineNode(id, MarkerKind.Image, NodeContent.Image(it, block.text))) }.orEmpty()
        "error" -> listOf(TimelineNode(id, MarkerKind.Error, NodeContent.Error(block.text.orEmpty())))
        "compaction" -> listOf(
            TimelineNode(id, MarkerKind.Compaction, NodeContent.Compaction(block.tokensBefore, block.tokensAfter, running = block.status == "running")),
        )
        "question" -> listOf(TimelineNode("question-${block.questionId}", MarkerKind.System, NodeContent.Reasoning(block.text.orEmpty())))
        else -> listOf(TimelineNode(id, MarkerKind.System, NodeContent.Unsupported(block.type)))
    }

    /** One node per Markdown block; the first carries the agent's marker, the rest hang under it. */
    private fun markdownNodes(id: String, text: String, agent: AgentType, streaming: Boolean): List<TimelineNode> {
        // The number of nodes is the number of blocks MarkdownBlock.parse returns for the text.
        val blocks = MarkdownBlock.parse(text)
        return blocks.mapIndexed { i, block ->
            val rail = when {
                // The rail style depends on position: a single block is Standalone, two blocks are
                // Head then Tail, and three are Head, Middle, Tail.
                blocks.size == 1 -> RailStyle.Standalone
                i == 0 -> RailStyle.Head
                i == blocks.lastIndex -> RailStyle.Tail
                else -> RailStyle.Middle
            }
            // Ids end in the block index, so as a live text grows, the blocks already shown keep
            // the same ids.
            TimelineNode("$id-md-$i", MarkerKind.Assistant(agent), NodeContent.AssistantBlock(block, streaming), rail = rail)
        }
    }

    /** Joins a turn's nodes on one rail: the first starts a group, each links to its neighbours. */
    private fun connect(nodes: List<TimelineNode>): List<TimelineNode> = nodes.mapIndexed { i, node ->
        node.copy(connectTop = i > 0, connectBottom = i < nodes.lastIndex, startsGroup = i == 0)
    }
}
