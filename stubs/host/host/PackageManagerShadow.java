// Stand-in for a part of the Android host (a device): Robolectric 4.18.1 answers
// PackageManager.getActivityInfo(ComponentName, ComponentInfoFlags), the form Android 13 and newer
// offer, only through a package-manager service it does not have, and throws. A device answers it
// as the int form does, which Robolectric answers from the manifest. robolectric.properties names it.
package host;

import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PackageManagerShadow extends ShadowApplicationPackageManager {
    @Implementation(minSdk = Build.VERSION_CODES.TIRAMISU)
    protected ActivityInfo getActivityInfo(ComponentName component, PackageManager.ComponentInfoFlags flags)
            throws PackageManager.NameNotFoundException {
        return getActivityInfo(component, (int) flags.getValue());
    }
}
