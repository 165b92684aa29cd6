package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.network.EventStream
import app.codeg.android.core.network.StreamFrame
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the conversation-stream frames: attaches on `Ready`, seeds and
 * restores state from `Snapshot`, applies `Replay` and live events, and
 * reports the end of the stream. With [awaitAttach], a `Detached`/`Closed`
 * frame that arrives before [attached] completes fails it with
 * [StreamAttachFailed] instead of ending the stream.
 */
internal class ConnectStreamCollector(
    val gen: Int,
    val model: SessionDetailViewModel,
    val stream: EventStream,
    val conn: String,
    val seedOnAttach: Boolean,
    val attached: CompletableDeferred<Unit>,
    val awaitAttach: Boolean,
) : FlowCollector<StreamFrame> {
    /**
     * The generation check runs on every frame, so once streamGeneration moves on, even the rest
     * of a replay batch is dropped.
     */
    override suspend fun emit(frame: StreamFrame) {
        // Ignore frames from a superseded connection.
        if (model.streamGeneration != gen) return
        when (frame) {
            StreamFrame.Ready ->
                // Attach to the subscription, resuming after the last seen
                // seq when there is one.
                stream.attach(
                    model.subscriptionId,
                    conn,
                    model.lastSeq.takeIf { it > 0 },
                )

            is StreamFrame.Snapshot -> {
                model.streamReconnects = 0
                // Record the latest seq delivered.
                frame.snapshot.eventSeq?.let { model.lastSeq = it }
                // Only true when seeding was requested and seedLiveFromSnapshot returned false;
                // without seedOnAttach a snapshot is never refused.
                val refused = seedOnAttach && !model.seedLiveFromSnapshot(frame.snapshot)
                if (refused) {
                    // The snapshot was refused: release the initiator and
                    // abort this reattach.
                    if (!attached.isCompleted) attached.complete(Unit)
                    model.abortIdleReattach()
                } else {
                    // Rebuild the in-progress tail from the snapshot.
                    if (seedOnAttach || !awaitAttach) model.restorePending(frame.snapshot)
                    if (!attached.isCompleted) attached.complete(Unit)
                }
            }
            is StreamFrame.Replay -> {
                // Catch-up backlog: apply each envelope in order.
                model.streamReconnects = 0
                model.pendingReattachSeed = false
                // Envelopes are applied in delivery order, each with its own seq.
                for (env in frame.events) model.applyEvent(env.event, env.seq)
                if (!attached.isCompleted) attached.complete(Unit)
            }
            is StreamFrame.Event -> model.applyEvent(frame.envelope.event, frame.envelope.seq)
            is StreamFrame.Detached ->
                if (awaitAttach && !attached.isCompleted) {
                    // The attach failed; surface it to the waiting initiator.
                    attached.completeExceptionally(StreamAttachFailed(frame.reason))
                } else {
                    // As for Closed below: nothing stays waiting on a detached stream.
                    if (!attached.isCompleted) attached.complete(Unit)
                    model.handleStreamEnded(gen, frame.reason)
                }
            is StreamFrame.Closed ->
                if (awaitAttach && !attached.isCompleted) {
                    // See Detached above.
                    attached.completeExceptionally(StreamAttachFailed(frame.reason))
                } else {
                    // Unblock the initiator first, then handle the end of the stream.
                    if (!attached.isCompleted) attached.complete(Unit)
                    // Closed always releases the initiator before the end is handled, so nothing
                    // stays waiting on a closed stream.
                    model.handleStreamEnded(gen, frame.reason)
                }
            // Pong carries no state to apply.
            StreamFrame.Pong -> Unit
        }
    }
}
