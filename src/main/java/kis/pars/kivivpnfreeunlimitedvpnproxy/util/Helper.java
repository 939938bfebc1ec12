package kis.pars.kivivpnfreeunlimitedvpnproxy.util;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views given in pixels of a 1080 x 1920 design, scaled to the screen.
 */
public class Helper {

    /**
     * The width takes the screen width's scale. With keepRatio the height takes it too, else the
     * screen height's scale.
     */
    public static void setSize(View view, int width, int height, boolean keepRatio) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width * metrics.widthPixels / 1080;
        params.height = keepRatio ? height * metrics.widthPixels / 1080 : height * metrics.heightPixels / 1920;
        view.setLayoutParams(params);
    }

    public static void setMargin(View view, int left, int top, int right, int bottom) {
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left * screenWidth / 1080, top * screenWidth / 1080,
                right * screenWidth / 1080, bottom * screenWidth / 1080);
        view.setLayoutParams(params);
    }
}
