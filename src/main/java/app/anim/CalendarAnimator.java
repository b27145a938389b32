/*
 * Works out screen and layout measurements once and keeps them in a static AnimationParams, then
 * hands out one shared CalendarAnimator, but only to a context whose class is exactly
 * CalendarActivity. initMetrics fills the params from the default display size and dimension
 * resources, and it also overwrites the static scaleFactor. Each animation field starts null. When
 * an animation using animListener ends, animListener passes the end on to whichever
 * AnimationEndListener was set last.
 */
package app.anim;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.LansaVan.R;

import adapter.DisplayConstants;

import pku.gsy.app.CalendarActivity;

public class CalendarAnimator {

    /**
     * Its starting value holds only until the first getInstance call, because initMetrics replaces
     * it.
     */
    private static float scaleFactor = 50.0f;
    private static CalendarAnimator instance = null;

    private Animation fadeIn, fadeOut;
    private AnimationSet slideSet;
    private Animation slideIn, slideOut, bounce;
    private final Interpolator decelerator = new DecelerateInterpolator();
    private final Interpolator anticipator = new AnticipateInterpolator();
    private AnimationEndListener endListener;
    /**
     * Only onAnimationEnd does anything: it calls the current endListener, which is read when the
     * animation ends rather than when the listener is attached.
     */
    private final Animation.AnimationListener animListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if(endListener!=null) {
                endListener.onAnimationDone();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    /**
     * Stays null until the first getInstance call, which is how getInstance knows to measure.
     */
    private static CalendarAnimator.AnimationParams params = null;
    private static class AnimationParams {
        public int screenWidth = 0;
        public int screenHeight = 0;
        public float titleOffset = 0f;
        public float contentWidth = 0f;
        public float buttonHeight = 0f;
        public float dialogWidth = 0f;
        public float pickerHeight = 0f;
        public int visibleItems = 400;
        public float pickerSpan = 0f;
        public int pickerDivisor = 400;
    }

    private static void initMetrics(Context context) {
        params = new CalendarAnimator.AnimationParams();
        Resources res = context.getResources();
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        params.screenWidth = screenSize.x;
        params.screenHeight = screenSize.y;

        float w = res.getDimension(R.dimen.w_button);
        float h = res.getDimension(R.dimen.h_button);
        float p = res.getDimension(R.dimen.p_nest);
        float th = res.getDimension(R.dimen.h_title);

        // Places the middle of a button below the title and padding, e.g. title 56, padding 8 and
        // button 48 give 56 + 8 + 24 = 88.
        params.titleOffset = th + p + h / 2f;
        // Takes two button widths and four paddings from the screen width, e.g. 1080 - 2*48 - 4*8
        // = 952.
        params.contentWidth = params.screenWidth - 2 * w - 4 * p;
        params.buttonHeight = h;
        params.dialogWidth = res.getDimension(R.dimen.w_dialog);
        params.pickerHeight = res.getDimension(R.dimen.h_picker);
        params.pickerSpan = DisplayConstants.titleMultiplier * th;

        // screenHeight/2 is integer division, so an odd height drops its half pixel. For example,
        // height 1920 and pickerSpan 200 give cy = 960 + 100 = 1060, and scaleFactor becomes
        // 1060/400 = 2.65.
        float cy = (params.screenHeight/2) + params.pickerSpan/2f;
        scaleFactor = cy/params.pickerDivisor;
        // space between the title and the screen centre, in scaled units
        params.visibleItems = (int) ((params.screenHeight/2 - params.titleOffset)/scaleFactor);
    }

    public static CalendarAnimator getInstance(Context context) {
        // The metrics come from the first context passed in and are never measured again, so later
        // calls reuse them even if the display size changes.
        if (params==null) {
            initMetrics(context);
        }
        CalendarAnimator ret = null;
        Class<?> c = context.getClass();
        // The test compares classes exactly, so a subclass of CalendarActivity or any other
        // context gets null.
        if(c== CalendarActivity.class) {
            if(instance==null) {
                instance = new CalendarAnimator();
            }
            ret = instance;
        }
        return ret;
    }

    private CalendarAnimator() {
        fadeIn = null;
        fadeOut = null;
        slideSet = null;
        slideIn = null;
        slideOut = null;
        bounce = null;
        endListener = null;
    }

    /**
     * Only one listener is held, and the animator is shared, so each call replaces the listener
     * left by any earlier caller; null stops the end callbacks.
     */
    public final void setListener(AnimationEndListener listener) {
        endListener = listener;
    }


    public interface AnimationEndListener {
        void onAnimationDone();
    }
}
