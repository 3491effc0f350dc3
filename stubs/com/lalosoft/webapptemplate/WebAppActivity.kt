// Stand-in for the web app template's WebAppActivity, which no registry serves.
package com.lalosoft.webapptemplate

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.webkit.WebViewClient
import com.belvotec.devoiceviel.isNetworkAvailable

abstract class WebAppActivity : AppCompatActivity() {
    abstract fun getRootUrl(): String

    abstract fun onNetworkConnectionDisabled()

    abstract fun canUsePreSetContentView(): Boolean

    open fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                this@WebAppActivity.onPageStarted(view, url, favicon)
            }
        }
        if (!canUsePreSetContentView()) setContentView(webView)
        if (isNetworkAvailable()) webView.loadUrl(getRootUrl()) else onNetworkConnectionDisabled()
    }
}
