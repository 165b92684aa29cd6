/*
 * The stand-in server's conversation search (see StubServer.kt): a conversation matches when its
 * title or the text of one of its turns holds the query, ignoring case.
 */
package app.codeg.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonPrimitive

internal fun StubServer.installSearch() {
    command("conversations_search") { body ->
        val query = body["query"]!!.jsonPrimitive.content.trim()
        JsonArray(
            conversations.filter { c -> (listOf(c.title) + c.turns.map { it.toString() }).any { it.contains(query, ignoreCase = true) } }
                .map { it.toJson() },
        )
    }
}
