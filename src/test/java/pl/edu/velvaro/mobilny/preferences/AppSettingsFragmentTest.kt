/*
 * Exercises the settings screen opened from the navigation menu, idling the main looper after each
 * click so dialogs and preference writes settle. pick opens a list preference and taps an entry in
 * its dialog. restart presses the dialog's positive button and rebuilds MainActivity from the
 * intent the finishing activity started. The tests check the preference rows, saved values, the
 * screen lock tied to device security, and theme and language taking effect only after that
 * restart.
 */
package pl.edu.velvaro.mobilny.preferences

import android.app.Activity
import android.app.KeyguardManager
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.res.Configuration.*
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.ScreenTest
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.umcs.mobilny.R
import util.LangDicts

class AppSettingsFragmentTest : ScreenTest() {
    /**
     * A getter, so every read uses the current activity's default shared preferences.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(activity)
    /**
     * Always the most recently shown dialog, which is assumed to be an AlertDialog.
     */
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun openSettings(): AppSettingsFragment {
        shadowOf(activity).clickMenuItem(R.id.nav_settings)
        idle()
        return activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as AppSettingsFragment
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun AppSettingsFragment.click(key: String) = findPreference<Preference>(key)!!.performClick()

    private fun AppSettingsFragment.pick(key: String, index: Int) {
        click(key)
        idle()
        shadowOf(dialog.listView).performItemClick(index)
        idle()
    }

    /**
     * Expects the old activity to be finishing and to have started a new one. The new activity is
     * built from that exact intent so the changed configuration is what gets checked.
     */
    private fun restart(): MainActivity {
        dialog.getButton(BUTTON_POSITIVE).performClick()
        idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertTrue(activity.isFinishing)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsRowsAndSaves() {
        launch()
        val f = openSettings()
        val bar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Settings", bar.title)
        assertFalse(bar.menu.findItem(R.id.action_search).isVisible)
        val s = f.preferenceScreen
        // Only visible preferences are listed, in screen order.
        assertEquals("Send crash reports, Hide my photo, Language, Sending e-mail, Theme, Screen lock, University API, " +
            "Privacy policy, Accessibility declaration, Write to us",
            (0 until s.preferenceCount).map { s.getPreference(it) }.filter { it.isVisible }.joinToString { it.title })
        f.click("hide_my_face")
        f.click("crashlytics_enabled")
        f.pick("mail_send_method", 1)
        // The defaults passed to getBoolean are the opposite of the expected values, so a key that
        // was never written makes the assertion fail.
        assertEquals(listOf(true, false, "native"), listOf(prefs.getBoolean("hide_my_face", false),
            prefs.getBoolean("crashlytics_enabled", true), prefs.getString("mail_send_method", null)))
    }

    @Test
    fun screenLockNeedsSecureDevice() {
        launch()
        val f = openSettings()
        val lock = shadowOf(activity.getSystemService(KeyguardManager::class.java))
        // On a device without a secure lock the switch is refused, stays off and shows a toast
        // explaining why.
        f.click("screenlock")
        assertFalse(prefs.getBoolean("screenlock", true))
        assertEquals(activity.getString(R.string.settings_screenlock_pin_required), ShadowToast.getTextOfLatestToast())
        lock.setIsDeviceSecure(true)
        f.click("screenlock")
        assertTrue(prefs.getBoolean("screenlock", false))
        // With the lock on, each new MainActivity first asks to confirm the device credential. A
        // cancelled result finishes the activity, while RESULT_OK keeps it open.
        for (result in listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK)) {
            val app = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val ask = shadowOf(app).nextStartedActivityForResult
            assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, ask.intent.action)
            shadowOf(app).receiveResult(ask.intent, result, null)
            assertEquals(result != Activity.RESULT_OK, app.isFinishing)
        }
        // Once the device is no longer secure, tapping the switch turns it off again.
        lock.setIsDeviceSecure(false)
        f.click("screenlock")
        assertFalse(prefs.getBoolean("screenlock", true))
    }

    @Test
    fun themeAppliedAfterRestart() {
        launch()
        val f = openSettings()
        // Choosing the first theme and dismissing the restart dialog still saves the value, but no
        // activity is started.
        f.pick("app_theme", 0)
        dialog.dismiss()
        assertEquals("light", prefs.getString("app_theme", null))
        assertNull(shadowOf(activity).nextStartedActivity)
        f.pick("app_theme", 1)
        // Only after the restart does the new activity's configuration report night mode.
        assertEquals(UI_MODE_NIGHT_YES, restart().resources.configuration.uiMode and UI_MODE_NIGHT_MASK)
    }

    @Test
    fun languageAppliedAfterRestart() {
        launch()
        val text = LangDict("Tekst", "Text")
        // Before the change, LangDicts.text picks the English entry.
        assertEquals("Text", LangDicts.text(text))
        openSettings().pick("language", 0)
        assertEquals("pl", restart().resources.configuration.locales[0].language)
        // After choosing the first language and restarting, both the configuration locale and
        // LangDicts.text switch to Polish.
        assertEquals("Tekst", LangDicts.text(text))
    }

    @Test
    fun linksOpenIntents() {
        launch()
        val s = openSettings().preferenceScreen
        // Preferences at indices 6 to 9 each start an activity. The shared site prefix is stripped
        // so only the path, or the mail link, is compared.
        assertEquals(
            listOf("apps/", "privacy", "accessibility", "mailto:contact@university.example"),
            (6..9).map { s.getPreference(it).performClick(); shadowOf(activity).nextStartedActivity.dataString!!
                .removePrefix("https://apps.university.example/") })
    }
}
