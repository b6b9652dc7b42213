// Stand-in for Anko (org.jetbrains.anko:anko-sdk15), which no registry here serves: only the members this app calls.
package org.jetbrains.anko

import android.view.View

/** Calls [l] with the clicked view on every click. */
fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener { v -> l(v) }
}
