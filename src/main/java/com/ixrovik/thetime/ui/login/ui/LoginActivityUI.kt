/*
 * Supplies an Anko layout that adds no widgets and hands back the context's own view unchanged.
 */
package com.ixrovik.thetime.ui.login.ui

import android.view.View

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext

class LoginActivityUI : AnkoComponent<Any> {
    override fun createView(ui: AnkoContext<Any>): View {
        return ui.view
    }
}
