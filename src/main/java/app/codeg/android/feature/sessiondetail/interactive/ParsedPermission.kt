/*
 * Turns a permission request's tool call JSON into one flat value the permission UI can render.
 * parse reads title, kind and content from the top level and everything else from rawInput. It
 * leaves each optional field null or empty when its key is absent, and hasStructuredBody uses that
 * to decide between a structured body and only the pretty-printed JSON. Each diff item is rebuilt
 * as unified diff text and handed to DiffFile.parse.
 */
package app.codeg.android.feature.sessiondetail.interactive

import app.codeg.android.core.designsystem.diff.DiffFile
import app.codeg.android.core.model.PlanEntry
import app.codeg.android.core.model.wire.stringOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/** A prompt a plan asks to be allowed, for one tool. */
data class AllowedPrompt(val tool: String, val prompt: String)

/**
 * A permission request's tool call, read for display: what it would run (command), change (diffs),
 * plan, switch to or fetch, and the raw input as JSON for anything else.
 */
data class ParsedPermission(
    val title: String,
    val kind: String,
    val isPlan: Boolean,
    val jsonPreview: String,
    val command: String? = null,
    val cwd: String? = null,
    val diffFiles: List<DiffFile> = emptyList(),
    val planMarkdown: String? = null,
    val planEntries: List<PlanEntry> = emptyList(),
    val allowedPrompts: List<AllowedPrompt> = emptyList(),
    val modeTarget: String? = null,
    val url: String? = null,
    val query: String? = null,
    val prompt: String? = null,
) {
    /** Whether anything besides the raw JSON can be shown. */
    val hasStructuredBody: Boolean
        get() = command != null || diffFiles.isNotEmpty() || planMarkdown != null || planEntries.isNotEmpty() ||
            allowedPrompts.isNotEmpty() || modeTarget != null || url != null || query != null || prompt != null

    companion object {
        private val json = Json { ignoreUnknownKeys = true; prettyPrint = true }

        /** Reads an ACP tool call (`title`, `kind`, `rawInput`, `content` with `diff` items). */
        fun parse(toolCall: JsonObject): ParsedPermission {
            // A missing or non-object rawInput becomes an empty object. Then every input-derived
            // field is null or empty and the preview is "{}".
            val input = toolCall["rawInput"] as? JsonObject ?: JsonObject(emptyMap())
            val diffs = (toolCall["content"] as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }
                .filter { stringOrNull(it, "type") == "diff" }
                .flatMap { item ->
                    val path = stringOrNull(item, "path").orEmpty()
                    // Each diff item becomes one whole-file hunk with no context lines. For
                    // example, oldText "a\nb" and newText "a\nc" give "@@ -1,2 +1,2 @@" followed
                    // by -a, -b, +a, +c. Empty lines are dropped before counting, so the header
                    // counts match the lines written.
                    val old = stringOrNull(item, "oldText").orEmpty().lines().filter { it.isNotEmpty() }
                    val new = stringOrNull(item, "newText").orEmpty().lines().filter { it.isNotEmpty() }
                    DiffFile.parse(
                        "--- a/$path\n+++ b/$path\n@@ -1,${old.size} +1,${new.size} @@\n" +
                            (old.map { "-$it" } + new.map { "+$it" }).joinToString("\n"),
                    )
                }
            val plan = stringOrNull(input, "plan")
            return ParsedPermission(
                title = stringOrNull(toolCall, "title").orEmpty(),
                kind = stringOrNull(toolCall, "kind") ?: "other",
                isPlan = plan != null,
                jsonPreview = json.encodeToString(JsonObject.serializer(), input),
                command = stringOrNull(input, "command"),
                cwd = stringOrNull(input, "cwd"),
                diffFiles = diffs,
                planMarkdown = plan,
                planEntries = input["todos"]?.let { runCatching { json.decodeFromJsonElement<List<PlanEntry>>(it) }.getOrNull() }.orEmpty(),
                allowedPrompts = (input["allowedPrompts"] as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }
                    .map { AllowedPrompt(stringOrNull(it, "tool").orEmpty(), stringOrNull(it, "prompt").orEmpty()) },
                modeTarget = stringOrNull(input, "mode"),
                url = stringOrNull(input, "url"),
                query = stringOrNull(input, "query"),
                prompt = stringOrNull(input, "prompt"),
            )
        }
    }
}
