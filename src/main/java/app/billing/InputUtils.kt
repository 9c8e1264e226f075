package app.billing

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.util.Locale
import java.util.regex.Pattern

/// Lower-cases the text and strips whitespace and most ASCII punctuation
fun normalizeText(text: String): String {
    val lower = text.toLowerCase(Locale.getDefault())
    return Pattern.compile("[\\s!-,/:-@\\[-`]").matcher(lower).replaceAll("").trim()
}

/// Hides an onscreen keyboard.
fun Activity.hideKeyboard() {
    val view = currentFocus ?: View(this)
    val imm: InputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}
