package app.codeg.android.feature.sessiondetail

/**
 * Binds the view model, so callers pass only the request id.
 */
fun RespondPermissionAction(viewModel: SessionDetailViewModel) =
    { requestId: String ->
        viewModel.respondPermission(requestId)
    }
