/*
 * Runs the API client against a local backend that serves the app's own mods.json, on a port the
 * system picks because 0 is passed. The backend pages by three, so page 1 holds the first three
 * mods and page 2 the fourth. The finally block stops the server even when an assertion fails.
 */
package com.selralia

import com.google.gson.Gson
import com.selralia.data.Mod

import modsbackend.ModsBackend

import org.junit.Assert.assertEquals
import org.junit.Test

import java.io.File

class RestApiTest {

    @Test
    fun pagesOfModsAndOneModInFullFromTheBackend() {
        val backend = ModsBackend(File("src/main/assets/mods.json"), 0)
        try {
            RestApi.BASE_URL = backend.url
            val api = RestApi.create()
            assertEquals(listOf("Dragons", "Castle Blocks", "Furniture"), api.getAllAddons(1).execute().body()!!.map { it.title })
            val page2 = api.getAllAddons(2).execute().body()!!
            assertEquals(listOf("Skins Pack"), page2.map { it.title })

            // Only the title is sent, since the backend finds a mod by its title alone.
            val mod = api.getMod(Gson().fromJson("{\"title\":\"Furniture\"}", Mod::class.java)).execute().body()!!
            assertEquals(listOf("furniture_resources.mcpack", "furniture_behaviour.mcpack"), mod.downloads!!.map { it.fileName })
            // A Mod with no title matches none of the file's mods, so the answer is 404.
            assertEquals(404, api.getMod(Mod()).execute().code())
        } finally {
            backend.stop()
        }
    }
}
