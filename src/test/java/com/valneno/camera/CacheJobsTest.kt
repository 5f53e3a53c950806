/*
 * Reads CacheFactory's normal and shared caches directly to see which loaders are pooled for
 * position 40001 before and after each show. AdNetwork sets fill and counts requests for each code
 * id.
 */
package com.valneno.camera

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.AdNetwork
import unnamed.CacheFactory
import unnamed.CacheManager

/** The preload job through the plugin: `preLoadAd` fills the pools, `showAd` is served from them and refills them. */
@RunWith(RobolectricTestRunner::class)
class CacheJobsTest : PluginTest() {

    private fun pooled() = CacheFactory.getNormalCache().list { it.sessionInfo.positionId == "40001" }

    @Test
    fun preloadedInterstitialIsServedFromThePoolAndTheShowRefillsTheSharedPool() {
        stream("listen")
        call("preLoadAd")
        // single: the preload leaves exactly one loader pooled for the position.
        val cached = pooled().single()
        call("showAd")
        // the plugin's session showed the pooled loader itself; the refill went to the empty shared pool
        assertSame(cached, cached.sessionInfo.shownLoader)
        assertEquals(emptyList<Any>(), pooled())
        // The refill is found in the shared cache, and the second showAd below shows that same
        // loader.
        val refill = CacheFactory.getSharedCache().list { it.sessionInfo.positionId == "40001" }.single()
        call("closeAd")
        call("showAd")
        assertSame(refill, refill.sessionInfo.shownLoader)
        assertEquals(2, events.count { it == """{"insertAdShowedEvent":""}""" })
    }

    @Test
    fun aCheaperAdStillPooledIsDroppedAfterAShowInsteadOfARefill() {
        AdNetwork.setNoFill("940001101", true)
        // With 940001101 refusing fill, preLoadAd pools only the 15 loader; turning fill back on
        // and preloading again adds the 40 one.
        call("preLoadAd")
        AdNetwork.setNoFill("940001101", false)
        CacheManager.getInstance().preload("40001", true)
        idle()
        assertEquals(listOf(15.0, 40.0), pooled().map { it.getEcpm() }.sorted())
        call("showAd")
        // the 40 shown, the 15 dropped by the price comparison, and no new request
        assertEquals("940001101", AdNetwork.shown().codeId)
        assertEquals(emptyList<Any>(), pooled())
        // 940001101 was requested twice, once refused and once filled, and 940001102 was requested
        // once.
        assertEquals(listOf(2, 1), listOf("940001101", "940001102").map(AdNetwork::requestCount))
    }
}
