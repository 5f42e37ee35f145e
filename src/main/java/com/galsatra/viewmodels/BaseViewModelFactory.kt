package com.galsatra.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Provides a ViewModel by using the provided [creator] method. */
class BaseViewModelFactory<T>(
    val creator: () -> T
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked: modelClass is ignored, so creator must return the requested type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <VM : ViewModel> create(modelClass: Class<VM>) = creator() as VM

}
