package app.codeg.android.feature.projects

import androidx.lifecycle.ViewModel
import app.codeg.android.core.data.ServerRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ProjectsViewModel @Inject constructor(
    private val repository: ServerRepository,
) : ViewModel()
