package com.talratra.guang.adsource.csjsource;

import android.app.Activity;
import android.content.Context;

import standin.AdNetwork;
import unnamed.AbstractAdLoader;
import unnamed.LoadParams;

/**
 * The CSJ ad network as an ad source: started once, then its loaders request ads from it.
 */
public class CSJSource extends AbstractAdLoader {

    public static final String NAME = "CSJ";

    @Override
    public String getSlotName() {
        return NAME;
    }

    @Override
    public void doLoad(Context context, LoadParams config) {
        AdNetwork.init(context);
        markLoaded();
    }

    @Override
    public void doLoad() {
    }

    @Override
    public void doShow(Activity activity) {
    }
}
