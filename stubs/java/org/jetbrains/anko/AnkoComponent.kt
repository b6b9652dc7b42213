// Stand-in for Anko (org.jetbrains.anko:anko-commons), which no registry here serves: only the members this app calls.
package org.jetbrains.anko

import android.view.View

/** A piece of UI that builds its view inside an [AnkoContext]. */
interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

/** The context a component builds in; [view] is the view built so far. */
interface AnkoContext<out T> {
    val view: View
}
