/*
 * Suspends the caller until the attach signal completes; an exceptional completion is rethrown
 * here.
 */
package app.codeg.android.feature.sessiondetail

import kotlinx.coroutines.CompletableDeferred

internal class ConnectStreamAwaitAction(
    val attached: CompletableDeferred<Unit>,
) {
    suspend fun run() {
        attached.await()
    }
}
