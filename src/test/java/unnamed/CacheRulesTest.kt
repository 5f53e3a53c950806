/*
 * Checks the cache rules by the request counts AdNetwork keeps for each code. SdkState.reset runs
 * before each test, and again between steps, to zero the counts and empty the pools. Each loading
 * step is followed by idle() so that the answers posted to the main looper run before counting.
 */
package unnamed

import android.os.Looper
import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.AdNetwork

/** The cache rules under the preload job: serial fill count, take-out by pool flag, refill after a show. */
@RunWith(RobolectricTestRunner::class)
class CacheRulesTest {

    @Before
    fun reset() = SdkState.reset()

    /**
     * Runs the tasks already due on the main looper. After reset AdNetwork's latency is 0, so its
     * load answers are due at once and no clock advance is needed.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun requests(vararg codes: String) = codes.map(AdNetwork::requestCount)

    /**
     * Preloads one position and returns the first loader in that position's pool; first() throws
     * if the preload cached nothing, so the test fails at this point.
     */
    private fun preloaded(position: String): AbstractAdLoader2 {
        CacheManager.getInstance().preload(position, false)
        idle()
        return CacheFactory.getCache(CacheManager.poolTypeOf(position)).list(CacheManager.ofPosition(position)).first()
    }

    @Test
    fun serialFillGoesOnBelowTheFillCountAndStopsAtIt() {
        AdContextProvider.preLoadAd()
        idle()
        // "20", fill count 2: goes on after its first ad, done at its second
        assertEquals(listOf(1, 1, 0), requests("902000101", "902000102", "902000201"))
        // "40001", fill count 1: stops at its first ad and only logs an error
        assertEquals(listOf(1, 0, 0), requests("940001101", "940001102", "940001201"))
        assertEquals(1, ShadowLog.getLogsForTag("ygsdk_FILL").count { it.type == Log.ERROR })
    }

    @Test
    fun aTakenOutLoaderLeavesOnlyThePoolOfItsFlag() {
        val loader = preloaded("40001")
        for (flag in 0..3) {
            // Each round first puts the loader into all four pools, each under that pool's key.
            // Every round therefore starts from the same state, whatever the previous round
            // removed; for flag 2 the loader is expected to stay in pools 0, 1 and 3.
            for (pool in 0..3) CacheFactory.getCache(pool).put(CacheFactory.keyOf(loader.sessionInfo, pool), loader)
            loader.poolType = flag
            RemoveCacheActionFactory.create(loader, loader.sessionInfo, "test").remove(loader.statsReporter, loader)
            val holding = (0..3).filter { loader in CacheFactory.getCache(it).list { true } }
            assertEquals("flag $flag", (0..3) - flag, holding)
        }
    }

    @Test
    fun afterAShowFallbackAdsRefillTheFallbackPoolsAndHighPriceAdsOnlyAnEmptyHighPricePool() {
        val loader = preloaded("40001")
        // Clears the counts left by the preload and empties the pools, so the loader is no longer
        // cached and the counts below come only from preloadBeforeShow.
        SdkState.reset()
        loader.isTimeout = true // a fallback-position ad: only the fallback positions "20" and "20001" preload
        loader.preloadBeforeShow("40001")
        idle()
        assertEquals(listOf(1, 1, 0), requests("902000101", "920001101", "940001101"))
        loader.isTimeout = false
        val highPrice = CacheFactory.getCache(CacheFactory.POOL_HIGH_PRICE)
        highPrice.put("40001", loader)
        loader.preloadBeforeShow("40001")
        idle()
        assertEquals(listOf(0), requests("940001101"))
        highPrice.removeCache("40001", loader)
        loader.preloadBeforeShow("40001")
        idle()
        // Counts are not reset between these steps, so the 1 here is the single request made by
        // this third call.
        assertEquals(listOf(1), requests("940001101"))
    }

    @Test
    fun aCachedAdAlsoRefillsItsOwnPoolOnlyWhenReferencedMoreThanOnce() {
        val loader = preloaded("40001")
        // taken out of its pool (reset), the shared-pool refill always starts; the second one needs loadCount > 1
        for ((loadCount, refills) in listOf(1 to 1, 2 to 2)) {
            SdkState.reset()
            loader.loadCount = loadCount
            loader.preloadBeforeShow("40001")
            idle()
            assertEquals("loadCount $loadCount", listOf(refills), requests("940001101"))
        }
    }
}
