/*
 * The stand-in server's folders, files and git (see StubServer.kt). Directories are real ones on this
 * machine, and every git command runs the real `git` in them. Remotes are whatever the repositories
 * name, usually local bare repositories that the tests make; a remote listed in
 * [StubServer.guardedRemotes] asks for the user and password it is guarded with, as a git host does.
 * Checking a GitHub token at GitHub can't be had: a token starting with `ghp_` passes.
 */
package app.codeg.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File

/** Runs `git [args]` in [dir]; returns its output, or throws [StubError] with git's own error text. */
fun git(dir: File, vararg args: String): String {
    val process = ProcessBuilder(listOf("git") + args).directory(dir).apply {
        environment().putAll(
            mapOf(
                "GIT_TERMINAL_PROMPT" to "0",
                "GIT_AUTHOR_NAME" to "Codeg", "GIT_AUTHOR_EMAIL" to "codeg@localhost",
                "GIT_COMMITTER_NAME" to "Codeg", "GIT_COMMITTER_EMAIL" to "codeg@localhost",
            ),
        )
    }.start()
    process.outputStream.close()
    val err = StringBuilder()
    val reader = Thread { err.append(process.errorStream.bufferedReader().readText()) }.apply { start() }
    val out = process.inputStream.bufferedReader().readText()
    reader.join()
    if (process.waitFor() != 0) throw StubError(err.toString().trim().ifEmpty { out.trim() })
    return out.ifEmpty { err.toString() }
}


private fun JsonObject.dir(key: String = "path"): File = File(str(key) ?: throw StubError("No $key"))

/** Refuses like a git host unless [credentials] are the ones the remote [url] is guarded with. */
private fun StubServer.checkAccess(url: String, credentials: JsonObject?) {
    val (user, password) = guardedRemotes[File(url).absolutePath] ?: return
    when {
        credentials == null -> throw StubError("fatal: could not read Username for '$url': terminal prompts disabled")
        credentials.str("username") != user || credentials.str("password") != password ->
            throw StubError("fatal: Authentication failed for '$url'")
    }
}

private fun StubServer.checkRemotes(repo: File, body: JsonObject) {
    val credentials = body["credentials"]?.takeIf { it != JsonNull }?.jsonObject
    // Every remote the repository names is checked before a fetch, pull or push. git itself asks
    // only the remotes it contacts, and a plain pull or push contacts just one.
    git(repo, "remote").lines().filter { it.isNotBlank() }.forEach { checkAccess(git(repo, "remote", "get-url", it).trim(), credentials) }
}

/**
 * The id of the registered folder whose repository [folder] is a linked worktree of (git's main
 * worktree); null for a folder that is no linked worktree or whose main worktree is not registered.
 */
internal fun StubServer.parentOf(folder: StubFolder): Int? = runCatching {
    val (gitDir, commonDir) = git(folder.dir, "rev-parse", "--path-format=absolute", "--git-dir", "--git-common-dir").lines()
    if (gitDir == commonDir) return null
    val main = File(git(folder.dir, "worktree", "list", "--porcelain").lineSequence().first().removePrefix("worktree ")).canonicalPath
    folders.firstOrNull { it.dir.canonicalPath == main && it !== folder }?.id
}.getOrNull()

/** One entry of `git status --porcelain=v1 -z`; a rename or copy has its old path as [oldPath]. */
private fun statusEntry(line: String, oldPath: String?): JsonObject {
    val x = line[0]
    val y = line[1]
    val code = if (x != ' ' && x != '?') x else y
    val change = when {
        x == '?' -> "untracked"
        x == 'U' || y == 'U' || (x == y && (x == 'A' || x == 'D')) -> "conflicted"
        else -> mapOf('A' to "added", 'M' to "modified", 'T' to "type_changed", 'D' to "deleted", 'R' to "renamed", 'C' to "copied")[code] ?: "modified"
    }
    return buildJsonObject {
        put("path", line.substring(3))
        put("change", change)
        put("staged", x != ' ' && x != '?')
        put("oldPath", oldPath)
    }
}

internal fun StubServer.installGit() {
    command("directory_list") { body ->
        val dir = body.str("path")?.let(::File) ?: workspace
        val subdirs = dir.listFiles().orEmpty().filter { it.isDirectory && !it.name.startsWith(".") }.sortedBy { it.name }
        JsonArray(
            subdirs.map { d ->
                buildJsonObject {
                    put("name", d.name)
                    put("path", d.absolutePath)
                    put("hasChildren", d.listFiles().orEmpty().any { it.isDirectory })
                }
            },
        )
    }
    command("folder_add") { body ->
        val dir = body.dir().absoluteFile
        if (!dir.isDirectory) throw StubError("Not a directory: $dir")
        (folders.firstOrNull { it.dir.absoluteFile == dir } ?: addFolder(dir.name, dir = dir)).let { it.toJson(parentOf(it)) }
    }
    command("git_clone") { body ->
        val url = body.str("url") ?: throw StubError("No url")
        checkAccess(url, buildJsonObject { put("username", body.str("username")); put("password", body.str("password")) }.takeIf { body.str("username") != null })
        val parent = body.dir("parentDir")
        val target = File(parent, url.trimEnd('/').substringAfterLast('/').removeSuffix(".git"))
        git(parent, "clone", url, target.name)
        addFolder(target.name, dir = target).toJson()
    }
    command("file_tree_list") { body ->
        val dir = File(body.dir(), body.str("file").orEmpty())
        val entries = dir.listFiles().orEmpty().filter { it.name != ".git" }.sortedWith(compareBy({ !it.isDirectory }, { it.name }))
        JsonArray(
            entries.map { f ->
                buildJsonObject {
                    put("name", f.name)
                    put("path", f.relativeTo(body.dir()).path)
                    put("isDir", f.isDirectory)
                    put("size", f.length())
                }
            },
        )
    }
    command("read_file_preview") { body ->
        val file = File(body.dir("rootPath"), body.str("path").orEmpty())
        if (!file.isFile) throw StubError("No such file: ${body.str("path")}")
        buildJsonObject { put("path", body.str("path")); put("content", file.readText()) }
    }
    command("file_tree_delete") { body ->
        if (!File(body.dir(), body.str("file").orEmpty()).deleteRecursively()) throw StubError("Couldn't delete ${body.str("file")}")
        ok()
    }
    command("git_status") { body ->
        // NUL-separated, names as they are on disk; a rename's or copy's old path is the next field.
        val fields = git(body.dir(), "status", "--porcelain=v1", "-z", "--untracked-files=all").split('\u0000').iterator()
        JsonArray(
            buildList {
                for (field in fields) if (field.length > 3) add(statusEntry(field, if (field.take(2).any { it in "RC" }) fields.next() else null))
            },
        )
    }
    command("git_add_files") { body ->
        git(body.dir(), *(listOf("add", "--") + body["files"]!!.let { f -> (f as JsonArray).map { it.jsonPrimitive.content } }).toTypedArray())
        ok()
    }
    command("git_rollback_file") { body ->
        git(body.dir(), "restore", "--staged", "--worktree", "--source=HEAD", "--", body.str("file")!!)
        ok()
    }
    command("git_working_diff") { body ->
        val repo = body.dir()
        val file = body.str("file")!!
        val tracked = git(repo, "ls-files", "--", file).isNotBlank()
        JsonPrimitive(
            if (tracked) git(repo, "diff", "HEAD", "--", file)
            else runCatching { git(repo, "diff", "--no-index", "--", "/dev/null", file) }.getOrElse { it.message.orEmpty() },
        )
    }
    command("git_commit") { body ->
        val files = (body["files"] as JsonArray).map { it.jsonPrimitive.content }
        git(body.dir(), *(listOf("add", "-A", "--") + files).toTypedArray())
        git(body.dir(), *(listOf("commit", "-m", body.str("message")!!, "--") + files).toTypedArray())
        ok()
    }
    command("git_log") { body ->
        val repo = body.dir()
        val log = runCatching { git(repo, "log", "-n", "50", "--shortstat", "--format=%x1e%H%x1f%an%x1f%aI%x1f%s") }
            .getOrElse { if (it.message.orEmpty().contains("does not have any commits")) "" else throw it }
        buildJsonObject {
            put(
                "entries",
                JsonArray(
                    log.split('\u001e').filter { it.isNotBlank() }.map { chunk ->
                        val (hash, author, date, rest) = chunk.split('\u001f', limit = 4)
                        buildJsonObject {
                            put("hash", hash)
                            put("author", author)
                            put("date", date)
                            put("message", rest.lines().first())
                            put("filesChanged", Regex("(\\d+) files? changed").find(rest)?.groupValues?.get(1)?.toInt() ?: 0)
                        }
                    },
                ),
            )
            put("hasUpstream", runCatching { git(repo, "rev-parse", "--abbrev-ref", "@{u}") }.isSuccess)
        }
    }
    command("git_show_diff") { body ->
        val args = listOf("show", "--format=", body.str("commit")!!) + listOfNotNull(body.str("file")?.let { "--" }, body.str("file"))
        JsonPrimitive(git(body.dir(), *args.toTypedArray()))
    }
    command("git_branch") { body ->
        JsonPrimitive(runCatching { git(body.dir(), "symbolic-ref", "--short", "HEAD").trim() }.getOrNull())
    }
    command("git_list_branches") { body ->
        val repo = body.dir()
        fun refs(vararg args: String) = git(repo, "branch", "--format=%(refname:short)", *args).lines().filter { it.isNotBlank() }
        buildJsonObject {
            put("current", runCatching { git(repo, "symbolic-ref", "--short", "HEAD").trim() }.getOrNull())
            put("local", JsonArray(refs().map(::JsonPrimitive)))
            put("remote", JsonArray(refs("-r").filter { it.contains('/') && !it.endsWith("/HEAD") }.map(::JsonPrimitive)))
            put("worktrees", JsonArray(git(repo, "worktree", "list", "--porcelain").lines().filter { it.startsWith("branch refs/heads/") }
                .map { JsonPrimitive(it.removePrefix("branch refs/heads/")) }))
        }
    }
    command("git_checkout") { body ->
        git(body.dir(), "checkout", body.str("file")!!)
        ok()
    }
    command("git_new_branch") { body ->
        git(body.dir(), *listOfNotNull("checkout", "-b", body.str("branchName")!!, body.str("startPoint")).toTypedArray())
        ok()
    }
    command("git_resolve_worktree_folder") { body ->
        val ref = "branch refs/heads/" + body.str("branch")
        val path = git(body.dir("repoPath"), "worktree", "list", "--porcelain").split("\n\n")
            .firstOrNull { block -> block.lines().any { it == ref } }?.lines()?.first()?.removePrefix("worktree ")
        buildJsonObject {
            put("path", path)
            put("folderId", path?.let { p -> folders.firstOrNull { it.dir.canonicalPath == File(p).canonicalPath }?.id })
        }
    }
    command("git_fetch") { body ->
        checkRemotes(body.dir(), body)
        JsonPrimitive(git(body.dir(), "fetch", "--all"))
    }
    command("git_pull") { body ->
        val repo = body.dir()
        checkRemotes(repo, body)
        val before = git(repo, "rev-parse", "HEAD").trim()
        val conflicts = runCatching { git(repo, "pull", "--no-rebase", "--no-edit") }.exceptionOrNull()?.let { e ->
            git(repo, "diff", "--name-only", "--diff-filter=U").lines().filter { it.isNotBlank() }.ifEmpty { throw e }
        }.orEmpty()
        buildJsonObject {
            put("updatedCommits", git(repo, "rev-list", "--count", "$before..HEAD").trim().toInt())
            put("conflicts", JsonArray(conflicts.map(::JsonPrimitive)))
        }
    }
    command("git_push") { body ->
        val repo = body.dir()
        checkRemotes(repo, body)
        val upstream = runCatching { git(repo, "rev-parse", "--abbrev-ref", "@{u}").trim() }.getOrNull()
        val count = git(repo, "rev-list", "--count", if (upstream != null) "$upstream..HEAD" else "HEAD").trim().toInt()
        if (upstream != null) git(repo, "push") else git(repo, "push", "-u", "origin", "HEAD")
        buildJsonObject {
            put("pushedCommits", count)
            put("upstreamSet", upstream == null)
        }
    }
    command("validate_github_token") { body ->
        val token = body.str("token").orEmpty()
        buildJsonObject {
            put("success", token.startsWith("ghp_"))
            // Every accepted token reports the same fixed username here, while GitHub's API
            // answers with the account the token belongs to.
            put("username", "octocat".takeIf { token.startsWith("ghp_") })
            put("message", "Bad credentials".takeIf { !token.startsWith("ghp_") })
        }
    }
    command("github_account_save") { body ->
        githubAccounts.removeAll { it.str("serverUrl") == body.str("serverUrl") && it.str("username") == body.str("username") }
        githubAccounts += body
        ok()
    }
}
