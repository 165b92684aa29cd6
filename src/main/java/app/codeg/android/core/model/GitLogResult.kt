/*
 * Serializable log result; missing fields decode as an empty entry list and no upstream.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GitLogResult(
    val entries: List<GitLogEntry> = emptyList(),
    val hasUpstream: Boolean = false,
)
