/*
 * Drives the splash, interstitial and reward jobs over module_plugin with PluginTest's call,
 * stream and idle, then checks the JSON event strings and StatsServer reports that come back.
 * AdNetwork.shown() is the ad on screen, and its close, click and finishVideo act as the user
 * would. setNoFill makes a code id return nothing. Tests that read events send listen first.
 */
package com.valneno.camera

import android.app.Dialog
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.AdNetwork
import standin.StatsServer

/** The splash, interstitial and reward jobs through the plugin, the ad network stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class AdJobsTest : PluginTest() {

    /**
     * Splash containers are added as children of this content frame.
     */
    private val content get() = controller.get().findViewById<ViewGroup>(android.R.id.content)!!

    /**
     * Each event is a JSON object whose first key is its name, so the prefix picks out one kind.
     */
    private fun event(name: String) = events.filter { (it as String).startsWith("{\"$name\"") }

    @Test
    fun splashLoadsShowsInItsContainerAndIsRemovedOnClose() {
        stream("listen")
        val before = content.childCount
        call("loadSplashAd")
        assertEquals(listOf("""{"splashAdLoaded":""}"""), events)
        val container = content.getChildAt(before) as ViewGroup
        // Loaded but not shown yet: the container exists and stays empty until showSplashAd.
        assertEquals(0, container.childCount)
        call("showSplashAd")
        assertEquals(1, container.childCount)
        assertEquals("902000101", AdNetwork.shown().codeId)
        AdNetwork.shown().close()
        // Runs the main looper so the work queued by the close is done before the checks.
        idle()
        assertEquals("""{"splashAdFinish":""}""", events.last())
        assertEquals(before, content.childCount)
    }

    @Test
    fun aSplashEndedAfterASecondLoadRemovesItsOwnContainer() {
        val before = content.childCount
        call("loadSplashAdAndShow")
        val first = AdNetwork.shown()
        call("loadSplashAd")
        val second = content.getChildAt(before + 1)
        first.close()
        idle()
        // Only the second container is left: the first splash's close removed its own container,
        // not the newest one.
        assertEquals(listOf(second), (before until content.childCount).map(content::getChildAt))
    }

    @Test
    fun splashLoadAndShowInOneCall() {
        stream("listen")
        call("loadSplashAdAndShow")
        assertEquals(1, event("splashAdLoaded").size)
        assertNotNull(AdNetwork.shown())
    }

    @Test
    fun interstitialShowsInItsDialogAndCloses() {
        stream("listen")
        call("showAd")
        assertEquals(listOf("""{"insertAdShowedEvent":""}"""), events)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        call("closeAd")
        assertEquals("""{"insertAdClosedEvent":""}""", events.last())
        assertFalse(dialog.isShowing)
        // The other reports are filtered out, so only the order of show and close is checked.
        assertEquals(listOf("ad_show", "ad_close"), StatsServer.events().map { it.name }.filter { it == "ad_show" || it == "ad_close" })
    }

    @Test
    fun rewardIsGrantedOnlyAfterTheVideoFinished() {
        stream("listen")
        call("showRewardAd")
        assertEquals(listOf("""{"rewardAdShow":""}"""), events)
        // The first video finishes before its close and the second is closed early, which gives
        // true and then false below.
        AdNetwork.shown().finishVideo()
        AdNetwork.shown().close()
        call("showRewardAd")
        AdNetwork.shown().close()
        idle()
        assertEquals(listOf("""{"rewardAdFinish":true}""", """{"rewardAdFinish":false}"""), event("rewardAdFinish"))
    }

    @Test
    fun videoShowInAFinishingActivityFails() {
        stream("listen")
        controller.get().finish()
        call("showRewardAd")
        // On a finishing activity the show fails, and the false reward result arrives before
        // rewardAdShow.
        assertEquals(listOf("""{"rewardAdFinish":false}""", """{"rewardAdShow":""}"""), events)
    }

    @Test
    fun positionWithoutFillGivesTheFailureEvents() {
        for (code in listOf("940001201", "940001101", "940001102", "920001201", "920001101", "920001102")) {
            // With fill off for every listed id, both shows are expected to fail.
            AdNetwork.setNoFill(code, true)
        }
        stream("listen")
        call("showAd")
        call("showRewardAd")
        assertEquals(listOf("""{"insertAdShowFailedEvent":""}""", """{"rewardAdFinish":false}"""), events)
    }
}
