/*
 * Two helpers: a connectivity check that is false whenever no network is active, and a short toast
 * from a string resource.
 */
package utils

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast

object AppUtils {

    fun isOnline(context: Context): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivity.activeNetworkInfo?.isConnected == true
    }

    fun showToast(context: Context, stringRes: Int) {
        Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show()
    }
}
