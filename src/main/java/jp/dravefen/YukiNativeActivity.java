/*
 * A NativeActivity whose onCreate hands the native "game" library three things: the app's asset
 * manager, the path of its private files directory, and a class path built from the package name.
 * The static initializer loads that library when the class is initialized, so the native methods
 * are bound before onCreate calls them.
 */
package jp.dravefen;

import android.content.Intent;
import android.content.pm.ResolveInfo;

public class YukiNativeActivity extends android.app.NativeActivity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAssetManager(getAssets());
        setDataPath(getFilesDir().toString());

        // Walk the launcher activities; the names are read but not used
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, 0)) {
            String name = info.activityInfo.name;
        }

        // JNI-style class path of the main activity, e.g. "com/foo/bar/mainActivity"
        String className = (getApplicationContext().getPackageName() + "/mainActivity").replaceAll("\\.", "/");
        setJClass(className);

    }

    static {
        // If the library cannot be loaded, this throws UnsatisfiedLinkError during class
        // initialization, so the activity never starts.
        System.loadLibrary("game");
    }

    /**
     * These are static natives implemented in the "game" library, so they need no activity
     * instance.
     */
    public static native void setAssetManager(android.content.res.AssetManager manager);

    public static native void setDataPath(String path);

    public static native void setJClass(String classname);
}
