package app.codeg.android.feature.sessiondetail

/**
 * Binds the view model, so callers pass only the option id.
 */
fun RespondPermissionAction(viewModel: SessionDetailViewModel) =
    { optionId: String ->
        viewModel.respondPermission(optionId)
    }
