/*
 * Carries one article's fields as a data class; only outside_link has a default, so constructor
 * calls may omit it.
 */
package com.weldanex.features.core.result

data class ArticleResult(var id: Int,
                         var title: String,
                         var img: String,
                         var author: String,
                         var create_time: Long,
                         var topic: String,
                         var short_content: String,
                         var url: String,
                         var outside_link: String = "")
