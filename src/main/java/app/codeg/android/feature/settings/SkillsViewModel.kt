package app.codeg.android.feature.settings

import androidx.lifecycle.ViewModel
import app.codeg.android.core.data.ServerRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SkillsViewModel @Inject constructor(
    private val repository: ServerRepository,
) : ViewModel()
