/*
 * Loads the mod catalogue from JSON assets, preferring a file for the device language and falling
 * back to the default one. It parses the text with Gson, inserts AddMod entries between mods and
 * publishes the list through postMods. getApps builds a fixed two-entry app list for postApps.
 * Both publish with postValue, so they can run off the main thread. The other LiveData fields and
 * listPosition are only held here for observers to use.
 */
package com.galsatra.viewmodels

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.selralia.R
import com.selralia.data.AddMod
import com.selralia.data.App
import com.selralia.data.Mod
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.FileNotFoundException
import java.util.Locale

class HomeViewModel(context: Context): BaseViewModel(context) {

    val postMods = MutableLiveData<ArrayList<Mod>>()
    val postApps = MutableLiveData<ArrayList<App>>()
    val openMod = MutableLiveData<Mod>()

    val downloadAction = MutableLiveData<Mod>()
    val purchaseAction = MutableLiveData<Boolean>()
    val interAction = MutableLiveData<Boolean>()

    var listPosition = 0

    var context: Context = context

    fun getList(context: Context) {

        // The default list is always read; a localized list replaces it when present
        val defaultMods = context.assets.open("mods.json").bufferedReader().use {
            it.readText()
        }

        val mods = try {
            val locale = Locale.getDefault()
            // The device language selects the folder, so "fr" reads locales/fr/mods.json. Only a
            // missing file falls back to the default list; other I/O errors propagate.
            context.assets.open("locales/" + locale.language + "/mods.json").bufferedReader().use {
                it.readText()
            }
        }catch (e: FileNotFoundException) {
            e.printStackTrace()
            defaultMods
        }

        val list = toDataList(mods)
        val items = arrayListOf<Mod>()

        for(i in 0 until list.size) {
            items.add(list[i])

            // Ad placeholder after the first item and after every third one
            if(i == 0 || i >= 3 && i % 3 == 0) {
                items.add(AddMod())
            }

        }
        postMods.postValue(items)
    }

    fun getApps(context: Context) {
        val list = arrayListOf<App>()
        val item1 = App()
        item1.image = R.drawable.app_1
        item1.title = "title app 1"
        item1.text = "Description app 1"
        item1.packageName = "com.example.gfx.profile"
        list.add(item1)
        val item2 = App()
        item2.image = R.drawable.app_2
        item2.title = "title app 2"
        item2.text = "Description app 2"
        item2.packageName = "com.example.gamebooster"
        list.add(item2)

        postApps.postValue(list)
    }

    fun toDataList(data: String): ArrayList<Mod> {
        // The TypeToken keeps the generic element type, so Gson builds Mod objects and not untyped
        // maps.
        val type = object : TypeToken<ArrayList<Mod>>(){}.type
        return Gson().fromJson(data, type)
    }

}
