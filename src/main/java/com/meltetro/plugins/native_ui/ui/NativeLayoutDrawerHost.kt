package com.meltetro.plugins.native_ui.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Hamburger menu icon for opening the drawer.
internal val drawerMenuIcon: @Composable () -> Unit = @Composable {
    // The content description lets screen readers announce the icon, since it has no visible text.
    Icon(Icons.Filled.Menu, contentDescription = "Open menu")
}
