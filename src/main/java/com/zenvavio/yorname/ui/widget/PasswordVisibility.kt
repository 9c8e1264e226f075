package com.zenvavio.yorname.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * The check box that shows or hides a password; checked means shown.
 */
class PasswordVisibility(context: Context, attrs: AttributeSet?) : AppCompatCheckBox(context, attrs)
