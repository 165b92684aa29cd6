package app.codeg.android.feature.projects

import androidx.lifecycle.ViewModel
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import app.codeg.android.core.data.ServerRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ProjectDetailViewModel @Inject constructor(
    private val repository: ServerRepository,
    private val savedStateHandle: SavedStateHandle,
    @ApplicationContext private val appContext: Context,
) : ViewModel()
