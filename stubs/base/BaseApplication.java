package base;

import android.app.Application;

/**
 * Stand-in for the Flutter application base class: a plain Application.
 */
public class BaseApplication extends Application {
}
