/*
 * Describes one APK release: version name and code, file name, URL.
 */
package fr.fennemex.speedliv.notify

data class SpeedAlertApkRelease(
  val versionName: String,
  val versionCode: Int,
  val filename: String,
  val url: String,
)
