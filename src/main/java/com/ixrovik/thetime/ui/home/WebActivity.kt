/*
 * Shows a web page inside the app. It takes the "title" and "content" extras from the launching
 * intent, puts the title in the header and loads the content as a URL in a WebView with JavaScript
 * and pinch zoom enabled. Links are kept inside the same view. The back key steps through the
 * WebView history before it closes the screen.
 */
package com.ixrovik.thetime.ui.home

import android.annotation.SuppressLint
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.ui.base.BaseActivity
import org.jetbrains.anko.onClick

class WebActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_web
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun init() {
        val arrow = findViewById<ImageView>(R.id.iv_left)
        arrow.onClick {
            finish()
        }

        // Either extra may be null if the caller leaves it out. LoginActivity passes a header text
        // as "title" and a full http URL as "content".
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("content")

        findViewById<TextView>(R.id.tv_title).text = title

        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true//支持js
        findViewById<WebView>(R.id.webView).settings.setSupportZoom(true)//允许缩放
        findViewById<WebView>(R.id.webView).settings.builtInZoomControls = false//不显示缩放按钮
        findViewById<WebView>(R.id.webView).settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
        // Wide viewport together with overview mode lets pages that have no viewport meta tag lay
        // out at desktop width and then zoom out to fit the screen.
        findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true

        findViewById<WebView>(R.id.webView).loadUrl(url)
        //-----这个方法可以在webview上显示javascript alert对话框
        findViewById<WebView>(R.id.webView).setWebChromeClient(WebChromeClient())
        // Both overloads load the requested URL into this same view and return true, so the link
        // never leaves the app. The String overload serves older API levels, and the
        // WebResourceRequest overload serves newer ones.
        findViewById<WebView>(R.id.webView).setWebViewClient(object :WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view!!.loadUrl(url)//在当前的webview中跳转到新的url
                return true
            }

            @SuppressLint("NewApi")
            override fun shouldOverrideUrlLoading(view: WebView?, req: WebResourceRequest?): Boolean {
                //在当前的webview中跳转到新的url
                view!!.loadUrl(req!!.url.toString())
                return true
            }
        })

    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    // 改写物理按键——返回的逻辑
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key is consumed only while the WebView has history. For example, after following two
        // links, two presses go back twice and a third press reaches super, which closes the
        // screen as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()//返回上个页面
            return true
        }
        // WebView没有历史记录（历史记录已经最顶层）
        return super.onKeyDown(keyCode, event)
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }


}
