// Stand-in for androidx.profileinstaller ProfileInstaller: writing the ART profile is library work this app does not carry, so it does nothing.
package androidx.profileinstaller;

import android.content.Context;

public class ProfileInstaller {
    public static void writeProfile(Context context) {
    }
}
