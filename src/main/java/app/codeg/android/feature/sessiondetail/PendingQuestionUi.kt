package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.model.QuestionSpec

/**
 * A question request the agent is blocked on: the questions to show the user
 * until answers are submitted.
 */
data class PendingQuestionUi(
    val questionId: String,
    val questions: List<QuestionSpec>,
)
