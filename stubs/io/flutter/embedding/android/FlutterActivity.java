// Stand-in for the Flutter embedding (io.flutter.embedding.android.FlutterActivity): an Activity
// that makes its engine in onCreate, lets the subclass configure it, and destroys it in onDestroy.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        // Flutter's default configureFlutterEngine registers the generated plugins; in this stub
        // the default adds none.
        configureFlutterEngine(flutterEngine);
    }

    /** Where an app registers its app-local plugins. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    protected void onDestroy() {
        flutterEngine.destroy();
        super.onDestroy();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
