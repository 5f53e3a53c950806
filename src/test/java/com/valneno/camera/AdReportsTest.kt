/*
 * Plays one splash ad's life with PluginTest's call and idle. After each step it reads and clears
 * StatsServer, so every check sees only that step's reports.
 */
package com.valneno.camera

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.AdNetwork
import standin.StatsServer

/** The reports of a splash ad's load, show, click and close, as the statistics server receives them. */
@RunWith(RobolectricTestRunner::class)
class AdReportsTest : PluginTest() {

    /** The events received since the last call, which are then forgotten. */
    private fun received(): List<StatsServer.Event> = StatsServer.events().also { StatsServer.clear() }

    /**
     * single throws unless exactly one event has the name, so each lookup also checks that there
     * is no duplicate.
     */
    private fun List<StatsServer.Event>.only(name: String): JSONObject = single { it.name == name }.fields

    @Test
    fun loadShowClickAndCloseAreReported() {
        call("loadSplashAd")
        val load = received()
        // Keeps the ad_fill events with code 200; exactly these three code positions are expected
        // among them.
        val filled = load.filter { it.name == "ad_fill" && it.fields.getInt("code") == 200 }
        assertEquals(setOf("902000201#s20b1", "902000101#s20w1", "902000102#s20w2"),
            filled.map { it.fields.getString("code_position") }.toSet())
        val loss = load.only("ad_bid_loss")
        assertEquals(listOf("902000201#s20b1", "20", 30),
            listOf(loss.get("position_id"), loss.get("winner_slot_key"), loss.get("second_price")))
        call("showSplashAd")
        val show = received().only("ad_show")
        // daily_show_count is 1 for the first show the test makes.
        assertEquals(listOf("902000101#s20w1", 30.0, 1),
            listOf(show.get("position_id"), show.getDouble("ecpm"), show.get("daily_show_count")))
        AdNetwork.shown().click()
        idle()
        val click = received().only("ad_click")
        AdNetwork.shown().close()
        idle()
        val close = received().only("ad_close")
        for (event in listOf(click, close)) {
            // Click and close must carry the show's stats_id, which ties the three reports to one
            // show.
            assertEquals(show.get("stats_id"), event.get("stats_id"))
        }
    }
}
