/*
 * Hosts every screen in one fragment container and keeps the toolbar in step with whichever
 * UsosFragment is resumed. Theme and language are set before any view inflates. An optional
 * device-credential prompt follows creation, and a cancelled unlock closes the activity. Menu
 * items open screens, and back and up are offered first to the shown fragment.
 */
package pl.edu.velvaro.mobilny

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.grades.GradesFragment
import pl.edu.velvaro.mobilny.payments.PaymentsFragment
import pl.edu.velvaro.mobilny.preferences.AppSettingsFragment
import pl.edu.velvaro.mobilny.surveys.SurveysListFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.umcs.mobilny.R
import util.MessageHelper
import util.NavigationListener
import java.util.Locale

class MainActivity : AppCompatActivity() {
    private var menu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView so the resources already carry the chosen
        // locale when the layout and the first fragment inflate.
        applyLanguage()
        super.onCreate(savedInstanceState)
        FeaturesChecker.load(this)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                // Recursive is false, so only fragments held directly by this manager are
                // reported. Child fragments, such as a list inside a screen, never replace its
                // toolbar state.
                if (f is UsosFragment<*, *>) showScreen(f)
            }
        }, false)
        // After recreation the fragment manager restores the shown screen itself, so the start
        // screen is added only on a fresh start, which avoids a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, UserDisplayFragment()).commit()
        }
    }

    private val settings get() = PreferenceManager.getDefaultSharedPreferences(this)

    override fun attachBaseContext(newBase: Context) {
        // Reads preferences from newBase because the activity's own context is not attached yet.
        // An unset or unknown value, including null, follows the system setting.
        delegate.localNightMode = when (PreferenceManager.getDefaultSharedPreferences(newBase).getString("app_theme", null)) {
            "light" -> AppCompatDelegate.MODE_NIGHT_NO
            "dark" -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        super.attachBaseContext(newBase)
    }

    private fun applyLanguage() {
        // Without a saved language the method returns here and the system locale stays. Otherwise
        // the stored code, for example "pl", becomes the default locale and the resources' locale.
        val locale = Locale(settings.getString("language", null) ?: return)
        Locale.setDefault(locale)
        resources.configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(resources.configuration, resources.displayMetrics)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The prompt shows only on a fresh start with the screenlock preference on, so rotation
        // and other recreation do not ask again.
        if (savedInstanceState != null || !settings.getBoolean("screenlock", false)) return
        val keyguard = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        // null when the device has no credentials left to confirm
        @Suppress("DEPRECATION")
        keyguard.createConfirmDeviceCredentialIntent(null, null)?.let { startActivityForResult(it, UNLOCK_REQUEST) }
    }

    @Deprecated("The credential confirmation's result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK for the unlock request, such as backing out of the
        // prompt, finishes the activity.
        if (requestCode == UNLOCK_REQUEST && resultCode != RESULT_OK) finish()
    }

    private companion object {
        const val UNLOCK_REQUEST = 1
    }

    /**
     * Starts at nav_none. showScreen can run before the menu exists, so onCreateOptionsMenu
     * re-applies this id once the menu is inflated.
     */
    private var checkedItemId = R.id.nav_none

    private fun showScreen(screen: UsosFragment<*, *>) {
        setTitle(screen.titleRes)
        supportActionBar?.setDisplayHomeAsUpEnabled(screen.usesNavigation)
        checkedItemId = screen.navigationItemId
        menu?.findItem(checkedItemId)?.isChecked = true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        this.menu = menu
        menu.findItem(checkedItemId)?.isChecked = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Each pick builds a new screen instance. Ids not listed fall to the superclass, whose
            // answer is returned instead of true.
            R.id.nav_payments -> MessageHelper.openFragment(PaymentsFragment(), supportFragmentManager)
            R.id.nav_surveys -> MessageHelper.openFragment(SurveysListFragment(), supportFragmentManager)
            R.id.nav_grades -> MessageHelper.openFragment(GradesFragment(), supportFragmentManager)
            R.id.nav_settings -> MessageHelper.openFragment(AppSettingsFragment(), supportFragmentManager)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow behaves exactly like back, so screens that intercept back also intercept
        // up.
        onBackPressed()
        return true
    }

    @Deprecated("Back is routed through the shown screen first")
    override fun onBackPressed() {
        val screen = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // The fragment in the container gets the first chance. Returning true means it consumed
        // back; otherwise the default back behaviour runs.
        if (screen is NavigationListener && screen.onBackPressed()) return
        super.onBackPressed()
    }
}
