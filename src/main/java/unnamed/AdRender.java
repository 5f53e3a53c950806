/*
 * One method turns a listener holder's loaded ad into the view an interstitial shows.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * How an interstitial's ad content is rendered: builds the content view from the loaded ad.
 */
public interface AdRender {

    View render(Context context, AdListenerHolder<?> holder);
}
