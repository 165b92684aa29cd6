package app.codeg.android.feature.sessiondetail

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Two instances bound to the same view model compare equal by owner, name and signature.
 */
internal class LoadReference(
    receiver: SessionDetailViewModel,
) : FunctionReferenceImpl(
    0,
    receiver,
    SessionDetailViewModel::class.java,
    "load",
    "load()V",
    0,
),
    Function0<Unit> {

    override fun invoke() {
        (receiver as SessionDetailViewModel).load()
    }
}
