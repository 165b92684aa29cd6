/*
 * Turns each plan approval decision into a fixed lowercase string and back through a custom
 * serializer. Encoding writes the constant's wire value. Decoding checks every constant for an
 * exact match.
 */
package app.codeg.android.core.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Plan approval decision, serialized as its explicit [wire] string.
 * Unknown wire values are rejected with a [SerializationException].
 */
@Serializable(with = PlanApprovalDecision.Serializer::class)
enum class PlanApprovalDecision(val wire: String) {
    APPROVE("approve"),
    REQUEST_CHANGES("request_changes"),
    ABANDON("abandon");

    internal object Serializer : KSerializer<PlanApprovalDecision> {
        /**
         * Describes the value as a primitive string, so formats write a bare string rather than a
         * structured object.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.codeg.PlanApprovalDecision", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: PlanApprovalDecision) {
            encoder.encodeString(value.wire)
        }

        override fun deserialize(decoder: Decoder): PlanApprovalDecision {
            val raw = decoder.decodeString()
            // Matching is exact and case-sensitive: "request_changes" yields REQUEST_CHANGES, but
            // "Approve" or "approve " throws.
            return entries.firstOrNull { it.wire == raw }
                ?: throw SerializationException("Unknown plan approval decision: $raw")
        }
    }
}
