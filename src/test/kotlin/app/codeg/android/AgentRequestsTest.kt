/*
 * Answers each kind of agent request the test server raises, chosen by the message text. These are
 * permission prompts (allow and reject), a question (answer and skip) and plan reviews (approve,
 * request changes with notes, abandon), each checked by the agent's reply.
 */
package app.codeg.android

import app.codeg.stub.addConversation
import app.codeg.stub.addFolder
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Answering the stand-in agent's permission requests, questions and plans. */
@RunWith(RobolectricTestRunner::class)
class AgentRequestsTest : StandInTest() {
    private fun open(): AppDriver {
        // The folder gets a README so it has a file for the agent's commands to see.
        server.addFolder("api").dir.resolve("README.md").writeText("hi")
        server.addConversation("Demo task", server.folders.first())
        return AppDriver().apply { openConversation(server, "Demo task") }
    }

    @Test
    fun permissionQuestionAndPlanAreAnswered() {
        val app = open()
        app.send("permission please")
        app.waitFor("The agent needs your permission to continue.")
        assertTrue(app.has("Run ls") && app.has("Allow") && app.has("Reject"))
        // Leaving and reopening the conversation checks that the pending request is still offered.
        app.click("Back")
        app.click("Demo task")
        app.waitFor("Allow")
        app.click("Allow")
        app.waitFor("The command ran.")
        app.send("permission again")
        app.waitFor("Reject")
        app.click("Reject")
        app.waitFor("The command was not allowed.")

        app.send("a question")
        app.waitFor("Which colour?")
        app.click("Blue")
        app.click("Submit")
        app.waitFor("You chose: Blue.")
        app.send("another question")
        app.waitFor("Which colour?")
        app.click("Skip")
        app.waitFor("No answer, moving on.")

        app.send("make a plan")
        app.waitFor("Review plan")
        app.click("Approve")
        app.waitFor("Proceeding with the plan.")
        app.send("plan again")
        app.waitFor("Review plan")
        app.click("Request changes")
        app.type("Add notes for the agent", "use small steps")
        app.click("Send notes")
        // The notes are sent as a user message, and this reply gets a longer 20 s wait.
        app.waitFor("You said: use small steps Done.", timeoutMs = 20_000)
        app.send("plan once more")
        app.waitFor("Review plan")
        app.click("Abandon")
        app.waitFor("Plan abandoned.")
    }
}
