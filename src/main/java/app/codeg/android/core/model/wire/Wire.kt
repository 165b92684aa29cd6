package app.codeg.android.core.model.wire

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** The string at [key] of [obj]; null when it is absent, not a string, or JSON null. */
fun stringOrNull(obj: JsonObject, key: String): String? =
    (obj[key] as? JsonPrimitive)?.takeIf { it.isString }?.content
