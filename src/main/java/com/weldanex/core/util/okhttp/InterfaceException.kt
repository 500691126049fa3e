/*
 * Throwable subclass that carries only a message string, given at construction.
 */
package com.weldanex.core.util.okhttp

class InterfaceException(msg: String) : Throwable(msg)
