package com.talratra.guang.adcore.global;

/**
 * 广告源类型
 */
public enum AdSourceType {
    OTHER(0),
    REWARD_VIDEO(1),
    FULL_VIDEO(2),
    BANNER(3),
    FEED(4);

    private final int type;

    AdSourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
