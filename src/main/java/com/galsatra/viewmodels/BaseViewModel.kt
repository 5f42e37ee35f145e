/*
 * Open ViewModel base whose constructor takes a Context passed by subclasses.
 */
package com.galsatra.viewmodels

import android.content.Context

import androidx.lifecycle.ViewModel

open class BaseViewModel(context : Context) : ViewModel()
