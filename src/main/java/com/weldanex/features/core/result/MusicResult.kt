/*
 * Holds one music track's link, author and name as mutable fields.
 */
package com.weldanex.features.core.result

data class MusicResult(
    var music_link: String,
    var author: String,
    var music_name: String
)
