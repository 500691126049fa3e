/*
 * Data holder for an access-token response; refresh_token alone is nullable, and id is the only
 * mutable field.
 */
package com.weldanex.features.core.result

data class AccessTokenResult(val access_token: String,
                             val expires_in: Int,
                             val scope: Any,
                             val token_type: String,
                             val refresh_token: String?,
                             val rong_token: String,
                             var id: String)
