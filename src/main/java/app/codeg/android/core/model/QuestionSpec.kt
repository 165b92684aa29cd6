package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** One question the agent asks, with the options to pick from (one, or several when [multiSelect]). */
@Serializable
data class QuestionSpec(
    val id: String,
    val question: String,
    val header: String? = null,
    val options: List<QuestionOption> = emptyList(),
    val multiSelect: Boolean = false,
)

/** The answers to a question request, one item per question. */
@Serializable
data class QuestionAnswer(
    val answers: List<QuestionAnswerItem>,
)
