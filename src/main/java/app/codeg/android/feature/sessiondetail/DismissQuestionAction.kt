/*
 * Wraps the view model's question dismissal in a no-argument lambda for callers.
 */
package app.codeg.android.feature.sessiondetail

fun DismissQuestionAction(viewModel: SessionDetailViewModel) =
    { viewModel.dismissQuestion() }
