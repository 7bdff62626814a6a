/*
 * Holds one process-wide profile: getUserProfile throws IllegalStateException while none is set,
 * where getUserProfileOrNull returns null.
 */
package com.ky.gamesdk.plugin.base

/**
 * What the host hands in for the plug-in's screens: the logged-in user's profile.
 */
object PluginCache {

    private var userProfile: UserProfile? = null

    fun setUserProfile(profile: UserProfile?) {
        userProfile = profile
    }

    fun getUserProfile(): UserProfile = userProfile ?: throw IllegalStateException("No user profile.")

    fun getUserProfileOrNull(): UserProfile? = userProfile
}
