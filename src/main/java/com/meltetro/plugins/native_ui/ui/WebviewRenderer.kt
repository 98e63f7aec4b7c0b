package com.meltetro.plugins.native_ui.ui

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * An Android WebView; size comes from the node's layout.
 *
 * Props:
 *   - url:  String - page to load
 *   - html: String - markup to show when there is no url
 */
object WebviewRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        // A missing prop reads as an empty string, so a node with neither url nor html loads an
        // empty page.
        val url = node.props.getString("url")
        val html = node.props.getString("html")
        // The WebView is built once and kept across recompositions. When both props are set, the
        // url wins over the html.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // Links open inside the view rather than in a browser.
                    webViewClient = WebViewClient()
                    settings.javaScriptEnabled = true
                }
            },
            modifier = modifier,
            // Runs on creation and again when url or html change.
            update = { webView ->
                if (url.isNotEmpty()) webView.loadUrl(url)
                else webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
            },
        )
    }
}
