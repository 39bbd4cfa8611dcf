/*
 * Keeps a process-wide list of activities in the order they were pushed and starts new activities
 * from the most recently pushed one. Callers pair push and remove themselves.
 */
package app.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle

object ActivityStack {
    private val activities: MutableList<Activity?> = ArrayList<Activity?>()

    fun push(activity: Activity) {
        activities.add(activity)
    }

    fun getTopActivity(): Activity? {
        return if (activities.size > 0) {
            // The last pushed activity counts as the top, or null if the list is empty.
            activities.get(activities.size - 1)
        } else null
    }

    fun containsActivity(clazz: Class<*>): Boolean {
        for (activity in activities) {
            // The class must match exactly, so a subclass of clazz does not count.
            if (activity!!.javaClass == clazz) return true
        }
        return false
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    fun <T : Activity> startActivity(cla: Class<T>) {
        val topActivity = getTopActivity()
        // With no activity pushed, nothing is started and no error is raised.
        if (topActivity != null) {
            val intent = Intent(topActivity, cla)
            topActivity.startActivity(intent)
        }
    }

    fun <T : Activity> startActivityWithBundle(cla: Class<T>, bundle: Bundle) {
        val topActivity = getTopActivity()
        if (topActivity != null) {
            val intent = Intent(topActivity, cla)
            intent.putExtras(bundle)
            topActivity.startActivity(intent)
        }
    }
}
