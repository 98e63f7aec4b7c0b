package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DismissibleDrawerSheet
import androidx.compose.material3.DismissibleNavigationDrawer
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.RenderNode
import kotlinx.coroutines.launch

// Hamburger menu icon for opening the drawer.
internal val drawerMenuIcon: @Composable () -> Unit = @Composable {
    // The content description lets screen readers announce the icon, since it has no visible text.
    Icon(Icons.Filled.Menu, contentDescription = "Open menu")
}

/**
 * Wrap the main content with a drawer. The drawer's
 * mode picks the Compose variant:
 *
 *   - "reveal" → `DismissibleNavigationDrawer`
 *   - anything else (default "modal") → `ModalNavigationDrawer`
 *
 * The drawer node's children are rendered in a scrolling column as
 * the drawer body. Without a drawer node the content is shown as is.
 */
@Composable
fun NativeLayoutDrawerHost(
    drawerNode: NativeUINode?,
    content: @Composable () -> Unit,
) {
    // With no drawer node the content is rendered directly, and no drawer state or button is
    // created.
    if (drawerNode == null) {
        content()
        return
    }

    val mode = drawerNode.props.getString("mode", "modal")
    // A width of zero or below is treated as unset, so the sheet keeps its Material default width;
    // for example a width of 300 becomes 300.dp.
    val width = drawerNode.props.getInt("width", 0).takeIf { it > 0 }
    // One drawer state feeds both the drawer and the hamburger, so opening via the button or a
    // swipe hides the button.
    val state = rememberDrawerState(DrawerValue.Closed)
    // open() suspends while it animates, so the click handler needs a coroutine scope tied to this
    // composition.
    val scope = rememberCoroutineScope()
    val sheetModifier = if (width != null) Modifier.width(width.dp) else Modifier

    // Wrap the page content so a hamburger IconButton can open the drawer.
    // It is placed in the outer Box after the content, aligned top-start,
    // so it paints above the content.
    val wrappedContent: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Content is emitted before the button so the button draws on top of it.
            content()
            // The hamburger is only shown while the drawer is closed.
            if (state.isClosed) {
                IconButton(
                    onClick = { scope.launch { state.open() } },
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .statusBarsPadding()
                        .padding(start = 4.dp, top = 4.dp),
                    content = {
                        Icon(
                            imageVector = Icons.Default.Menu,
                            contentDescription = "Open drawer",
                        )
                    },
                )
            }
        }
    }

    // Any mode other than exactly "reveal", including typos or different casing, falls through to
    // the modal drawer.
    if (mode == "reveal") {
        DismissibleNavigationDrawer(
            drawerState = state,
            drawerContent = {
                DismissibleDrawerSheet(modifier = sheetModifier) {
                    DrawerChildren(drawerNode)
                }
            },
            content = wrappedContent,
        )
    } else {
        ModalNavigationDrawer(
            drawerState = state,
            drawerContent = {
                ModalDrawerSheet(modifier = sheetModifier) {
                    DrawerChildren(drawerNode)
                }
            },
            content = wrappedContent,
        )
    }
}

/**
 * The drawer body scrolls on its own, so a long list of children stays reachable inside a
 * fixed-height sheet.
 */
@Composable
private fun DrawerChildren(node: NativeUINode) {
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .verticalScroll(rememberScrollState()),
    ) {
        // Children are rendered in their given order, and an empty list leaves the sheet blank.
        for (child in node.children) RenderNode(child)
    }
}
