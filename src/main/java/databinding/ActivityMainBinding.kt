/*
 * Inflates activity_main and fetches the drawer list, title, rater slot and toolbar once, so
 * callers use fields instead of repeated lookups.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.norvelio.concrete_calculator.R

/**
 * View binding for layout activity_main, written by hand: no binding generator runs in this build.
 */
class ActivityMainBinding private constructor(val root: DrawerLayout) {
    val drawerLayout: DrawerLayout = root
    /**
     * Looked up at construction; a missing id throws here, since these fields are non-null.
     */
    val drawerList: ListView = root.findViewById(R.id.drawer_list)
    val titleText: TextView = root.findViewById(R.id.title_text)
    val raterContainer: FrameLayout = root.findViewById(R.id.rater_container)
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)

    companion object {
        // Inflated without a parent, so the caller attaches root itself.
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false) as DrawerLayout)
    }
}
