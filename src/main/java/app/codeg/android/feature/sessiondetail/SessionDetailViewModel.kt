package app.codeg.android.feature.sessiondetail

import androidx.lifecycle.ViewModel
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.datastore.SelectorPrefsStore
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SessionDetailViewModel @Inject constructor(
    private val repository: ServerRepository,
    private val selectorPrefs: SelectorPrefsStore,
    private val savedStateHandle: SavedStateHandle,
    @ApplicationContext private val appContext: Context,
) : ViewModel()
