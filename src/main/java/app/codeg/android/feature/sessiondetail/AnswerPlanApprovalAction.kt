/*
 * Binds the view model into a lambda taking a plan decision and optional feedback.
 */
package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.model.PlanApprovalDecision

fun AnswerPlanApprovalAction(viewModel: SessionDetailViewModel) =
    { decision: PlanApprovalDecision, feedback: String? ->
        viewModel.answerPlanApproval(decision, feedback)
    }
