/*
 * Serializable request body that carries one answer to one question on a given connection.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AnswerQuestionBody(
    val connectionId: String,
    val questionId: String,
    val answer: QuestionAnswer,
)
