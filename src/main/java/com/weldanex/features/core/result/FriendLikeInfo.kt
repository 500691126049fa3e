package com.weldanex.features.core.result

/**
 * like defaults to false. position has no default and must always be given.
 */
data class FriendLikeInfo(var like: Boolean = false,
                          var position: Int)
