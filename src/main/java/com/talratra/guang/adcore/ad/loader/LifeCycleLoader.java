package com.talratra.guang.adcore.ad.loader;

/**
 * Root of the loader hierarchy: the ad sources and the ad loaders both start from here.
 */
public abstract class LifeCycleLoader {
}
