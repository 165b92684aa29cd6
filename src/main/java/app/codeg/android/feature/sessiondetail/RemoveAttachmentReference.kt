package app.codeg.android.feature.sessiondetail

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class RemoveAttachmentReference(
    receiver: SessionDetailViewModel,
) : FunctionReferenceImpl(
    1,
    receiver,
    SessionDetailViewModel::class.java,
    "removeAttachment",
    "removeAttachment(Ljava/lang/String;)V",
    0,
),
    Function1<String, Unit> {

    /**
     * Forwards to the bound receiver; the descriptor above must keep removeAttachment's single
     * String parameter.
     */
    override fun invoke(attachment: String) {
        (receiver as SessionDetailViewModel).removeAttachment(attachment)
    }
}
