/*
 * Wraps the view model's cancel call in a no-argument lambda for callers.
 */
package app.codeg.android.feature.sessiondetail

fun CancelSessionAction(viewModel: SessionDetailViewModel) =
    { viewModel.cancel() }
