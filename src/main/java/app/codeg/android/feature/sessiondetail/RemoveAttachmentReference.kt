package app.codeg.android.feature.sessiondetail


internal class RemoveAttachmentReference(
    private val receiver: SessionDetailViewModel,
) : (String) -> Unit {

    /**
     * Forwards the attachment id to the bound receiver.
     */
    override fun invoke(id: String) {
        receiver.removeAttachment(id)
    }
}
