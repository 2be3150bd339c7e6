package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for the Flutter activity (the Flutter embedding is not served here): onCreate makes a
 * FlutterEngine and hands it to j, the configureFlutterEngine hook that the app overrides.
 */
public class i_2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        j(new FlutterEngine());
    }

    public void j(FlutterEngine flutterEngine) {
    }
}
