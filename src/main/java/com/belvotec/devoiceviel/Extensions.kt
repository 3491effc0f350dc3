/*
 * Small Context and Activity extensions that show a short toast, open a URL or mailto link through
 * an implicit intent, and report connectivity. None of them keeps state.
 */
package com.belvotec.devoiceviel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.widget.Toast

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * Like the mail helper, this throws ActivityNotFoundException when no installed app handles the
 * URL.
 */
fun Activity.startIntentView(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * The subject is put into the mailto query exactly as given. When no app handles SENDTO,
 * startActivity throws, so callers catch it.
 */
fun Activity.startIntentSendEmail(to: String, subject: String) {
    val intent = Intent(Intent.ACTION_SENDTO)
    intent.data = Uri.parse("mailto:$to?subject=$subject")
    startActivity(intent)
}

fun Context.isNetworkAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    return activeNetworkInfo != null && activeNetworkInfo.isConnected
}
