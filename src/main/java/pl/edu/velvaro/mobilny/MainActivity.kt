package pl.edu.velvaro.mobilny

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.preferences.AppSettingsFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.umcs.mobilny.R
import util.MessageHelper
import util.NavigationListener

/**
 * The app's single activity: a toolbar, one fragment container and the menu.
 */
class MainActivity : AppCompatActivity() {
    private var menu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeaturesChecker.load(this)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                if (f is UsosFragment<*, *>) showScreen(f)
            }
        }, false)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, UserDisplayFragment()).commit()
        }
    }

    private var checkedItemId = R.id.nav_none

    /** The shown screen's title, its menu item checked and the Up arrow when it uses navigation. */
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
            R.id.nav_settings -> MessageHelper.openFragment(AppSettingsFragment(), supportFragmentManager)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    @Deprecated("Back is routed through the shown screen first")
    override fun onBackPressed() {
        val screen = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (screen is NavigationListener && screen.onBackPressed()) return
        super.onBackPressed()
    }
}
