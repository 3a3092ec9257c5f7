/*
 * Checks camera and storage read permissions at runtime and asks for any that is missing; below
 * Android 6.0 both checks return true because permissions are granted at install there.
 */
package com.obbelor.repatron.jukila

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES

class PermissionsUtil(private val activity: Activity) {
    fun checkCamera(): Boolean {
        var granted = true
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            granted = activity.checkSelfPermission(Manifest.permission.CAMERA) == PERMISSION_GRANTED
            // The request is answered later by the user, so this call still returns false and the
            // caller has to try again afterwards.
            if (!granted) activity.requestPermissions(arrayOf(Manifest.permission.CAMERA), 111)
        }
        return granted
    }

    fun checkFile(): Boolean {
        var granted = true
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            granted = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED
            // Uses request code 123, distinct from the camera's 111.
            if (!granted) activity.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 123)
        }
        return granted
    }
}
