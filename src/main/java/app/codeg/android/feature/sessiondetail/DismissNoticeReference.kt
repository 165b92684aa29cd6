/*
 * Lets a SessionDetailViewModel be passed as a plain () -> Unit callback, where each call runs
 * dismissNotice once.
 */
package app.codeg.android.feature.sessiondetail


// Bound reference to SessionDetailViewModel.dismissNotice.
internal class DismissNoticeReference(
    private val receiver: SessionDetailViewModel,
) : () -> Unit {

    override fun invoke() {
        receiver.dismissNotice()
    }
}
