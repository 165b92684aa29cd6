package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** A saved message that can be put into the draft; lists are shown by [sortOrder]. */
@Serializable
data class QuickMessage(
    val id: Int,
    val title: String = "",
    val content: String = "",
    val sortOrder: Int = 0,
)
