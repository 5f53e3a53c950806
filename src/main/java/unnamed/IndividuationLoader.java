/*
 * Returns every entry of the individuation preferences file as one JSON object string. It uses the
 * activity when one is given and the SDK context otherwise.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * 个性化推荐设置：按存储原样返回（JSON）
 */
public class IndividuationLoader {

    private static final String PREFS = "ygsdk_individuation";

    public static String load(Activity activity) {
        Context ctx = activity != null ? activity : AdContextProvider.getContext();
        // With no stored entries, the result is {}.
        return new JSONObject(ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll()).toString();
    }
}
