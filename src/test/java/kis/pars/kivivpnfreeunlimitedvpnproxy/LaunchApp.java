package kis.pars.kivivpnfreeunlimitedvpnproxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here: the launcher activity found through the manifest
 * is brought up, and the one that shows is printed. Run: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.name);
        Activity shown = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println("Showing " + shown.getClass().getName() + ": " + shown.getTitle());
    }
}
