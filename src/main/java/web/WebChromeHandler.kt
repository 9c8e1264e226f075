/*
 * A plain WebChromeClient that overrides nothing and keeps the default behaviour.
 */
package web

import android.webkit.WebChromeClient

class WebChromeHandler : WebChromeClient()
