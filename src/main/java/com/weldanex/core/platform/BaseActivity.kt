package com.weldanex.core.platform

import androidx.appcompat.app.AppCompatActivity

/**
 * Root of every activity. It sets no content view; SuperActivity and the direct subclasses set
 * their own.
 */
abstract class BaseActivity : AppCompatActivity()
