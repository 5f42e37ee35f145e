/*
 * Shows a splash screen whose progress bar climbs by a random step every 100 ms until it reaches
 * 100, then opens MainActivity and finishes. onCreate initializes mobile ads and schedules the
 * first tick. Each tick reschedules itself through setRun on the shared handler, and onDestroy
 * cancels any tick still pending.
 */
package com.selralia

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.MobileAds
import kotlinx.android.synthetic.main.activity_splash.*
import kotlin.random.Random

class SplashActivity : AppCompatActivity() {
    /**
     * Created on the main thread, so every posted tick runs there and may touch progressBar.
     */
    val handler = Handler()
    val progressSteps = arrayOf(2, 5, 10, 20, 25, 30)
    var runnable = object : Runnable {
        override fun run() {
            // Advances the splash progress by a random step from progressSteps
            progressBar.progress += progressSteps[Random.nextInt(0, progressSteps.size)]
            // Steps range from 2 to 30, so reaching 100 takes between 4 ticks (30+30+30+30) and 50
            // ticks (2 each), roughly 0.4 to 5 seconds.
            if (progressBar.progress >= 100) {
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finish()
            } else {
                setRun()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        MobileAds.initialize(this)
        setRun()
    }

    fun setRun() {
        handler.postDelayed(runnable, 100)
    }

    override fun onDestroy() {
        // A splash that is left or recreated does not open the main screen.
        handler.removeCallbacks(runnable)
        super.onDestroy()
    }

}
