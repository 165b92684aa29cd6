package app.codeg.android.feature.projects

import androidx.lifecycle.ViewModel
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.codeg.android.R
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.model.FolderVisibility
import app.codeg.android.core.model.GitCredentials
import app.codeg.android.core.model.GitHubTokenValidation
import app.codeg.android.core.network.CodegApiException
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.net.URI
import javax.inject.Inject

/** 文件夹详情：文件夹本身、当前分支与会话数，以及在其 git 仓库上的暂存、还原、删除、提交与同步。 */
@HiltViewModel
class ProjectDetailViewModel @Inject constructor(
    private val repository: ServerRepository,
    private val savedStateHandle: SavedStateHandle,
    @ApplicationContext internal val appContext: Context,
) : ViewModel() {
    internal val _ui = MutableStateFlow(ProjectDetailUiState())
    val ui: StateFlow<ProjectDetailUiState> = _ui.asStateFlow()

    private val folderId: Int get() = checkNotNull(savedStateHandle.get<Int>("id"))

    val credentialFlow = GitCredentialFlow()
    private var promptId = 0L
    private var savedCredentials: GitCredentials? = null
    private val authFailure = Regex("""(?:could not read Username for|Authentication failed for) '([^']+)'""")

    init {
        load()
    }

    /** Loads the folder, its current branch and its conversation counts. */
    fun load() {
        _ui.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            try {
                val client = repository.selectedProfile.first()?.let { repository.client(it) }
                    ?: throw IllegalStateException(appContext.getString(R.string.sessions_missing_token))
                val folders = client.listFolders()
                val folder = folders.firstOrNull { it.id == folderId } ?: throw IllegalStateException("Folder not found")
                val conversations = client.listConversations().filter { it.folderId == folder.id }
                val branch = runCatching { client.getGitBranch(folder.path) }.getOrNull()
                _ui.update {
                    it.copy(
                        client = client, folder = folder, folders = folders, currentBranch = branch,
                        runningCount = conversations.count { c -> c.status.isLive }, sessionCount = conversations.size,
                        loading = false,
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _ui.update { it.copy(loading = false, error = e.displayMessage()) }
            }
        }
    }

    /** Re-reads the current branch. */
    fun refreshBranches() {
        val state = _ui.value
        val client = state.client ?: return
        val folder = state.folder ?: return
        viewModelScope.launch {
            runCatching { client.getGitBranch(folder.path) }.onSuccess { b -> _ui.update { it.copy(currentBranch = b) } }
        }
    }

    fun stage(file: String, displayName: String) =
        runGit(R.string.git_busy_staging) { client, path -> StageFileAction(file, this, displayName)(client, path) }

    fun discard(file: String, displayName: String) =
        runGit(R.string.git_busy_discarding) { client, path -> discardChanges(client, path, file, this, displayName) }

    fun delete(file: String, displayName: String) =
        runGit(R.string.git_busy_deleting) { client, path -> deleteUntracked(client, path, file, this, displayName) }

    /** Shows the banner of a finished commit of [count] files, and has the tabs re-read the tree. */
    fun committed(count: Int) {
        val text = appContext.resources.getQuantityString(R.plurals.git_committed, count, count)
        _ui.update { it.copy(banner = GitBanner(GitBannerKind.SUCCESS, text), changesVersion = it.changesVersion + 1) }
    }

    fun pull() = runGit(R.string.git_busy_pulling) { client, path ->
        withCredentials { pullRepository(client, path, it) }?.let { r ->
            val res = appContext.resources
            when {
                r.conflicts.isNotEmpty() ->
                    GitBanner(GitBannerKind.WARNING, res.getQuantityString(R.plurals.git_pull_conflicts, r.conflicts.size, r.conflicts.size))
                r.updatedCommits == 0 -> GitBanner(GitBannerKind.SUCCESS, res.getString(R.string.git_pull_up_to_date))
                else -> GitBanner(GitBannerKind.SUCCESS, res.getQuantityString(R.plurals.git_pulled, r.updatedCommits, r.updatedCommits))
            }
        }
    }

    fun fetch() = runGit(R.string.git_busy_fetching) { client, path ->
        withCredentials { fetchRepository(client, path, it) }?.let { GitBanner(GitBannerKind.SUCCESS, appContext.getString(R.string.git_fetched)) }
    }

    fun push() = runGit(R.string.git_busy_pushing) { client, path ->
        withCredentials { pushRepository(client, path, this, it) }?.let { r ->
            val res = appContext.resources
            val n = r.pushedCommits
            GitBanner(
                GitBannerKind.SUCCESS,
                when {
                    n == 0 && !r.upstreamSet -> res.getString(R.string.git_push_up_to_date)
                    r.upstreamSet -> res.getQuantityString(R.plurals.git_pushed_upstream, n, n)
                    else -> res.getQuantityString(R.plurals.git_pushed, n, n)
                },
            )
        }
    }

    /**
     * Switches to [branch] the worktree-aware way: a branch checked out in another worktree opens
     * that worktree's folder (registering it first when it is not a folder yet); any other branch is
     * checked out in the root folder. Returns the error text, or null.
     */
    suspend fun switchBranch(branch: String, isRemote: Boolean): String? {
        val state = _ui.value
        val client = state.client ?: return null
        val folder = state.folder ?: return null
        val resolution = if (isRemote) null else runCatching { client.resolveWorktreeFolder(folder.path, branch) }.getOrNull()
        return when (val plan = FolderVisibility.planBranchSwitch(folder, resolution, state.folders, isRemote)) {
            FolderVisibility.BranchSwitchPlan.Noop -> null
            is FolderVisibility.BranchSwitchPlan.NavigateRegistered -> openFolder(plan.folderId)
            is FolderVisibility.BranchSwitchPlan.NavigateExternal ->
                runCatching { client.addFolder(plan.path) }.fold({ openFolder(it.id) }, { appContext.getString(R.string.branch_open_worktree_failed) })
            is FolderVisibility.BranchSwitchPlan.CheckoutInRoot -> {
                var error: String? = null
                checkoutBranch(client, plan.root.path, if (isRemote) branch.substringAfter('/') else branch, this) { error = it }
                if (error == null && plan.root.id != folder.id) openFolder(plan.root.id)
                _ui.update { it.copy(changesVersion = it.changesVersion + 1) }
                error
            }
        }
    }

    /** Creates [name] from the current branch and switches to it; returns the error text, or null. */
    suspend fun newBranch(name: String): String? {
        val client = _ui.value.client ?: return null
        val path = _ui.value.folder?.path ?: return null
        var error: String? = null
        createBranch(client, path, name, this) { error = it }
        return error
    }

    private fun openFolder(id: Int): String? {
        savedStateHandle["id"] = id
        load()
        return null
    }

    suspend fun validateGithubToken(serverUrl: String, token: String): GitHubTokenValidation? =
        _ui.value.client?.validateGithubToken(serverUrl, token)

    suspend fun saveGithubAccount(serverUrl: String, host: String?, validation: GitHubTokenValidation, token: String) {
        _ui.value.client?.saveGithubAccount(serverUrl, host, validation.username ?: "unknown", token)
    }

    fun submitCredentials(outcome: GitCredentialOutcome) = credentialFlow.submit(outcome)

    fun cancelCredentials() {
        credentialFlow.cancel()
        _ui.update { it.copy(credentialPrompt = null) }
    }

    /**
     * Runs [op] with the credentials kept from an earlier success, if any. When the server answers
     * that the remote wants credentials (git's "could not read Username" or "Authentication failed"),
     * prompts for them and runs [op] again; null when the prompt is cancelled.
     */
    private suspend fun <T> withCredentials(op: suspend (GitCredentials?) -> T): T? {
        var credentials = savedCredentials
        var save = false
        while (true) {
            try {
                return op(credentials).also { if (save) savedCredentials = credentials }
            } catch (e: CodegApiException) {
                val url = authFailure.find(e.message.orEmpty())?.groupValues?.get(1) ?: throw e
                val host = runCatching { URI(url).host }.getOrNull() ?: url
                val prompt = GitCredentialPrompt(++promptId, host == "github.com", host, credentials != null, _ui.value.folder?.name.orEmpty())
                _ui.update { it.copy(credentialPrompt = prompt) }
                val outcome = credentialFlow.await()
                _ui.update { it.copy(credentialPrompt = null) }
                outcome ?: return null
                credentials = outcome.credentials
                save = outcome.saveAfterSuccess
            }
        }
    }

    fun dismissBanner() {
        _ui.update { it.copy(banner = null) }
    }

    /**
     * Runs one git [action] on the folder while [busyRes] shows; its banner, or the error's, replaces
     * the last one, and the tabs re-read the working tree afterwards.
     */
    private fun runGit(busyRes: Int, action: suspend (CodegClient, String) -> GitBanner?) {
        val state = _ui.value
        val client = state.client ?: return
        val path = state.folder?.path ?: return
        _ui.update { it.copy(busy = busyRes, banner = null) }
        viewModelScope.launch {
            val banner = try {
                action(client, path)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                GitBanner(GitBannerKind.ERROR, e.displayMessage())
            }
            _ui.update { it.copy(busy = null, banner = banner ?: it.banner, changesVersion = it.changesVersion + 1) }
        }
    }
}
