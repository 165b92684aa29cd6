/*
 * The stand-in server's conversation search (see StubServer.kt): a conversation matches when its
 * title or the text of one of its turns holds the query, ignoring case.
 */
package app.codeg.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal fun StubServer.installSearch() {
    command("conversations_search") { body ->
        val query = body["query"]!!.jsonPrimitive.content.trim()
        JsonArray(
            conversations.filter { c -> (listOf(c.title) + c.turns.flatMap(::texts)).any { it.contains(query, ignoreCase = true) } }
                .map { it.toJson() },
        )
    }
}

/** The texts a turn's blocks hold. */
private fun texts(turn: JsonObject): List<String> =
    turn["blocks"]?.jsonArray.orEmpty().mapNotNull { it.jsonObject.str("text") }
