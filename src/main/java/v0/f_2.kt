@file:JvmName("f_2")

package v0

import android.view.View
import androidx.savedstate.R
import androidx.savedstate.SavedStateRegistryOwner

/**
 * Stores value under tag key R.id.view_tree_saved_state_registry_owner; null replaces any earlier tag there.
 */
fun View.a(value: SavedStateRegistryOwner?) {
    setTag(R.id.view_tree_saved_state_registry_owner, value)
}
