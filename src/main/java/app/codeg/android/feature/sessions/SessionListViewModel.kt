package app.codeg.android.feature.sessions

import androidx.lifecycle.ViewModel
import android.content.Context
import app.codeg.android.core.data.ServerRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SessionListViewModel @Inject constructor(
    private val repository: ServerRepository,
    @ApplicationContext private val appContext: Context,
) : ViewModel()
