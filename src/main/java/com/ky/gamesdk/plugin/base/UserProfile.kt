package com.ky.gamesdk.plugin.base

/**
 * The logged-in user; realnameAlertGrade tells how hard an unauthenticated user is reminded.
 */
data class UserProfile(val isRealnameAuth: Boolean, val realnameAlertGrade: Int)
