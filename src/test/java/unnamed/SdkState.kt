/*
 * Clears AdNetwork's no-fill marks, request counts and latency, along with the recorded stats
 * events and shown materials. It also empties cache pools 0 to 3 by removing each loader under its
 * own pool key.
 */
package unnamed

import standin.AdNetwork
import standin.StatsServer

/** Puts the process-wide SDK state and the stand-ins back to a fresh install's. */
object SdkState {

    fun reset() {
        AdNetwork.reset()
        StatsServer.clear()
        AdConstants.clearShownMaterials()
        for (poolType in 0..3) {
            val pool = CacheFactory.getCache(poolType)
            for (loader in pool.list { true }) {
                pool.removeCache(CacheFactory.keyOf(loader.sessionInfo, poolType), loader)
            }
        }
    }
}
