/*
 * Builds real CSJLoader objects, or a whole session, from the stored position configs and checks
 * the SDK rules by their effects. Those effects are AdNetwork's request counts, the events
 * StatsServer recorded and the listener callbacks. AdNetwork answers through the main looper, so
 * each load is followed by idle() before anything is read.
 */
package unnamed

import android.app.Activity
import android.os.Build
import android.os.Looper
import com.talratra.guang.adsource.csjsource.CSJLoader
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.AdNetwork
import standin.StatsServer
import java.time.Duration

/** The loader, choice, bidding and report rules of the ad SDK, run by the real loaders against the network stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoaderRulesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun reset() = SdkState.reset()

    /**
     * SdkState.reset leaves SdkConfig alone, so the keywords and reward verifier a test sets are
     * cleared here; otherwise they would reach later tests.
     */
    @After
    fun clearConfig() {
        SdkConfig.getInstance().setKeywords()
        SdkConfig.getInstance().setRewardVerifier(null)
    }

    private fun loader(positionId: String, code: String, listener: AdEventListener = AdEventListener()): CSJLoader {
        val config = PositionConfigStore.getConfig(positionId)
        // Searches both the plain and the bid configs. The "#" after the code matches an ad id
        // such as "920001101#s21w1" by its whole code part only, and first() throws if no item has
        // that code.
        val item = (config.adConfig + config.bidConfigs).first { it.adId.startsWith("$code#") }
        val loader = CSJLoader(app, AdSdkRegistry.getSource("CSJ"), item, listener, null, positionId)
        // A loader always sits in a layer of a session.
        layer(AdSessionInfo(null, AdRequest(positionId), null, listener), "rules", 1, listener).addAdLoader(loader)
        return loader
    }

    /**
     * Every layer is built for position "40001", with group id "40001_" plus its name; errors,
     * when given, becomes the layer's error listener.
     */
    private fun layer(session: AdSessionInfo, name: String, sortIndex: Int, errors: AdErrorListener? = null) = AdItemWithBid(
        LoaderConfig(app, session, "40001", PositionConfigParser.getPositionType("40001"))
            .setGroup(name, "40001_$name", name, sortIndex).setErrorListener(errors)
    )

    /**
     * Advances the main looper's clock by millis and runs the tasks that fall due; with the
     * default 0, only tasks already due run.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The codes of the load failures reported so far. */
    private fun failures() = StatsServer.events().filter { it.name == "ad_load_fail" }.map { it.fields.getInt("code") }

    @Test
    fun loadTimesOutAfterBestWaitingUnlessTheNetworkAnswersFirst() {
        // With 2000 ms of latency the answer arrives before the timeout. With 5000 ms nothing has
        // failed at 2999 ms, and the load fails with 500 at 3000 ms, long before AdNetwork would
        // answer.
        AdNetwork.setLatency(2000)
        val fast = loader("40001", "940001101").apply { load() }
        idle(3000)
        assertTrue(fast.isReady)
        AdNetwork.setLatency(5000)
        val slow = loader("40001", "940001102").apply { load() }
        idle(2999)
        assertEquals(emptyList<Int>(), failures())
        idle(1)
        assertEquals(listOf(500), failures())
        assertFalse(slow.isReady)
    }

    @Test
    fun aLoaderRequestsOnlyOnce() {
        val loader = loader("40001", "940001101")
        loader.load()
        idle()
        // The second load() is expected to send no request and to be refused with 9999, the only
        // failure recorded.
        loader.load()
        idle()
        assertEquals(1, AdNetwork.requestCount("940001101"))
        assertEquals(listOf(9999), failures())
    }

    @Test
    fun aSecondShowOfOneLoaderIsRefusedWith503() {
        val shows = mutableListOf<String>()
        val listener = object : AdEventListener() {
            override fun onAdShowed() { shows.add("shown") }
            override fun onAdError(error: AdError) { shows.add("error ${error.errorCode}") }
        }
        // AdNetwork's Ad.show fails with 40002 for a null or finishing activity, so the show needs
        // a live one; setup() creates, starts and resumes it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loader = loader("20001", "920001101", listener).apply { load() }
        idle()
        loader.toEntry(activity, AdSessionInfo(activity, AdRequest("20001"), null, listener), null, "req", listener)
        // Both shows run before idle(). The listener is expected to see one show and then a
        // refusal with 503 for the second call.
        loader.showAd(activity, -1)
        loader.showAd(activity, -1)
        idle()
        assertEquals(listOf("shown", "error 503"), shows)
    }

    @Test
    fun aDeviceKeywordBlocksTheFillWith606() {
        // Only the keyword equal to this device's model matches. The load is expected to fail
        // once, with 606 and a message ending in that keyword.
        SdkConfig.getInstance().setKeywords("not-on-this-device", Build.MODEL)
        val loader = loader("40001", "940001101").apply { load() }
        idle()
        assertFalse(loader.isReady)
        val failure = StatsServer.events().single { it.name == "ad_load_fail" }.fields
        assertEquals(606, failure.getInt("code"))
        assertTrue(failure.getString("msg").endsWith(Build.MODEL))
    }

    @Test
    fun aMaterialShownBeforeIsNotFilledAgainWhereWindControlIsOn() {
        val insert = loader("40001", "940001101")
        val splash = loader("20", "902000101")
        for (loader in listOf(insert, splash)) {
            // Both materials are recorded as shown before loading. Only the "40001" loader is
            // expected to be refused, with 604, while the "20" one still fills.
            AdConstants.recordMaterial("CSJ", loader.codePosition, loader.positionConfigItem.materialId)
            loader.load()
        }
        idle()
        assertEquals(listOf(604), failures())
        assertFalse(insert.isReady)
        assertTrue(splash.isReady)
    }

    @Test
    fun theHighestEcpmWinsThenTheLargerCacheThenThePriority() {
        val layer = layer(AdSessionInfo(null, AdRequest("40001"), null, AdEventListener()), "bid", 0)
        // All these loaders come from one code, so they differ only in the eCPM, cache count,
        // priority and readiness set here. loader() puts each of them in a layer of its own, not
        // in this one.
        fun ready(ecpm: Double, cache: Int, priority: Int) = loader("40001", "940001101").apply {
            ecpmPrice2 = ecpm
            loadCount = cache
            this.priority = priority
            isReady = true
        }
        val low = ready(30.0, 5, 9)
        val high = ready(40.0, 0, 0)
        val cached = ready(40.0, 1, 0)
        val first = ready(40.0, 1, 2)
        val twin = ready(40.0, 1, 2)
        val unready = ready(50.0, 0, 0).apply { isReady = false }
        assertSame(high, layer.findHighestLoader(listOf(low, high)))
        assertSame(cached, layer.findHighestLoader(listOf(high, cached)))
        // A full tie keeps the earlier loader, so first beats twin. An unready loader is passed
        // over even at the highest eCPM, and with no ready loader the result is null.
        assertSame(first, layer.findHighestLoader(listOf(cached, first, twin, unready)))
        assertNull(layer.findHighestLoader(listOf(unready)))
        // compareLoader gives 1 when its first argument ranks higher and -1 otherwise, even for
        // the tie of twin against first. A loader ranks above null, and two nulls give 0.
        assertEquals(listOf(1, 1, 1, -1, -1), listOf(high to low, cached to high, first to cached, twin to first, low to high)
            .map { (a, b) -> layer.compareLoader(a, b) })
        assertEquals(listOf(1, -1, 0), listOf(high to null, null to high, null to null)
            .map { (a, b) -> layer.compareLoader(a, b) })
    }

    @Test
    fun bidPricesGiveTheStrategyItemsOfTheLayers() {
        val session = AdSessionInfo(null, AdRequest("40001"), null, AdEventListener())
        val bid = layer(session, "bid", 0)
        val next = layer(session, "waterfall", 1)
        val last = layer(session, "last", 2).also(next::setNextGroup)
        val (top, low, invalid) = listOf("940001201", "940001101", "940001102").map { loader("40001", it).also(bid::addAdLoader) }
        val prices = mutableMapOf(top.codePosition to 30.0, low.codePosition to 10.0, invalid.codePosition to -1.0)
        // The map is filled in place: "EMPTY" gets the average of the valid prices, (30 + 10) / 2
        // = 20. The resulting items also reach next, and last through next's setNextGroup.
        bid.distributeBidEcpm(prices, next)
        // the average leaves the invalid price out
        assertEquals(20.0, prices["EMPTY"]!!, 0.0)
        val items = bid.adSourceMap
        assertNull(items[low.codePosition])
        // low gets no map entry of its own, but it gets a strategy item with the same values. That
        // item has the top price 30 as ecpmPrice, the average 20 as positionCount and the top
        // source as sourceName.
        for (item in listOf(items[top.codePosition]!!, items[invalid.codePosition]!!, items["EMPTY"]!!, low.strategyItem)) {
            assertEquals(listOf(30.0, 20.0), listOf(item.ecpmPrice, item.positionCount))
            assertEquals(top.codePosition, item.sourceName)
        }
        assertTrue(items[top.codePosition]!!.segment.startsWith("40001#1[15.0,40.0)x1"))
        assertEquals(listOf(top.codePosition, top.codePosition, "EMPTY"),
            listOf(items[top.codePosition]!!.groupTag, items[invalid.codePosition]!!.groupTag, items["EMPTY"]!!.groupTag))
        assertSame(items[top.codePosition], top.strategyItem)
        assertEquals("40001#default", low.strategyItem.segment)
        // the later layers share the items and take the top source's as their default
        assertEquals(listOf(items, items), listOf(next.adSourceMap, last.adSourceMap))
        assertEquals(listOf(items[top.codePosition], items[top.codePosition]), listOf(next.bidStrategy, last.bidStrategy))
    }

    @Test
    fun theBidStateCodeFollowsTheBidFlagAndTheSecondaryBid() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val session = AdSessionInfo(activity, AdRequest("40001"), null, AdEventListener()).apply { load() }
        idle()
        val lost = session.findLoader("940001201#s40b1", AdSessionInfo.GROUP_BID, 0)
        assertEquals("0", StatsServer.events().single { it.name == "ad_bid_loss" }.fields.getString("bid_state_code"))
        // The code is 0 for a bid loader and 1 for a waterfall one, plus 2 for a secondary bid,
        // giving 0, 2, 1 and 3 here.
        lost.isSecondaryBid = true
        assertEquals("2", lost.bidStateCode)
        val waterfall = loader("40001", "940001101")
        assertEquals("1", waterfall.bidStateCode)
        waterfall.isSecondaryBid = true
        assertEquals("3", waterfall.bidStateCode)
    }

    @Test
    fun rewardVerifyParamsComeFromTheVerifierOrAreBuilt() {
        val loader = loader("20001", "920001101")
        loader.toEntry(app, null, null, "req-1", AdEventListener())
        val built = JSONObject(loader.buildRewardVerifyParams(true))
        assertEquals(
            mapOf("cdID" to "official", "positionID" to "920001101#s21w1", "positionType" to 3, "sessionID" to "s21w1",
                "mustangSessionID" to "req-1"),
            listOf("cdID", "positionID", "positionType", "sessionID", "mustangSessionID").associateWith { built.get(it) })
        assertEquals(50.0, built.getDouble("ecpm"), 0.0)
        assertTrue(built.has("androidID"))
        var given: Map<String, String>? = null
        SdkConfig.getInstance().setRewardVerifier { params -> given = params; "verified-by-app" }
        // The verifier's answer is returned as it is, and the verifier receives the source,
        // position, eCPM and session as strings.
        assertEquals("verified-by-app", loader.buildRewardVerifyParams(true))
        assertEquals(mapOf("adSourceId" to "CSJ", "sceneAdId" to "20001", "positionId" to "920001101#s21w1", "ecpm" to "50.0",
            "sessionId" to "s21w1"), given)
        SdkConfig.getInstance().setRewardVerifier { "" }
        // A verifier answering with an empty string is expected to give back the built parameters
        // instead.
        assertEquals(built.toString(), loader.buildRewardVerifyParams(true))
    }

    @Test
    fun aFailedRewardVerifyReachesAnErrorListenerAndSparesAPlainOne() {
        val failures = mutableListOf<Int>()
        val errors = object : AdEventListener() {
            override fun onStimulateFail(error: AdError) { failures.add(error.errorCode) }
        }
        // This listener has default methods only; the loop checks that a failed verify reaches the
        // recording listener and throws nothing with this one.
        val plain = object : AdDispatchListener {}
        val item = PositionConfigStore.getConfig("20001").adConfig.first { it.adId.startsWith("920001101#") }
        for (listener in listOf(errors, plain)) {
            val loader = CSJLoader(app, AdSdkRegistry.getSource("CSJ"), item, listener, null, "20001")
            loader.adData = AdSessionInfo(null, AdRequest("20001"), null, AdEventListener())
            loader.AdEventHandler(null).onStimulateFail(AdError(-1, "empty"))
        }
        assertEquals(listOf(-1), failures)
    }
}
