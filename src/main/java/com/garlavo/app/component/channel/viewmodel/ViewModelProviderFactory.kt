/*
 * Keeps one instance per supported ViewModel class in a map that lives as long as the process, so
 * every provider using this factory gets the same ChannelsListViewModel or ChannelDetailViewModel.
 * Instances are built with the application from BaseApplication.getInstance(). removeViewModel
 * only drops the map entry, so the next create builds a new instance.
 */
package com.garlavo.app.component.channel.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garlavo.engine.application.BaseApplication

object ViewModelProviderFactory : ViewModelProvider.NewInstanceFactory() {
    private const val DEFAULT_KEY = "android.arch.lifecycle.ViewModelProvider.DefaultKey"

    private val mViewModelMap = HashMap<String, ViewModel>()

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        val key = "$DEFAULT_KEY${modelClass.canonicalName}"
        when {
            // isAssignableFrom matches the class itself or one of its supertypes. Asking for
            // ViewModel would match this branch and be cached under ViewModel's name, while a
            // subclass of ChannelsListViewModel matches no branch and falls through to the
            // exception.
            modelClass.isAssignableFrom(ChannelsListViewModel::class.java) -> {
                var viewModel = mViewModelMap[key]
                if (viewModel == null) {
                    viewModel =
                        ChannelsListViewModel(BaseApplication.getInstance())
                    mViewModelMap[key] = viewModel
                }
                return viewModel as T
            }
            modelClass.isAssignableFrom(ChannelDetailViewModel::class.java) -> {
                var viewModel = mViewModelMap[key]
                if (viewModel == null) {
                    viewModel =
                        ChannelDetailViewModel(BaseApplication.getInstance())
                    mViewModelMap[key] = viewModel
                }
                return viewModel as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        }
    }

    /**
     * The key must be built exactly as in create for the removal to hit the cached entry.
     */
    fun <T : ViewModel?> removeViewModel(modelClass: Class<T>) {
        val key = "$DEFAULT_KEY${modelClass.canonicalName}"
        mViewModelMap.remove(key)
    }

}
