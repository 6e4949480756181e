/*
 * An Intent that also holds a typed value as a plain property.
 */
package com.drasadex.wht2

import android.app.Activity
import android.content.Context
import android.content.Intent

class ValueIntent<T>(c: Context, klass: Class<out Activity>, val value: T) : Intent(c, klass)
