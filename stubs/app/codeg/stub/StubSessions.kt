/*
 * The stand-in server's conversation detail, actions, connections and event stream (see
 * StubServer.kt), with a plain stand-in for the AI agent itself, which can't be had here. The
 * stand-in agent answers every prompt by streaming events (reasoning, a reply built from the
 * prompt, a tool call that really lists the conversation's folder, the turn's end) and persists the
 * turn. What it does depends on a word in the prompt:
 * - "long": a slow reply of many parts, so that Stop can cancel it;
 * - "drop": the server closes the stream's socket once in the middle of the reply;
 * - "permission": asks to run `ls`; allowed, it runs it for real, rejected, the call fails;
 * - "question": asks a question with two choices and answers with the chosen labels;
 * - "plan": asks to approve a plan; approved it proceeds, a change request ends the turn (the notes
 *   come as the next prompt), abandoned it ends;
 * - "refuse": the prompt is refused.
 * Events of a connection are numbered; a stream that attaches with `sinceSeq` gets those after it.
 */
package app.codeg.stub

import io.ktor.websocket.DefaultWebSocketSession
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.time.Instant

/** A running agent for one conversation, with its numbered events. */
class StubConnection(val id: String, val conversation: StubConversation) {
    val events = mutableListOf<Pair<Long, JsonObject>>()
    val sockets = mutableListOf<DefaultWebSocketSession>()
    var inFlight = false
    val turnEvents = mutableListOf<JsonObject>()
    var cancelled = false
    var modeId = "default"
    val configValues = mutableMapOf("model" to "standard")
    var pendingPermission: JsonObject? = null
    var pendingQuestion: JsonObject? = null
    var pendingPlanApproval: JsonObject? = null
    var answer = CompletableDeferred<JsonObject>()

    /** The prompts this connection received, with their images (for tests). */
    val prompts = mutableListOf<JsonObject>()
}

private val agentScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

private val modes = buildJsonObject {
    put("availableModes", buildJsonArray {
        for ((id, name) in listOf("default" to "Default", "plan" to "Plan", "auto" to "Auto-accept edits")) {
            add(buildJsonObject { put("id", id); put("name", name) })
        }
    })
}

private fun StubConnection.modesJson() = JsonObject(modes + ("currentModeId" to JsonPrimitive(modeId)))

private fun StubConnection.configJson() = buildJsonArray {
    add(buildJsonObject {
        put("id", "model")
        put("name", "Model")
        put("kind", buildJsonObject {
            put("currentValue", configValues["model"])
            put("options", buildJsonArray {
                for (v in listOf("standard", "fast", "deep")) add(buildJsonObject { put("value", v); put("name", v.replaceFirstChar { it.uppercase() }) })
            })
        })
    })
}

fun StubServer.connection(id: String): StubConnection =
    connections.firstOrNull { it.id == id } ?: throw StubError("Connection $id not found")

/** Numbers [event], keeps it, and sends it to the attached sockets. */
private fun StubServer.emit(conn: StubConnection, event: JsonObject) {
    val (seq, sockets) = synchronized(this) {
        val seq = (conn.events.lastOrNull()?.first ?: 0) + 1
        conn.events += seq to event
        if (conn.inFlight) conn.turnEvents += event
        seq to conn.sockets.toList()
    }
    val frame = buildJsonObject { put("type", "event"); put("seq", seq); put("event", event) }.toString()
    sockets.forEach { socket -> runCatching { runBlocking { socket.send(Frame.Text(frame)) } } }
}

private fun event(type: String, vararg fields: Pair<String, Any?>) = buildJsonObject {
    put("type", type)
    for ((k, v) in fields) when (v) {
        null -> Unit
        is JsonElement -> put(k, v)
        is Number -> put(k, v)
        is Boolean -> put(k, v)
        else -> put(k, v.toString())
    }
}

/** Handles a socket of `/api/stream`: `ready`, then frames for each `attach`. */
internal suspend fun StubServer.serveStream(socket: DefaultWebSocketSession) {
    socket.send(Frame.Text("""{"type":"ready"}"""))
    var attached: StubConnection? = null
    try {
        for (frame in socket.incoming) {
            if (frame !is Frame.Text) continue
            val msg = Json.parseToJsonElement(frame.data.decodeToString()).jsonObject
            if (msg["type"]?.jsonPrimitive?.content != "attach") continue
            val conn = synchronized(this) { connections.firstOrNull { it.id == msg["connectionId"]?.jsonPrimitive?.content } }
            if (conn == null) {
                socket.send(Frame.Text("""{"type":"detached","reason":"connection_gone"}"""))
                continue
            }
            val since = (msg["sinceSeq"] as? JsonPrimitive)?.content?.toLongOrNull()
            val reply = synchronized(this) {
                conn.sockets += socket
                attached = conn
                if (since != null) {
                    buildJsonObject {
                        put("type", "replay")
                        put("events", JsonArray(conn.events.filter { it.first > since }.map { (seq, e) -> buildJsonObject { put("seq", seq); put("event", e) } }))
                    }
                } else {
                    buildJsonObject {
                        put("type", "snapshot")
                        put("snapshot", buildJsonObject {
                            put("eventSeq", conn.events.lastOrNull()?.first ?: 0)
                            put("inFlight", conn.inFlight)
                            put("turnEvents", JsonArray(if (conn.inFlight) conn.turnEvents.toList() else emptyList()))
                            put("modes", conn.modesJson())
                            put("configOptions", conn.configJson())
                            conn.pendingPermission?.let { put("pendingPermission", it) }
                            conn.pendingQuestion?.let { put("pendingQuestion", it) }
                            conn.pendingPlanApproval?.let { put("pendingPlanApproval", it) }
                            put("availableCommands", commandsJson())
                        })
                    }
                }
            }
            socket.send(Frame.Text(reply.toString()))
        }
    } finally {
        synchronized(this) { attached?.sockets?.remove(socket) }
    }
}

private fun commandsJson() = buildJsonArray {
    add(buildJsonObject { put("name", "review"); put("description", "Review the changes") })
    add(buildJsonObject { put("name", "compact"); put("description", "Compact the context") })
}

/** The stand-in agent's turn for [text]. */
private suspend fun StubServer.runTurn(conn: StubConnection, text: String) {
    val turnId = "t${conn.events.size + 1}"
    val parts = mutableListOf<JsonObject>()
    val reply = StringBuilder()
    suspend fun say(chunk: String, pause: Long = 20) {
        if (conn.cancelled) return
        reply.append(chunk)
        emit(conn, event("agent_message_chunk", "turnId" to turnId, "text" to chunk))
        delay(pause)
    }
    suspend fun await(request: JsonObject, set: (JsonObject?) -> Unit): JsonObject? {
        conn.answer = CompletableDeferred()
        synchronized(this) { set(request) }
        emit(conn, request)
        val answer = conn.answer.await()
        synchronized(this) { set(null) }
        return answer.takeUnless { conn.cancelled }
    }
    emit(conn, event("turn_start", "turnId" to turnId))
    emit(conn, event("agent_thought_chunk", "turnId" to turnId, "text" to "Reading the request."))
    parts += buildJsonObject { put("type", "reasoning"); put("text", "Reading the request.") }
    var stopReason = "end_turn"
    when {
        "long" in text -> {
            for (i in 1..60) say("Part $i of a long answer. ", 100)
        }
        "drop" in text -> {
            for (i in 1..6) {
                say("Chunk $i. ", 40)
                if (i == 3) {
                    val sockets = synchronized(this) { conn.sockets.toList().also { conn.sockets.clear() } }
                    sockets.forEach { runCatching { it.close() } }
                    say("Chunk 3b while no one listens. ", 40)
                }
            }
        }
        "permission" in text -> {
            val call = buildJsonObject {
                put("toolCallId", "call-$turnId"); put("title", "Run ls"); put("kind", "execute")
                put("rawInput", buildJsonObject { put("command", "ls"); put("cwd", folderOf(conn).absolutePath) })
            }
            emit(conn, event("tool_call", "turnId" to turnId, "toolCallId" to "call-$turnId", "title" to "Run ls", "kind" to "execute", "status" to "pending", "rawInput" to "ls"))
            val answer = await(event("permission_request", "turnId" to turnId, "requestId" to "perm-$turnId", "toolCall" to call,
                "options" to Json.parseToJsonElement("""[{"optionId":"allow","name":"Allow","kind":"allow_once"},{"optionId":"reject","name":"Reject","kind":"reject_once"}]"""))) {
                conn.pendingPermission = it
            }
            val allowed = answer?.get("optionId")?.jsonPrimitive?.content == "allow"
            val output = if (allowed) ProcessBuilder("ls").directory(folderOf(conn)).start().inputStream.bufferedReader().readText() else "Rejected by the user"
            emit(conn, event("permission_resolved", "requestId" to "perm-$turnId"))
            emit(conn, event("tool_call_update", "turnId" to turnId, "toolCallId" to "call-$turnId", "status" to if (allowed) "completed" else "failed", "rawOutput" to output))
            parts += buildJsonObject {
                put("type", "tool_call"); put("toolCallId", "call-$turnId"); put("title", "Run ls"); put("kind", "execute")
                put("status", if (allowed) "completed" else "failed"); put("rawInput", "ls"); put("rawOutput", output)
            }
            say(if (allowed) "The command ran." else "The command was not allowed.")
        }
        "question" in text -> {
            val answer = await(event("question", "turnId" to turnId, "question_id" to "q-$turnId",
                "questions" to Json.parseToJsonElement("""[{"id":"color","question":"Which colour?","options":[{"label":"Red"},{"label":"Blue"}]}]"""))) {
                conn.pendingQuestion = it
            }
            emit(conn, event("question_resolved"))
            val labels = answer?.get("answer")?.jsonObject?.get("answers")?.jsonArray?.flatMap { it.jsonObject["labels"]!!.jsonArray.map { l -> l.jsonPrimitive.content } }
            say(if (labels == null) "No answer, moving on." else "You chose: ${labels.joinToString()}.")
        }
        "plan" in text -> {
            val answer = await(event("plan_approval", "turnId" to turnId, "approvalId" to "plan-$turnId", "toolCallId" to "call-$turnId",
                "plan" to "## Plan\n\n1. Read the code\n2. Change it")) { conn.pendingPlanApproval = it }
            emit(conn, event("plan_approval_resolved"))
            when (answer?.get("answer")?.jsonObject?.get("decision")?.jsonPrimitive?.content) {
                "approve" -> say("Proceeding with the plan.")
                "request_changes" -> { say("Waiting for your notes."); stopReason = "plan_rejected" }
                else -> say("Plan abandoned.")
            }
        }
        else -> {
            for (word in "You said: $text".split(" ")) say("$word ")
            val dir = folderOf(conn)
            emit(conn, event("tool_call", "turnId" to turnId, "toolCallId" to "list-$turnId", "title" to "List files", "kind" to "read", "status" to "in_progress", "rawInput" to dir.absolutePath))
            val listing = dir.list()?.sorted()?.joinToString("\n").orEmpty()
            emit(conn, event("tool_call_update", "turnId" to turnId, "toolCallId" to "list-$turnId", "status" to "completed", "rawOutput" to listing))
            parts += buildJsonObject {
                put("type", "tool_call"); put("toolCallId", "list-$turnId"); put("title", "List files"); put("kind", "read")
                put("status", "completed"); put("rawInput", dir.absolutePath); put("rawOutput", listing)
            }
            say("Done.")
        }
    }
    if (conn.cancelled) stopReason = "cancelled"
    synchronized(this) {
        parts += buildJsonObject { put("type", "text"); put("text", reply.toString().trim()) }
        conn.conversation.turns += buildJsonObject { put("id", "a-$turnId"); put("role", "assistant"); put("blocks", JsonArray(parts)) }
        conn.conversation.status = "completed"
        conn.conversation.updatedAt = Instant.now()
    }
    emit(conn, event("turn_end", "turnId" to turnId, "stopReason" to stopReason))
    synchronized(this) {
        conn.inFlight = false
        conn.turnEvents.clear()
    }
}

private fun StubServer.folderOf(conn: StubConnection) =
    folders.firstOrNull { it.id == conn.conversation.folderId }?.dir ?: workspace

internal fun StubServer.installSessions() {
    command("conversation_detail") { body ->
        val c = conversation(body)
        buildJsonObject { put("summary", c.toJson()); put("turns", JsonArray(c.turns.toList())) }
    }
    command("conversation_rename") { body ->
        conversation(buildJsonObject { put("id", body["conversationId"]!!) }).title = body["title"]!!.jsonPrimitive.content
        ok()
    }
    command("conversation_set_status") { body ->
        conversation(body).status = body["status"]!!.jsonPrimitive.content
        ok()
    }
    command("conversation_delete") { body ->
        conversations.remove(conversation(body))
        ok()
    }
    command("conversation_create") { body ->
        val folder = (body["folderId"] as? JsonPrimitive)?.content?.toIntOrNull()?.let { id -> folders.firstOrNull { it.id == id } }
        addConversation("New task", folder).also { it.agentType = body["agentType"]!!.jsonPrimitive.content }.toJson()
    }
    command("connection_find") { body ->
        val c = conversation(buildJsonObject { put("id", body["conversationId"]!!) })
        val conn = connections.firstOrNull { it.conversation === c } ?: StubConnection("conn-${c.id}", c).also { connections += it }
        buildJsonObject { put("connectionId", conn.id); put("eventSeq", conn.events.lastOrNull()?.first ?: 0) }
    }
    command("prompt_send") { body ->
        val conn = connection(body["connectionId"]!!.jsonPrimitive.content)
        val text = body["text"]!!.jsonPrimitive.content
        if ("refuse" in text) throw StubError("The agent refused the prompt")
        if (conn.inFlight) throw StubError("A turn is already running")
        conn.prompts += body
        conn.inFlight = true
        conn.cancelled = false
        conn.conversation.status = "in_progress"
        conn.conversation.turns += buildJsonObject {
            put("id", "u${conn.conversation.turns.size + 1}")
            put("role", "user")
            put("blocks", buildJsonArray {
                add(buildJsonObject { put("type", "text"); put("text", text) })
                body["images"]?.jsonArray?.forEach { image -> add(buildJsonObject { put("type", "image"); put("image", image) }) }
            })
        }
        agentScope.launch { runTurn(conn, text) }
        ok()
    }
    command("prompt_cancel") { body ->
        val conn = connection(body["connectionId"]!!.jsonPrimitive.content)
        conn.cancelled = true
        conn.answer.complete(JsonObject(emptyMap()))
        ok()
    }
    for (name in listOf("permission_respond", "question_answer", "plan_approval_answer", "question_dismiss")) {
        command(name) { body ->
            val conn = connection(body["connectionId"]!!.jsonPrimitive.content)
            if (!conn.answer.complete(body)) throw StubError("Nothing is waiting for an answer")
            ok()
        }
    }
    command("agent_options_describe") {
        val conn = StubConnection("describe", StubConversation(0, "", null))
        buildJsonObject { put("modes", conn.modesJson()); put("configOptions", conn.configJson()) }
    }
    command("mode_set") { body ->
        val conn = connection(body["connectionId"]!!.jsonPrimitive.content)
        val id = body["modeId"]!!.jsonPrimitive.content
        if (modes["availableModes"]!!.jsonArray.none { it.jsonObject["id"]!!.jsonPrimitive.content == id }) throw StubError("Unknown mode: $id")
        conn.modeId = id
        conn.modesJson()
    }
    command("config_option_set") { body ->
        val conn = connection(body["connectionId"]!!.jsonPrimitive.content)
        val value = body["valueId"]!!.jsonPrimitive.content
        if (body["configId"]!!.jsonPrimitive.content != "model" || value !in listOf("standard", "fast", "deep")) {
            throw StubError("Unknown option value: $value")
        }
        conn.configValues["model"] = value
        conn.configJson()
    }
}
