/* Stand-in for the Valmelor SDK host's profile of the signed-in user. */
package com.valmelor.sdk.plugin.bean

class UserProfile(var isAuth: Boolean, var realnameAlertGrade: Int, var registerTimestamp: Int)
