package rater

import android.content.Context
import android.content.SharedPreferences

import java.util.concurrent.TimeUnit

import util.SingletonHolder

/**
 * App rater
 */
class AppRater(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences("appRater", Context.MODE_PRIVATE)
    /**
     * One editor is shared by every setter; each call applies its change straight away.
     */
    private val editor = preferences.edit()

    private val dateOfFirstLaunch: Long
        get() = preferences.getLong("dateOfFirstLaunch", 0)


    private val hasRatedApp: Boolean
        get() = preferences.getBoolean("hasRatedApp", false)

    private val launchCount: Long
        get() = preferences.getLong("launchCount", 0)

    private fun setDateOfFirstLaunch(date: Long) {
        editor.putLong("dateOfFirstLaunch", date).apply()
    }

    private fun setHasRatedApp(rated: Boolean) {
        editor.putBoolean("hasRatedApp", rated).apply()
    }

    private fun setLaunchCount(count: Long) {
        editor.putLong("launchCount", count).apply()
    }

    val isRemindMeLater: Boolean
        get() = preferences.getBoolean("remindmelater", false)


    /**
     * Returns whether the rater should be shown: the user hasn't rated yet and either
     * enough launches were counted or enough time has passed since the first launch
     */
    fun shouldShowRater(): Boolean {
        if (hasRatedApp) {
            return false
        }

        // Each launch is counted before this check, so 3 here means the third launch has been
        // counted; after reset() it starts at -3, so the card returns on the sixth launch after.
        val threeLaunches = launchCount >= 3
        // With no first launch date stored the value is 0, so one day after the epoch has always
        // passed and this is true.
        val threeDaysPassed = System.currentTimeMillis() >= dateOfFirstLaunch + TimeUnit.DAYS.toMillis(1)

        return threeLaunches || threeDaysPassed
    }

    /**
     * Restarts the first launch date and launch count, sets the remind-me-later flag
     * and clears the rated flag
     */
    fun reset() {
        setDateOfFirstLaunch(System.currentTimeMillis())
        // A negative count pushes the launch threshold back: from -3 it takes six increments to
        // reach 3.
        setLaunchCount(-3)
        setRemindMeLater(true)
        setHasRatedApp(false)
    }

    /**
     * Sets that user has rated the app
     */
    fun markRated() {
        setHasRatedApp(true)
    }

    fun markRatedFromDialog() {
        setHasRatedApp(true)
    }


    /**
     * Counts a launch and records the first launch date if not yet set
     */
    fun incrementLaunchCount() {
        // Once rated, launches are no longer counted, so the stored count stays where it stopped.
        if (hasRatedApp) {
            return
        }

        setLaunchCount(launchCount + 1)

        // 0 is the default for a missing key, so the first launch date is written only once, on
        // the first counted launch.
        if (dateOfFirstLaunch == 0L) {
            setDateOfFirstLaunch(System.currentTimeMillis())
        }
    }

    /**
     * Sets internal value. If user after click No and Remind Me Later set the flag to true, we use this value
     * to decide what button to be
     */
    fun setRemindMeLater(remind: Boolean) {
        editor.putBoolean("remindmelater", remind).apply()
    }

    companion object : SingletonHolder<AppRater, Context>(::AppRater)
}
