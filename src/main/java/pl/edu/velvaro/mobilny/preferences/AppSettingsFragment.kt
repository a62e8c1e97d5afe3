/*
 * Builds the app settings screen in code and reacts to changes in the stored values.
 * onCreatePreferences assembles switches and list choices backed by SharedPreferences. It also
 * adds non-persistent entries that only open an ACTION_VIEW intent. Last, it registers this
 * fragment as the change listener, which onDestroy removes. onSharedPreferenceChanged turns the
 * screen-lock switch back off when the device cannot support it, and asks for an app restart when
 * the theme or language changes; other keys cause no action.
 */
package pl.edu.velvaro.mobilny.preferences

import android.app.KeyguardManager
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import pl.umcs.mobilny.R
import util.MessageHelper

@Suppress("SpellCheckingInspection")
class AppSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onCreatePreferences and read by the screen-lock check. When it is null, turning the
     * switch on is always reverted.
     */
    var keyguardManager: KeyguardManager? = null

    /**
     * Hides the search action while settings are shown. This runs only because
     * setHasOptionsMenu(true) is called in onCreatePreferences.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.action_search)?.isVisible = false
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The host activity's toolbar is retitled directly. If the activity or toolbar is absent,
        // the title is left as it was.
        activity?.findViewById<Toolbar>(R.id.toolbar)?.setTitle(R.string.navigation_settings)
        setHasOptionsMenu(true)

        // The hierarchy is created here instead of being inflated. Each key below names the
        // SharedPreferences entry that its preference reads and writes.
        val screen = preferenceManager.createPreferenceScreen(context)
        // listOfNotNull lets the accessibility entry be left out: that entry is built only when
        // its URL string exists and is not blank.
        listOfNotNull(
            SwitchPreference(context).apply {
                key = "crashlytics_enabled"
                title = context.getString(R.string.settings_crashlytics_title)
                summary = context.getString(R.string.settings_crashlytics_description)
                // setDefaultValue only supplies the value used while nothing is stored yet under
                // the key.
                setDefaultValue(true)
            },
            SwitchPreference(context).apply {
                key = "hide_my_face"
                title = context.getString(R.string.hide_my_face_title)
                summary = context.getString(R.string.hide_my_face_description)
                setDefaultValue(false)
            },
            ListPreference(context).apply {
                // Unlike the other two lists, no default value is set here.
                key = "language"
                title = context.getString(R.string.settings_language)
                summary = context.getString(R.string.settings_language_summary)
                entries = arrayOf("Polski", "English")
                entryValues = arrayOf("pl", "en")
            },
            ListPreference(context).apply {
                key = "mail_send_method"
                title = context.getString(R.string.mail_send_title)
                entries = context.resources.getStringArray(R.array.mail_send_method)
                entryValues = arrayOf("umail", "native", "ask")
                setDefaultValue("ask")
            },
            ListPreference(context).apply {
                key = "app_theme"
                title = context.getString(R.string.app_theme)
                entries = context.resources.getStringArray(R.array.app_themes)
                entryValues = arrayOf("light", "dark", "systemDefault")
                setDefaultValue("systemDefault")
            },
            SwitchPreference(context).apply {
                key = "screenlock"
                title = context.getString(R.string.settings_screenlock_title)
                summary = context.getString(R.string.settings_screenlock_description)
                setDefaultValue(false)
            },
            Preference(context).apply {
                // Not persistent: this entry stores nothing and only launches its intent when
                // clicked.
                isPersistent = false
                title = context.getString(R.string.settings_usos_api)
                summary = context.getString(R.string.settings_usos_api_summary)
                intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.university.example/apps/"))
            },
            Preference(context).apply {
                isPersistent = false
                title = context.getString(R.string.settings_privacy_policy)
                intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(context.getString(R.string.settings_privacy_policy_url))
                )
            },
            context?.getString(R.string.settings_accessibility_declaration_url)
                ?.takeIf { it.isNotBlank() }?.let { url ->
                    Preference(context).apply {
                        isPersistent = false
                        title = context.getString(R.string.settings_accessibility_declaration)
                        intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    }
                },
            Preference(context).apply {
                isPersistent = false
                title = context.getString(R.string.settings_write_to_us)
                intent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:contact@university.example"))
            }
        )
            .forEach { screen.addPreference(it.apply { isIconSpaceReserved = false }) }
        // Before this, every entry has isIconSpaceReserved cleared, so rows do not leave an empty
        // icon column. The screen is attached only once all entries are added.
        preferenceScreen = screen
        // KeyguardManager.isDeviceSecure, used in the change handler, needs API 23, so the switch
        // is hidden on older devices.
        findPreference<Preference>("screenlock")?.isVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        keyguardManager = context?.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        // Registered last, once the screen and keyguardManager exist, so callbacks can use both.
        // onDestroy unregisters it before the fragment is torn down.
        preferenceScreen?.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onDestroy() {
        preferenceScreen?.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when {
            // Only turning the switch on is checked. Setting isChecked to false stores the new
            // value and fires this callback again with the switch off, which does nothing, so the
            // revert cannot loop.
            key == "screenlock" -> {
                (findPreference<Preference>("screenlock") as? SwitchPreference)?.let {
                    if (it.isChecked) {
                        // Below API 23 an enabled switch is forced off without a message.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            it.isChecked = false
                        } else {
                            val keyguard = keyguardManager
                            // With no keyguard service, or no secure screen lock set up on the
                            // device, the switch is reverted and the user is told a PIN is
                            // required.
                            if (keyguard == null || !keyguard.isDeviceSecure) {
                                it.isChecked = false
                                MessageHelper.showMessage(
                                    view,
                                    R.string.settings_screenlock_pin_required
                                )
                            }
                        }
                    }
                }
            }
            // A change to either key shows a dialog saying the app must restart, and its OK button
            // hands the context to AppRestartListener. If no context is attached, nothing is
            // shown, but the new value stays stored.
            key in listOf("app_theme", "language") -> {
                val context = context ?: return
                AlertDialog.Builder(context)
                    .setMessage(R.string.app_restart_required)
                    .setPositiveButton(
                        R.string.menu_action_ok,
                        AppRestartListener(context)
                    )
                    .show()
            }
        }
    }
}
