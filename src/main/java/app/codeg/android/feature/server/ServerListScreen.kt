/*
 * Stateless list of server profiles: everything it shows comes from its parameters, and every
 * action is reported by id through the callbacks. The caller therefore owns selection, deletion
 * and navigation. Each row shows a radio button, the profile's name and base URL, and edit and
 * delete buttons, with a divider under it. The Scaffold and top bar are transparent, so the
 * background behind the screen shows through.
 */
package app.codeg.android.feature.server

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.codeg.android.R
import app.codeg.android.core.datastore.ServerProfile
import app.codeg.android.core.designsystem.theme.CodegTheme

/** 服务器方案列表：点行选为当前方案，行尾编辑与删除；右上角添加。 */
@Composable
fun ServerListScreen(
    servers: List<ServerProfile>,
    selectedServerId: String?,
    onSelect: (String) -> Unit,
    onDelete: (String) -> Unit,
    onAdd: () -> Unit,
    onEdit: (String) -> Unit,
    onBack: () -> Unit,
) {
    // Theme colours are read once and reused by the top bar and every row.
    val c = CodegTheme.colors
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.servers_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.common_back), tint = c.textPrimary)
                    }
                },
                actions = {
                    IconButton(onClick = onAdd) {
                        Icon(Icons.Rounded.Add, stringResource(R.string.server_add), tint = c.accent)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent, titleContentColor = c.textPrimary),
            )
        },
        containerColor = Color.Transparent,
    ) { p ->
        LazyColumn(Modifier.fillMaxSize().padding(p)) {
            // Rows are keyed by profile id, so a row keeps its state when profiles are added,
            // removed or reordered; lazy list keys must be unique.
            items(servers, key = { it.id }) { server ->
                Row(
                    Modifier.fillMaxWidth().clickable { onSelect(server.id) }.padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The radio button repeats the row's click, so tapping either one selects the
                    // profile. A null selectedServerId leaves every button off.
                    RadioButton(
                        selected = server.id == selectedServerId,
                        onClick = { onSelect(server.id) },
                        colors = RadioButtonDefaults.colors(selectedColor = c.accent, unselectedColor = c.textTertiary),
                    )
                    // weight(1f) gives the texts the width left after the radio and icon buttons,
                    // pushing the actions to the row's end.
                    Column(Modifier.weight(1f)) {
                        Text(server.name, style = MaterialTheme.typography.bodyLarge, color = c.textPrimary)
                        Text(server.baseUrl, style = MaterialTheme.typography.bodySmall, color = c.textTertiary)
                    }
                    // The edit and delete buttons consume their own clicks, so tapping them does
                    // not also select the row.
                    IconButton(onClick = { onEdit(server.id) }) {
                        Icon(Icons.Rounded.Edit, stringResource(R.string.server_edit), tint = c.textSecondary)
                    }
                    IconButton(onClick = { onDelete(server.id) }) {
                        // Delete calls onDelete straight away; any confirmation is up to the
                        // caller.
                        Icon(Icons.Rounded.Delete, stringResource(R.string.server_delete), tint = c.danger)
                    }
                }
                // Drawn inside each item, so the divider scrolls with its row and also appears
                // under the last row.
                HorizontalDivider(color = c.hairline)
            }
        }
    }
}
