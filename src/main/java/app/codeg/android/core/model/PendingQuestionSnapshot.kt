/*
 * Turns a JSON wire object into a PendingQuestionSnapshot by reading the question id and decoding
 * the questions array with the caller's Json instance, so the caller's decoding settings apply. A
 * missing id becomes an empty string rather than an error.
 */
package app.codeg.android.core.model

import app.codeg.android.core.model.wire.stringOrNull
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/** Snapshot of a pending question, decoded from its wire payload. */
data class PendingQuestionSnapshot(
    val questionId: String,
    val questions: List<QuestionSpec>,
) {
    companion object {
        /** Missing or undecodable questions yield an empty list. */
        fun fromWire(obj: JsonObject, json: Json): PendingQuestionSnapshot {
            val id = stringOrNull(obj, "question_id").orEmpty()
            // A questions value that is present but not an array is treated like a missing one.
            val qArr = obj["questions"] as? JsonArray
            val questions = qArr?.let { arr ->
                runCatching {
                    // One malformed entry fails the whole decode, so every question is dropped,
                    // not just the bad one.
                    json.decodeFromJsonElement(
                        ListSerializer(QuestionSpec.serializer()),
                        arr,
                    )
                }.getOrNull()
            } ?: emptyList()
            return PendingQuestionSnapshot(id, questions)
        }
    }
}
