/*
 * Robolectric tests for MainActivity. Each test launches the activity from the app's launch intent
 * and reaches its WebView as the first child of the content view. Menu items are driven through
 * the action bar toolbar. Link handling is tested by calling the WebView client's onPageStarted
 * directly and then reading the next activity the app started. The tests check the root page load,
 * the no-network toast, the share chooser, the about dialog and where outside links end up.
 */
package com.belvotec.devoiceviel

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.appcompat.R.id.action_bar
import android.support.v7.appcompat.R.id.alertTitle
import android.support.v7.widget.Toolbar
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val rootUrl = "http://sample-church.example/devocional?platform=android"
    private val app = RuntimeEnvironment.getApplication()

    private fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * This cast only works while the WebView is the content view's first child.
     */
    private fun webView(activity: MainActivity) =
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView

    private fun select(id: Int): MainActivity {
        val activity = launch()
        // Running pending main-looper work first lets the toolbar menu exist before the item is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        activity.onOptionsItemSelected(activity.findViewById<Toolbar>(action_bar).menu.findItem(id))
        return activity
    }

    private fun pageStarted(url: String): MainActivity {
        val activity = launch()
        // Nothing is loaded here: the client callback is invoked with the given url and a null
        // favicon, so the activity's link handling runs for any url.
        shadowOf(webView(activity)).webViewClient.onPageStarted(webView(activity), url, null)
        return activity
    }

    /**
     * If no activity was started, nextStartedActivity is null and reading data throws, which fails
     * the test.
     */
    private fun openedFor(url: String) = shadowOf(pageStarted(url)).nextStartedActivity.data.toString()

    @Test
    fun opensTheDevotional() {
        assertEquals(rootUrl, shadowOf(webView(launch())).lastLoadedUrl)
    }

    @Test
    fun withoutNetworkShowsToastAndLoadsNothing() {
        // Clearing the active network makes launch take the no-network path, so no URL should be
        // loaded.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertNull(shadowOf(webView(launch())).lastLoadedUrl)
        assertEquals("No hay conexión a internet", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun menuSharesRootUrl() {
        val chooser = shadowOf(select(R.id.menu_share)).nextStartedActivity
        assertEquals("Compartir vía", chooser.getStringExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Action and type are joined so that one assertion checks both.
        assertEquals(Intent.ACTION_SEND + " text/plain", send.action + " " + send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(rootUrl))
    }

    @Test
    fun menuShowsAboutDialogThatCloses() {
        select(R.id.menu_about)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Devocional", dialog.findViewById<TextView>(alertTitle)!!.text.toString())
        assertEquals("Devocional diario.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Idling after the click lets the dismissal run before isShowing is checked.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun facebookOpensInItsAppByVersionOrInTheBrowser() {
        val url = "https://www.facebook.com/sample_church_page"
        // With no Facebook app installed, the URL passes through unchanged to the browser.
        assertEquals(url, openedFor(url))
        val facebook = PackageInfo().apply { packageName = "com.facebook.katana"; versionCode = 3002850 }
        shadowOf(app.packageManager).installPackage(facebook)
        // At versionCode 3002850 the link is wrapped in the facewebmodal form around the full URL.
        assertEquals("fb://facewebmodal/f?href=$url", openedFor(url))
        facebook.versionCode = 3002849
        shadowOf(app.packageManager).installPackage(facebook)
        assertEquals("fb://page/sample_church_page", openedFor(url))
    }

    @Test
    fun linksOpenOutsideAtTheirIds() {
        // The path "x" is ignored, and each host maps to a fixed address.
        assertEquals("https://twitter.com/sample_church_page", openedFor("https://www.twitter.com/x"))
        assertEquals("https://www.youtube.com/user/sample_church_page", openedFor("https://www.youtube.com/x"))
        assertEquals("https://www.instagram.com/sample_church_page", openedFor("https://www.instagram.com/x"))
        assertEquals("http://www.sample-church.example", openedFor("http://www.sample-church.example/x"))
        assertEquals("mailto:contacto@sample-church.example?subject=Contacto", openedFor("mailto:info@x"))
        // With activity checking on, starting an intent that no activity resolves throws, so the
        // mailto link finds no handler and the toast is shown.
        shadowOf(app).checkActivities(true)
        pageStarted("mailto:info@x")
        assertEquals("No hay ninguna aplicación para enviar correos.", ShadowToast.getTextOfLatestToast())
    }
}
