/*
 * Injectable singleton whose userLoggedIn returns false regardless of login.
 */
package com.weldanex.features.login

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class Authenticator
@Inject constructor() {
    var login: Boolean = true

    fun userLoggedIn(): Boolean {
        return false

    }
}
