/*
 * Closed set of failure kinds; features add their own by extending FeatureFailure.
 */
package com.weldanex.core.exception

sealed class Failure {
    object NetworkConnection : Failure()
    object ServerError : Failure()

    abstract class FeatureFailure: Failure()
}
