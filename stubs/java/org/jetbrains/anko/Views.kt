// Stand-in for Anko (org.jetbrains.anko:anko-commons / anko-sdk15), which no registry here serves: only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

/** Write-only, as Android keeps no resource id of the shown image. */
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource has no getter")
    set(v) = setImageResource(v)

/** Write-only, as Android keeps no resource id of the background. */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource has no getter")
    set(v) = setBackgroundResource(v)

var View.enabled: Boolean
    get() = isEnabled
    set(v) = setEnabled(v)
