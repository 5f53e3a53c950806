package unnamed;

import java.util.Map;

/**
 * Builds the parameters a reward ad's server-side verification is sent, in place of the SDK's own.
 */
public interface RewardVerifier {

    /**
     * @param params adSourceId, sceneAdId, positionId, ecpm and sessionId of the shown ad
     * @return the verification parameters, or an empty string to use the SDK's own
     */
    String buildVerifyParams(Map<String, String> params);
}
