/*
 * Returns the display size in pixels for a context, taking the window manager from the Activity
 * when there is one and from the system service otherwise. getPhysicalDisplaySize picks the
 * measuring API by SDK level: getRealSize from 17, getSize at 16 and the older getWidth/getHeight
 * below that. The player variant turns on paradoxFix. Below API 25, on the default display,
 * paradoxFix first tries a fixed size for two manufacturer and model checks, and otherwise makes
 * the width the larger side. The device-specific lookup reads a system property through reflection
 * and parses a "WxH" string.
 */
package com.talnemex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayUtils {

    private static final String TAG = "DisplayUtils";

    public static Point getDisplaySize(@NonNull Context context) {
        return getDisplaySize(context, null, false);
    }

    public static Point getDisplaySizeForPlayer(@NonNull Context context) {
        return getDisplaySize(context, null, true);
    }

    /**
     * Package-private so a caller can supply its own WindowManager. With null, the context decides
     * which one is used.
     */
    static Point getDisplaySize(@NonNull Context context, @Nullable WindowManager windowManager, boolean paradoxFix) {
        if (windowManager == null) {
            if (context instanceof Activity) {
                windowManager = ((Activity) context).getWindowManager();
            } else {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
        }

        Display display = windowManager.getDefaultDisplay();

        Point displaySize = getPhysicalDisplaySize(context, display, paradoxFix);

        return displaySize;
    }

    /**
     * @return The real display size; with paradoxFix the larger side is returned as width
     */
    private static Point getPhysicalDisplaySize(Context context, Display display, boolean paradoxFix) {
        Point physicalSize;
        // All three conditions must hold: an SDK below N_MR1, the default display and paradoxFix.
        // If any fails, the generic measurement runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && display.getDisplayId() == Display.DEFAULT_DISPLAY && paradoxFix) {
            physicalSize = getSonyAndShieldPhysicalDisplaySize(context);
            if (physicalSize != null) {
                // A device-specific size is returned as is, without the width/height swap below.
                return physicalSize;
            }
        }

        physicalSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getDisplaySizeV17(display, physicalSize);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getDisplaySizeV16(display, physicalSize);
            } else {
                getDisplaySizeV9(display, physicalSize);
            }
        }

        // Orders the result as landscape. For example, a portrait reading of 1080x1920 becomes
        // 1920x1080; an equal width and height is left alone.
        if (paradoxFix && physicalSize.x < physicalSize.y) {
            physicalSize.set(physicalSize.y, physicalSize.x);
        }

        return physicalSize;
    }


    /*
    Physical panel size for Sony BRAVIA 4K panels and NVIDIA SHIELD, null for other devices.
     */
    @Nullable
    private static Point getSonyAndShieldPhysicalDisplaySize(Context context) {
        Point physicalSize = null;
        // Needs the manufacturer, a model prefix and a system feature all to match before the
        // fixed 3840x2160 size is used.
        if ("Sony".equals(Build.MANUFACTURER) && Build.MODEL.startsWith("BRAVIA") && context.getPackageManager().hasSystemFeature("com.sony.dtv.hardware.panel.qfhd")) {
            physicalSize = new Point(3840, 2160);
        } else if ("NVIDIA".equals(Build.MANUFACTURER) && Build.MODEL.contains("SHIELD")) {
            String systemProperty = null;
            try {
                // SystemProperties is reached by reflection. Any failure is logged and leaves
                // systemProperty null, so the method returns null.
                Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
                Method getMethod = SystemProperties.getMethod("get", String.class);
                Object value = getMethod.invoke(SystemProperties, "sys.display-size");
                systemProperty = (String) value;
            } catch (Exception e) {
                Log.e(TAG, "Failed to read sys.display-size", e);
            }
            if (!TextUtils.isEmpty(systemProperty)) {
                try {
                    // The value is expected as "WxH". For example, " 3840x2160 " trims and splits
                    // into 3840 and 2160. Anything other than two positive integers leaves
                    // physicalSize null, which is logged below.
                    String[] sizes = systemProperty.trim().split("x");
                    if (sizes.length == 2) {
                        int width = Integer.parseInt(sizes[0]);
                        int height = Integer.parseInt(sizes[1]);
                        if (width > 0 && height > 0) {
                            physicalSize = new Point(width, height);
                        }
                    }
                } catch (NumberFormatException ignored) {
                }

                if (physicalSize == null) {
                    Log.e(TAG, "Invalid sys.display-size: " + systemProperty);
                }
            }
        }

        return physicalSize;
    }

    @TargetApi(17)
    private static void getDisplaySizeV17(Display display, Point size) {
        // Real size includes areas that system decorations cover, unlike getSize on the lower
        // path.
        display.getRealSize(size);
    }

    @TargetApi(16)
    private static void getDisplaySizeV16(Display display, Point size) {
        display.getSize(size);
    }

    private static void getDisplaySizeV9(Display display, Point size) {
        size.x = display.getWidth();
        size.y = display.getHeight();
    }
}
