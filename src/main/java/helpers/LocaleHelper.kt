package helpers

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleHelper {

    /**
     * The app has no language setting, so its locale is the device's default.
     */
    fun wrap(context: Context): Context {
        // A copy, so the context's own configuration is left untouched; only the locale differs.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale.getDefault())
        return context.createConfigurationContext(configuration)
    }
}
