// Stand-in for Anko (org.jetbrains.anko:anko-commons), which no registry here serves: only the members this app calls.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

/** Shows [message] in a short toast. */
fun Context.toast(message: CharSequence): Toast {
    val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}
