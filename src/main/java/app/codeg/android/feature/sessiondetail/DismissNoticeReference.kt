package app.codeg.android.feature.sessiondetail

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to SessionDetailViewModel.dismissNotice.
internal class DismissNoticeReference(
    receiver: SessionDetailViewModel,
) : FunctionReferenceImpl(
    0,
    receiver,
    SessionDetailViewModel::class.java,
    "dismissNotice",
    "dismissNotice()V",
    0,
),
    Function0<Unit> {

    /**
     * Equality and reflection use the owner, name and signature above, so keep them matching
     * dismissNotice.
     */
    override fun invoke() {
        (receiver as SessionDetailViewModel).dismissNotice()
    }
}
