package app.codeg.android

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.codeg.stub.AndroidKeyStoreStandIn
import app.codeg.stub.StubServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.android.controller.ActivityController
import java.io.File
import kotlinx.coroutines.awaitCancellation
import java.time.Duration

/**
 * Runs [MainActivity] under Robolectric, with the real [CodegApplication] and its Dagger component,
 * and works it as a user does: reads the texts on screen, taps, types, takes a screenshot. Taps and
 * typing go through the same semantics actions that accessibility services use.
 */
class AppDriver(animations: Boolean = true) {
    init {
        AndroidKeyStoreStandIn.install()
        // Without [animations], frames come only as [idle] moves the clock: a screen with an endless
        // animation (a live conversation's pulse, a popup's position check) would otherwise ask for
        // frames without end, and [idle] would never return. The next test in the same JVM can't
        // draw after that, hence a JVM per test class.
        if (!animations) ShadowChoreographer.setPaused(true)
        // Endless animations (spinners, an open popup watching its place) wait forever instead, as under
        // Compose's test rule: each asks for a frame on every frame, so the clock would never stop.
        @OptIn(InternalComposeUiApi::class)
        WindowRecomposerPolicy.setFactory { it.createLifecycleAwareWindowRecomposer(NoEndlessAnimations) }
        open += this
    }


    companion object {
        private val open = mutableListOf<AppDriver>()

        /**
         * Destroys the activities tests started, so that nothing of one test (its streams, its
         * animations) keeps posting to the next test's main thread.
         */
        fun closeAll() {
            open.forEach { runCatching { it.controller.pause().stop().destroy() } }
            open.clear()
        }
    }

    var controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
        private set

    val activity: MainActivity get() = controller.get()

    /**
     * Runs the main looper for [ms] of clock time while background threads get to work. Nothing
     * draws frames here, so each step runs the layout pass that drawing would run.
     */
    fun idle(ms: Long = 100) {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            roots().forEach { it.measureAndLayoutForTest() }
            Thread.sleep(2)
            left -= 16
        }
    }

    /** Destroys the activity and starts a new one, as the system does after a configuration change. */
    fun recreate() {
        controller = controller.recreate()
        idle()
    }

    /** The Compose roots of every window on screen: the activity's, then popups and dialogs. */
    private fun roots(): List<ViewRootForTest> = windows().mapNotNull(::findRoot)

    /** The activity's window and the dialogs and popups it shows, the newest first. */
    private fun windows(): List<View> {
        val global = WindowManagerGlobal.getInstance()
        val decor = activity.window.decorView
        val views = global.viewRootNames.mapNotNull { global.getRootView(it) }
        return views.filter { it !== decor && it.isShown && it.context.activity() === activity }.reversed() + decor
    }

    private tailrec fun Context.activity(): Context? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.activity()
        else -> null
    }

    private fun nodes(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            out += node
            node.children.forEach(::walk)
        }
        roots().forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    private fun findRoot(view: View): ViewRootForTest? = when {
        view is ViewRootForTest -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun SemanticsNode.labels(): List<String> =
        (config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty())

    /** Every text, field value and content description on screen, in tree order. */
    fun texts(): List<String> = nodes().flatMap { it.labels() }.filter { it.isNotBlank() }

    fun has(text: String): Boolean = texts().any { it.contains(text) }

    /** Idles until [text] shows, failing after [timeoutMs]. */
    fun waitFor(text: String, timeoutMs: Long = 10_000) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!has(text)) {
            check(System.currentTimeMillis() < end) { "\"$text\" never showed; the screen shows ${texts()}" }
            idle(50)
        }
    }

    private fun node(text: String): SemanticsNode =
        nodes().firstOrNull { n -> n.labels().any { it == text } }
            ?: nodes().firstOrNull { n -> n.labels().any { it.contains(text) } }
            ?: error("No \"$text\" on screen; it shows ${texts()}")

    /** Taps the nearest clickable node holding [text]. */
    fun click(text: String) {
        waitFor(text)
        check(isEnabled(text)) { "\"$text\" is disabled; the screen shows ${texts()}" }
        var n: SemanticsNode? = node(text)
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        val action = n?.config?.getOrNull(SemanticsActions.OnClick)?.action ?: error("\"$text\" is not clickable")
        activity.runOnUiThread { action() }
        idle()
    }

    /** Taps the [index]th node (in tree order) whose text or description is exactly [text]. */
    fun clickNth(text: String, index: Int) {
        waitFor(text)
        var n: SemanticsNode? = nodes().filter { node -> node.labels().any { it == text } }.getOrNull(index)
            ?: error("No \"$text\" #$index on screen")
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        val action = n?.config?.getOrNull(SemanticsActions.OnClick)?.action ?: error("\"$text\" is not clickable")
        activity.runOnUiThread { action() }
        idle()
    }

    /** Every text the scrollable list shows while it is scrolled through from its first item to its last. */
    fun textsThroughList(): Set<String> {
        val seen = texts().toMutableSet()
        var i = 0
        while (true) {
            // The list is read again each step: it may change while it is scrolled through.
            val list = nodes().lastOrNull { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null } ?: return seen
            if (i >= (list.config.getOrNull(SemanticsProperties.CollectionInfo)?.rowCount ?: 0)) return seen
            activity.runOnUiThread { list.config[SemanticsActions.ScrollToIndex].action!!(i++) }
            idle(50)
            seen += texts()
        }
    }

    /** Replaces the text of the first field after [label] in tree order, for a field labelled beside it. */
    fun typeAfter(label: String, value: String) {
        val all = nodes()
        val field = all.drop(all.indexOfFirst { n -> n.labels().any { it == label } } + 1)
            .firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null } ?: error("No field after \"$label\"")
        field.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        idle()
    }

    /** Long-presses the nearest node holding [text] that takes a long press. */
    fun longClick(text: String) {
        var n: SemanticsNode? = node(text)
        while (n != null && n.config.getOrNull(SemanticsActions.OnLongClick) == null) n = n.parent
        val action = n?.config?.getOrNull(SemanticsActions.OnLongClick)?.action ?: error("\"$text\" takes no long press")
        activity.runOnUiThread { action() }
        idle()
    }

    /** Drags a finger down the middle of the screen, from near the top, as pull to refresh wants. */
    fun swipeDown() {
        val view = findRoot(activity.window.decorView)!!.view
        val x = view.width / 2f
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float, t: Long) {
            val event = MotionEvent.obtain(start, start + t, action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            idle(16)
        }
        send(MotionEvent.ACTION_DOWN, view.height * 0.2f, 0)
        for (step in 1..20) send(MotionEvent.ACTION_MOVE, view.height * (0.2f + step * 0.03f), step * 16L)
        send(MotionEvent.ACTION_UP, view.height * 0.8f, 21 * 16L)
        idle()
    }

    /** Whether the clickable node holding [text] is enabled. */
    fun isEnabled(text: String): Boolean {
        var n: SemanticsNode? = node(text)
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        return n != null && n.config.getOrNull(SemanticsProperties.Disabled) == null
    }

    /** Whether the selectable node holding [text] is the selected one. */
    fun isSelected(text: String): Boolean {
        var n: SemanticsNode? = node(text)
        while (n != null && n.config.getOrNull(SemanticsProperties.Selected) == null) n = n.parent
        return n?.config?.getOrNull(SemanticsProperties.Selected) == true
    }

    /** Waits until [condition] holds. */
    fun until(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "$what never happened; the screen shows ${texts()}" }
            idle(50)
        }
    }

    /** Replaces the text of the field whose label is [label]. */
    fun type(label: String, value: String) {
        val field = nodes().firstOrNull { n ->
            n.config.getOrNull(SemanticsActions.SetText) != null && subtreeHas(n, label)
        } ?: error("No field \"$label\"; the screen shows ${texts()}")
        field.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        idle()
    }

    /** Presses the keyboard's action key (Search, Done…) in the field whose label is [label]. */
    fun imeAction(label: String) {
        val field = nodes().firstOrNull { n ->
            n.config.getOrNull(SemanticsActions.OnImeAction) != null && subtreeHas(n, label)
        } ?: error("No field \"$label\"; the screen shows ${texts()}")
        activity.runOnUiThread { field.config[SemanticsActions.OnImeAction].action!!() }
        idle()
    }

    private fun subtreeHas(n: SemanticsNode, text: String): Boolean =
        n.labels().any { it == text } || n.children.any { subtreeHas(it, text) }

    /** Adds [server] from onboarding, as a user does the first time, and waits for the main shell. */
    fun addServer(server: StubServer, name: String = "Home") {
        click("Add server")
        type("Name", name)
        type("URL", server.url)
        type("Token", server.token)
        click("Save")
        waitFor("Chats")
    }

    /** Adds [server] from onboarding and opens its conversation [title], which has no turns yet. */
    fun openConversation(server: StubServer, title: String) {
        waitFor("Add server")
        addServer(server)
        waitFor(title)
        click(title)
        waitFor("No messages yet")
    }

    /** Types [text] into the compose box and sends it. */
    fun send(text: String) {
        type("Message the agent", text)
        click("Send")
    }

    /** Draws [view], by default the newest window (a dialog's when one shows), as it is on screen. */
    fun draw(view: View = windows().first()): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** Writes a PNG of the window and the visible texts beside it. */
    fun capture(png: File, txt: File) {
        val bitmap = draw(activity.window.decorView)
        png.parentFile?.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        txt.writeText(texts().joinToString("\n") + "\n")
    }
}

private object NoEndlessAnimations : InfiniteAnimationPolicy {
    override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = awaitCancellation()
}
