/*
 * Shows a view, or hides it as GONE so it leaves no layout gap.
 */
package ui

import android.view.View

object ViewUtils {

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }
}
