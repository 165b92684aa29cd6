/*
 * Binds the view model into a lambda that forwards each question answer.
 */
package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.model.QuestionAnswer

fun AnswerQuestionAction(viewModel: SessionDetailViewModel) =
    { answer: QuestionAnswer ->
        viewModel.answerQuestion(answer)
    }
