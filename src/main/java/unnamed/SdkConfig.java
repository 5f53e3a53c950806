/*
 * Holds the host app's ids and optional settings. The app and channel ids are fixed at
 * construction, while the keywords and the reward verifier can be replaced. getInstance returns
 * whatever AdContextProvider holds rather than creating an object.
 */
package unnamed;

/**
 * SDK 配置：应用id、渠道id、设备屏蔽关键词和自定义激励验证，由宿主在 AdContextProvider.init 时传入；
 * 它也是广告源启动时的参数
 */
public class SdkConfig extends LoadParams {

    private final String appId;

    private final String cdId;

    /**
     * Starts as an empty array so callers can loop over it without a null check.
     */
    private String[] keywords = new String[0];

    /**
     * Stays null until setRewardVerifier is called.
     */
    private RewardVerifier rewardVerifier;

    public SdkConfig(String appId, String cdId) {
        this.appId = appId;
        this.cdId = cdId;
    }

    /**
     * The config given to AdContextProvider.init.
     */
    public static SdkConfig getInstance() {
        return AdContextProvider.getSdkConfig();
    }

    public String getAppId() {
        return appId;
    }

    public String getCdId() {
        return cdId;
    }

    /**
     * Device keywords; an ad is not filled on a device whose info contains one.
     */
    public String[] getKeywords() {
        return keywords;
    }

    /**
     * Stores the varargs array as passed, without copying it; calling with no arguments gives an
     * empty array.
     */
    public void setKeywords(String... keywords) {
        this.keywords = keywords;
    }

    public RewardVerifier getRewardVerifier() {
        return rewardVerifier;
    }

    public void setRewardVerifier(RewardVerifier rewardVerifier) {
        this.rewardVerifier = rewardVerifier;
    }
}
