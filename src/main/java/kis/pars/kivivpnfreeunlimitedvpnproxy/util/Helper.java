package kis.pars.kivivpnfreeunlimitedvpnproxy.util;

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
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = scale(view, width);
        params.height = keepRatio ? scale(view, height)
                : height * view.getResources().getDisplayMetrics().heightPixels / 1920;
        view.setLayoutParams(params);
    }

    public static void setMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(scale(view, left), scale(view, top), scale(view, right), scale(view, bottom));
        view.setLayoutParams(params);
    }

    private static int scale(View view, int designPixels) {
        return designPixels * view.getResources().getDisplayMetrics().widthPixels / 1080;
    }
}
