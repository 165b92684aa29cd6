package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** One selectable option of a question. */
@Serializable
data class QuestionOption(
    val label: String,
    val description: String = "",
)
