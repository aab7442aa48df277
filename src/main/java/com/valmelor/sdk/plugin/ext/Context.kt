/*
 * Adds a short toast helper and an installed-app check to Context.
 */
package com.valmelor.sdk.plugin.ext

import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/** Whether the app with this package name is installed. */
fun Context.installed(packageName: String): Boolean = try {
    // Flags 0 asks for no extra data; an absent package throws NameNotFoundException, which maps
    // to false.
    packageManager.getPackageInfo(packageName, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}
