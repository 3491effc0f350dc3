/*
 * Sets up a web-app activity on one devotional page and sends taps on social, site and mail links
 * to outside apps instead of the WebView. onPageStarted checks each starting URL against fixed
 * hosts, stops the load, steps the WebView back and fires an intent built from the companion IDs.
 * Facebook links first check whether the Facebook app is installed and pick a URI by its version.
 * The options menu adds sharing of the root URL and an about dialog.
 */
package com.belvotec.devoiceviel

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import com.lalosoft.webapptemplate.WebAppActivity

class MainActivity : WebAppActivity() {
    /**
     * Account names added to each service's profile URL when a link to it is caught.
     */
    companion object {
        val FACEBOOK_PAGE_ID = "sample_church_page"
        val TWITTER_ID = "sample_church_page"
        val YOUTUBE_USER = "sample_church_page"
        val INSTAGRAM_ID = "sample_church_page"
    }

    override fun getRootUrl(): String {
        return "http://sample-church.example/devocional?platform=android"
    }

    override fun onNetworkConnectionDisabled() {
        showToast("No hay conexión a internet")
    }

    override fun canUsePreSetContentView(): Boolean {
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        return true
    }

    /**
     * A null item or an unknown id falls through to the superclass. Returning true marks share and
     * about as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId != null && item.itemId == R.id.menu_share) {
            share()
        } else if (item?.itemId != null && item.itemId == R.id.menu_about) {
            showAboutDialog()
        } else {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

        when {
            url!!.contains("www.facebook.com") -> {
                // Stopping and going back keeps the WebView on the previous page while the outside
                // app opens.
                view!!.stopLoading()
                view.goBack()
                openFacebook(url)
            }
            url.contains("www.twitter.com") -> {
                view!!.stopLoading()
                view.goBack()
                startIntentView("https://twitter.com/" + MainActivity.TWITTER_ID)
            }
            url.contains("www.youtube.com") -> {
                view!!.stopLoading()
                view.goBack()
                startIntentView("https://www.youtube.com/user/" + MainActivity.YOUTUBE_USER)
            }
            url.contains("www.instagram.com") -> {
                view!!.stopLoading()
                view.goBack()
                startIntentView("https://www.instagram.com/" + MainActivity.INSTAGRAM_ID)
            }
            url.contains("www.sample-church.example") -> {
                view!!.stopLoading()
                view.goBack()
                startIntentView("http://www.sample-church.example")
            }
            // Any URL containing @ counts as a mail link. The address in it is ignored and the
            // fixed contact address is used instead.
            url.contains("@") -> {
                view!!.stopLoading()
                view.goBack()
                try {
                    startIntentSendEmail("contacto@sample-church.example", "Contacto")
                } catch (ex: ActivityNotFoundException) {
                    showToast("No hay ninguna aplicación para enviar correos.")
                }

            }
        }
    }


    private fun openFacebook(url: String) {
        if (appInstalledOrNot("com.facebook.katana")) {
            var intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(getFacebookPageURL(url))
            startActivity(intent)
        } else {
            // App de Facebook no instalada. Mostrar la página en el navegador.
            startIntentView("https://www.facebook.com/$FACEBOOK_PAGE_ID")
        }
    }

    /**
     * Being installed is inferred from the package lookup succeeding. NameNotFoundException means
     * the app is absent.
     */
    private fun appInstalledOrNot(packageName: String): Boolean {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return false
    }

    fun getFacebookPageURL(url: String): String {
        try {
            val versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode
            return if (versionCode >= 3002850) { //newer versions of fb app
                "fb://facewebmodal/f?href=" + url
            } else { //older versions of fb app
                "fb://page/$FACEBOOK_PAGE_ID"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            return url //normal web url
        }

    }

    private fun share() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // share_text is formatted with the root URL as its argument. The chooser asks for a target
        // app each time.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getRootUrl()))
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)))
    }

    private fun showAboutDialog() {

        // Built again on every menu tap. The neutral button only dismisses it.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.info_about_message))
                .setNeutralButton(getString(R.string.close), { dialogInterface, i -> dialogInterface.dismiss(); })

        builder.create().show()
    }
}
