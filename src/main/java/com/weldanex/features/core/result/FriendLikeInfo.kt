package com.weldanex.features.core.result

/**
 * like defaults to false. detail_id, the post that was liked, has no default and must always be given.
 */
data class FriendLikeInfo(var like: Boolean = false,
                          var detail_id: Int)
