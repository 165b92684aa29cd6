/*
 * The stand-in server's folders and conversations (see StubServer.kt). A folder is a real directory
 * in the workspace; a conversation is kept in memory with its turns.
 */
package app.codeg.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.time.Instant

class StubFolder(val id: Int, val name: String, val dir: File, val color: String?, var lastOpenedAt: Instant = Instant.now()) {
    /** With [parentId], the registered folder whose repository this one is a worktree of. */
    fun toJson(parentId: Int? = null) = buildJsonObject {
        put("id", id)
        put("name", name)
        put("path", dir.absolutePath)
        put("color", color)
        put("parentId", parentId)
        put("lastOpenedAt", lastOpenedAt.toString())
    }
}

class StubConversation(
    val id: Int,
    var title: String,
    val folderId: Int?,
    var agentType: String = "claude_code",
    var status: String = "completed",
    var isPinned: Boolean = false,
    var updatedAt: Instant = Instant.now(),
) {
    /** The persisted turns, as the conversation detail returns them. */
    val turns = mutableListOf<JsonObject>()

    fun toJson() = buildJsonObject {
        put("id", id)
        put("title", title)
        put("folderId", folderId)
        put("agentType", agentType)
        put("status", status)
        put("isPinned", isPinned)
        put("updatedAt", updatedAt.toString())
    }
}

/** Registers a real directory named [name] in the workspace as a folder. */
fun StubServer.addFolder(name: String, color: String? = null, dir: File = File(workspace, name)): StubFolder {
    dir.mkdirs()
    return StubFolder((folders.maxOfOrNull { it.id } ?: 0) + 1, name, dir, color).also { folders += it }
}

fun StubServer.addConversation(title: String, folder: StubFolder? = null, pinned: Boolean = false): StubConversation =
    StubConversation((conversations.maxOfOrNull { it.id } ?: 0) + 1, title, folder?.id, isPinned = pinned)
        .also { conversations += it }

fun StubServer.conversation(body: JsonObject): StubConversation {
    val id = body["id"]!!.jsonPrimitive.int
    return conversations.firstOrNull { it.id == id } ?: throw StubError("Conversation $id not found")
}

internal fun StubServer.installConversations() {
    command("folders_list") { JsonArray(folders.map { it.toJson(parentOf(it)) }) }
    command("conversations_list") { JsonArray(conversations.map { it.toJson() }) }
    command("conversation_set_pinned") { body ->
        conversation(body).isPinned = body["pinned"]!!.jsonPrimitive.boolean
        ok()
    }
}

internal fun ok(): JsonElement = JsonObject(emptyMap())
