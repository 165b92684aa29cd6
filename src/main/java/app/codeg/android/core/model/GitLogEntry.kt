package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** One commit of `git log`; [date] is ISO-8601 as git writes it. */
@Serializable
data class GitLogEntry(
    val hash: String,
    val author: String = "",
    val date: String = "",
    val message: String = "",
    val filesChanged: Int = 0,
)
