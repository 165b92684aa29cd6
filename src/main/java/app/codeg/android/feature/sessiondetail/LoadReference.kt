/*
 * Adapts a SessionDetailViewModel to a () -> Unit callback; calling it runs retry.
 */
package app.codeg.android.feature.sessiondetail


/** Bound reference to SessionDetailViewModel.retry. */
internal class LoadReference(
    private val receiver: SessionDetailViewModel,
) : () -> Unit {

    override fun invoke() {
        receiver.retry()
    }
}
