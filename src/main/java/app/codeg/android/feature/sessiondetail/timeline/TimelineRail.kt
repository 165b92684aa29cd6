/*
 * Lays out one row of a session timeline: a fixed-width gutter holding a marker, with a vertical
 * rail line painted behind it, beside a flexible content column. TimelineRow derives its top and
 * bottom padding and whether to show a marker from RailStyle, then draws rail segments above and
 * below the marker's centre. NodeMarker maps each MarkerKind to a filled disc, badge icon, avatar
 * or small dot, and adds a pulsing ring for in-flight work. FilledDisc and PulseRing are its
 * helpers; sizes come from TimelineMetrics and colours from CodegTheme.
 */
package app.codeg.android.feature.sessiondetail.timeline

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Checklist
import androidx.compose.material.icons.rounded.Image
import androidx.compose.material.icons.rounded.Layers
import androidx.compose.material.icons.rounded.MoreHoriz
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.PriorityHigh
import androidx.compose.material.icons.rounded.Psychology
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.codeg.android.core.designsystem.component.AgentAvatar
import app.codeg.android.core.designsystem.component.SectionBadgeIcon
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.feature.sessiondetail.rendering.ToolCallState
import app.codeg.android.feature.sessiondetail.rendering.bucketIcon

/**
 * Tint for tool markers in the DONE state, fixed rather than taken from the theme.
 */
private val SuccessGreen = Color(0xFF85D18F)

// ---------------------------------------------------------------------------
// Rail row + marker rendering
// ---------------------------------------------------------------------------

/**
 * One timeline row: an optional rail above/below drawn through a fixed marker
 * gutter, plus the row [content] in the flexible column.
 */
@Composable
internal fun TimelineRow(
    marker: MarkerKind,
    railAbove: Boolean,
    railBelow: Boolean,
    isGroupStart: Boolean,
    modifier: Modifier = Modifier,
    style: RailStyle = RailStyle.Standalone,
    content: @Composable () -> Unit,
) {
    // The rail colour is read here, outside drawBehind, because the theme lookup is composable and
    // the draw lambda is not.
    val rc = CodegTheme.colors.rail
    // Middle and Tail rows sit flush against the row above them. Other styles take half the row
    // spacing, plus groupGap when they start a group, so two Standalone rows in a row add up to
    // one full rowSpacing.
    val topPad = when (style) {
        RailStyle.Middle, RailStyle.Tail -> 0.dp
        else -> TimelineMetrics.rowSpacing / 2 + if (isGroupStart) TimelineMetrics.groupGap else 0.dp
    }
    // Head and Middle rows are followed by more of the same block, so they end with the tighter
    // blockGap; Standalone and Tail rows close with the other half of rowSpacing.
    val botPad = when (style) {
        RailStyle.Head, RailStyle.Middle -> TimelineMetrics.blockGap
        else -> TimelineMetrics.rowSpacing / 2
    }
    // Only Standalone and Head rows draw a marker; the gutter still keeps its width, so content
    // stays aligned.
    val showMarker = style == RailStyle.Standalone || style == RailStyle.Head
    // Continuation rows have no marker, so the rail runs through without a gap.
    val continuation = style == RailStyle.Middle || style == RailStyle.Tail
    val mSize = TimelineMetrics.markerSize

    Row(
        modifier = modifier
            .fillMaxWidth()
            .drawBehind {
                // The rail is centred in the gutter. cy is the marker's vertical centre: the
                // marker is top-aligned inside the padded row, so it starts at topPad.
                val x = TimelineMetrics.gutterWidth.toPx() / 2f
                val cy = topPad.toPx() + mSize.toPx() / 2f
                // The rail stops half a marker plus markerGap short of the centre, leaving clear
                // space around the marker. Continuation rows have no marker to avoid. The small
                // compaction dot sits directly on the rail, so for both the gap is zero.
                val gap = if (!continuation && marker !is MarkerKind.Compaction) {
                    (mSize.toPx() / 2f) + TimelineMetrics.markerGap.toPx()
                } else {
                    0f
                }
                val lw = TimelineMetrics.lineWidth.toPx()
                // Both segments run one pixel past the row's bounds, so rails in adjacent rows
                // overlap and join without a seam.
                if (railAbove) drawLine(rc, Offset(x, -1f), Offset(x, cy - gap), lw)
                if (railBelow) drawLine(rc, Offset(x, cy + gap), Offset(x, size.height + 1f), lw)
            }
            .padding(top = topPad, bottom = botPad),
        verticalAlignment = Alignment.Top,
    ) {
        // Marker gutter — fixed width.
        Box(
            modifier = Modifier.width(TimelineMetrics.gutterWidth),
            contentAlignment = Alignment.TopCenter,
        ) {
            if (showMarker) NodeMarker(marker)
        }
        Spacer(Modifier.width(TimelineMetrics.gutterContentGap))
        // Weight 1 gives the content all the width left after the gutter and spacer.
        Box(modifier = Modifier.weight(1f)) { content() }
    }
}

/**
 * Renders the marker for one timeline node at markerSize. System, Compaction and Footer markers
 * are small dots at 34% of that size; the other kinds use full-size icons or an avatar.
 */
@Composable
fun NodeMarker(kind: MarkerKind, modifier: Modifier = Modifier) {
    val c = CodegTheme.colors
    val size = TimelineMetrics.markerSize
    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center,
    ) {
        when (kind) {
            is MarkerKind.User ->
                FilledDisc(Icons.Rounded.Person, c.accent)

            is MarkerKind.Assistant ->
                AgentAvatar(kind.agent, size = size)

            is MarkerKind.Reasoning ->
                SectionBadgeIcon(
                    icon = Icons.Rounded.Psychology,
                    tint = c.textTertiary,
                    size = size,
                )

            is MarkerKind.Tool -> {
                // ERROR shows danger red and DONE shows green; RUNNING, INPUT_STREAMING and any
                // other state fall back to the accent colour.
                val tint = when (kind.state) {
                    ToolCallState.ERROR -> c.danger
                    ToolCallState.DONE -> SuccessGreen
                    else -> c.accent
                }
                SectionBadgeIcon(
                    icon = bucketIcon(kind.bucket),
                    tint = tint,
                    size = size,
                )
                // The pulse is drawn in the same centred Box on top of the badge, and only while
                // the call is running or its input is still streaming.
                if (kind.state == ToolCallState.RUNNING || kind.state == ToolCallState.INPUT_STREAMING) {
                    PulseRing(tint, size)
                }
            }

            is MarkerKind.ToolGroup -> {
                // A tool group is red when its error flag is set and pulses in accent while its
                // streaming flag is set; the two flags are checked independently.
                SectionBadgeIcon(
                    icon = Icons.Rounded.Layers,
                    tint = if (kind.error) c.danger else c.accent,
                    size = size,
                )
                if (kind.streaming) PulseRing(c.accent, size)
            }

            is MarkerKind.Image ->
                SectionBadgeIcon(
                    icon = Icons.Rounded.Image,
                    tint = c.textSecondary,
                    size = size,
                )

            is MarkerKind.System ->
                Box(
                    modifier = Modifier
                        .size(size * 0.34f)
                        .clip(CircleShape)
                        .background(c.textTertiary.copy(alpha = 0.55f)),
                )

            is MarkerKind.Plan ->
                SectionBadgeIcon(
                    icon = Icons.Rounded.Checklist,
                    tint = c.accent,
                    size = size,
                )

            is MarkerKind.Thinking -> {
                SectionBadgeIcon(
                    icon = Icons.Rounded.MoreHoriz,
                    tint = c.accent,
                    size = size,
                )
                // Thinking markers pulse unconditionally, since the marker itself stands for work
                // in progress.
                PulseRing(c.accent, size)
            }

            is MarkerKind.Error ->
                FilledDisc(Icons.Rounded.PriorityHigh, c.danger)

            is MarkerKind.Compaction ->
                Box(
                    modifier = Modifier
                        .size(size * 0.34f)
                        .clip(CircleShape)
                        .background(c.rail),
                )

            is MarkerKind.Footer ->
                Box(
                    modifier = Modifier
                        .size(size * 0.34f)
                        .clip(CircleShape)
                        .background(c.bg)
                        .border(1.5.dp, c.rail, CircleShape),
                )
        }
    }
}

/**
 * Fills a full marker-sized disc with a colour and draws a centred icon on it.
 */
@Composable
private fun FilledDisc(icon: ImageVector, color: Color) {
    val size = TimelineMetrics.markerSize
    // Picks a near-black glyph on light fills, with luminance above 0.6, and white on darker ones
    // to keep the icon readable against the disc.
    val onColor = if (color.luminance() > 0.6f) Color(0xFF0F0F0F) else Color.White
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(color),
        contentAlignment = Alignment.Center,
    ) {
        // Decorative icon with no content description, sized at 46% of the marker.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(size * 0.46f),
            tint = onColor,
        )
    }
}

/** Repeating expanding pulse ring for in-flight markers. */
@Composable
private fun PulseRing(color: Color, size: Dp) {
    // Each PulseRing call owns its own infinite transition, so separate rings are not kept in step
    // with each other.
    val transition = rememberInfiniteTransition(label = "pulse-ring")
    // Progress runs from 0 to 1 over 1100 ms, then jumps back to 0 because of Restart rather than
    // reversing.
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1_100),
            repeatMode = RepeatMode.Restart,
        ),
        label = "pulse-progress",
    )
    Box(
        modifier = Modifier
            .size(size)
            .graphicsLayer {
                // At progress 0 the ring matches the marker at alpha 0.7. At 0.5 it is scaled to
                // 1.375 with alpha 0.35, and at 1 it reaches 1.75 times the size, fully
                // transparent. Progress is read inside graphicsLayer, so each frame updates only
                // the layer, not the composition.
                val scale = 1f + (progress * 0.75f)
                scaleX = scale
                scaleY = scale
                alpha = (1f - progress) * 0.7f
            }
            .border(TimelineMetrics.lineWidth, color, CircleShape),
    )
}
