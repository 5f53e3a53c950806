package com.talratra.guang.pack.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * The dialog an interstitial ad is shown in; its content is a {@link NativeInteractionView2}.
 * Closing goes through the view's close control, so a back press does not dismiss it.
 */
public class NativeInteractionDialog extends Dialog {

    public NativeInteractionDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
    }
}
