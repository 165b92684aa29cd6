package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** Answers for one question — the selected option labels. */
@Serializable
data class QuestionAnswerItem(
    val questionId: String,
    val labels: List<String>,
)
