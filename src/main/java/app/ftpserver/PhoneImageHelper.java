/*
 * Serves two roles chosen by the constructor. Built from an activity, it gathers device details:
 * the Wi-Fi IPv4 address as a dotted string, the network prefix up to the last dot, a display name
 * from preferences, the package version into the static appVersion, and a load-directory code.
 * Built from an ImageView, it applies the srcCompat, tint and tintMode attributes to that view:
 * loadFromAttributes reads them once, and applyTint re-tints the current drawable. The same Object
 * fields hold Strings in the first role and an ImageView or TintInfo objects in the second. Both
 * view methods cast imageView to ImageView, so they need an instance made by the ImageView
 * constructor.
 */
package app.ftpserver;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintInfo;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import java.util.ArrayList;

import pw.lansania.mynet.R;

public final class PhoneImageHelper {
    /**
     * Holds the dotted IP string after the activity constructor and the ImageView after the view
     * constructor.
     */
    public final Object imageView;
    /**
     * In the activity role this is a network prefix string such as "192.168.1."; in the view role
     * applyTint stores a reusable TintInfo here on API 21.
     */
    public Object ipPrefix;
    /**
     * In the activity role this is the display name string; applyTint casts it to TintInfo and
     * skips it when null, which it is after the view constructor.
     */
    public Object myName;
    /**
     * The activity constructor sets 1 for PRIVATE_DIR and 2 for PUBLIC_DIR; the view constructor
     * sets 0.
     */
    public int loadDir;
    /**
     * Static so that ServerConnection can send it in the handshake and in the test probe. Each run
     * of the activity constructor replaces it with the package versionName; it stays "1.0" before
     * that and when the package lookup fails.
     */
    public static String appVersion =  "1.0";

    public PhoneImageHelper(app.ui.AppActivity appActivity) {
        Log.d("MyPhone", "MyPhone Constructor start");
        Context appContext = appActivity.getApplicationContext();
        String myIpAddress;
        String myDeviceName;
        String bleName;

        Log.d("MyPhone", "MyPhone getMyIp() start");
        WifiManager wm = (WifiManager) appActivity.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        WifiInfo wifiInfo = (wm != null ? wm.getConnectionInfo() : null);
        int ipAddress = (wifiInfo != null ? wifiInfo.getIpAddress() : 0);

        int[] ipParts = new int[4];

        // Извлекаем каждый байт из 32-битного адреса
        for (int i = 0; i < 4; i++) {
            ipParts[i] = (ipAddress >> (i * 8)) & 0xFF;
        }

        // Собираем IP-адрес в строку
        myIpAddress = String.valueOf(ipParts[0]) + "." +
                String.valueOf(ipParts[1]) + "." +
                String.valueOf(ipParts[2]) + "." +
                String.valueOf(ipParts[3]);
        Log.d("MyPhone", "getMyIp() End");

        this.imageView = myIpAddress;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appActivity);

        String defaultBleName = android.os.Build.MODEL;
        try {
            // If this read throws, ";" is used instead, so the default name becomes the model,
            // then " - ", then that value.
            bleName = Settings.Secure.getString(appActivity.getContentResolver(), "bluetooth_name");
        }
        catch (Exception e){
            bleName = ";";
        }
        defaultBleName +=" - "+bleName;


        // A saved MY_NAME always wins; the model-and-Bluetooth string is used only when none is
        // stored.
        myDeviceName = prefs.getString("MY_NAME", defaultBleName);
        String myIp = (String) this.imageView;
        this.ipPrefix = myIp.substring(0, myIp.lastIndexOf(".") + 1);
        this.myName = myDeviceName;

        ArrayList logEntries = AppUtils.logEntries;
        String versionName;
        try {
            // Получаем версию вашего пакета (аналог BuildConfig.VERSION_NAME)
            PackageManager packageManager = appActivity.getPackageManager();
            String packageName = appActivity.getPackageName();
            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException nameNotFound) {
            nameNotFound.printStackTrace();
            // This fallback equals the static default.
            versionName = "1.0";
        }
        appVersion = versionName;

        // PRIVATE_DIR is the default when load_dir was never saved.
        String  appPreferences = PreferenceManager.getDefaultSharedPreferences(appContext).getString("load_dir", "PRIVATE_DIR");

        // PRIVATE_DIR -> 1, PUBLIC_DIR -> 2
        int loadDirId = 2;
        try {
            if (appPreferences == null) {
                throw new NullPointerException("Name is null");
            }
            if (appPreferences.equals("PRIVATE_DIR")) {
                loadDirId = 1;
            } else if (!appPreferences.equals("PUBLIC_DIR")) {
                // Any value other than the two names lands in the catch below, which sets loadDir
                // to 1, the same result as PRIVATE_DIR.
                throw new IllegalArgumentException("No enum constant pw.lansania.mynet.LoadDir.".concat(appPreferences));
            }
            this.loadDir = loadDirId;
        }
        catch (IllegalArgumentException e)
        {
            this.loadDir = 1;
        }

    }

    /**
     * On API 21 exactly, it first rebuilds the TintInfo in ipPrefix from the view's own image tint
     * list and mode; if either is set, it tints with that and returns. Otherwise, and on every
     * other API level, it falls back to the TintInfo in myName, if there is one.
     */
    public void applyTint() {
        ImageView view = (ImageView) this.imageView;
        Drawable activatedDrawable = view.getDrawable();
        // Without a drawable there is nothing to fix or tint, so the method has no effect.
        if (activatedDrawable != null) {
            DrawableUtils.fixDrawable(activatedDrawable);
        }

        if (activatedDrawable != null) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                if (this.ipPrefix == null) {
                    this.ipPrefix = new TintInfo();
                }

                TintInfo tintData = (TintInfo) this.ipPrefix;
                // All four fields are reset on each call, so a tint removed from the view since
                // the last call is not reused.
                tintData.mTintList = null;
                tintData.mHasTintList = false;
                tintData.mTintMode = null;
                tintData.mHasTintMode = false;
                ColorStateList imageTint = ImageViewCompat.getImageTintList(view);
                if (imageTint != null) {
                    tintData.mHasTintList = true;
                    tintData.mTintList = imageTint;
                }

                PorterDuff.Mode imageMode = ImageViewCompat.getImageTintMode(view);
                if (imageMode != null) {
                    tintData.mHasTintMode = true;
                    tintData.mTintMode = imageMode;
                }

                // Tinting with the view-level info returns early, so the myName TintInfo is not
                // applied on top of it.
                if (tintData.mHasTintList || tintData.mHasTintMode) {
                    AppCompatDrawableManager.tintDrawable(activatedDrawable, tintData, view.getDrawableState());
                    return;
                }
            }

            TintInfo imageTintData = (TintInfo) this.myName;
            if (imageTintData != null) {
                AppCompatDrawableManager.tintDrawable(activatedDrawable, imageTintData, view.getDrawableState());
            }
        }
    }

    /**
     * srcCompat is read only when the view has no drawable yet.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        ImageView view = (ImageView) this.imageView;
        Context context = view.getContext();
        int[] styleable = R.styleable.AppCompatImageView;
        TintTypedArray styledAttributes = TintTypedArray.obtainStyledAttributes(context, attrs, styleable, defStyleAttr);

        // Records the raw attribute data on the view for inspection tools; this does not change
        // how the view looks.
        ViewCompat.saveAttributeDataForStyleable(view, view.getContext(), styleable, attrs, styledAttributes.getWrappedTypeArray(), defStyleAttr);

        try {
            Drawable drawable = view.getDrawable();
            TypedArray typedArray = styledAttributes.getWrappedTypeArray();

            if (drawable == null) {
                // -1 is the sentinel for an absent srcCompat, and in that case no drawable is
                // loaded.
                int resourceId = typedArray.getResourceId(R.styleable.AppCompatImageView_srcCompat, -1);
                if (resourceId != -1) {
                    drawable = AppCompatResources.getDrawable(view.getContext(), resourceId);
                    if (drawable != null) {
                        view.setImageDrawable(drawable);
                    }
                }
            }

            if (drawable != null) {
                // Runs for a drawable that was already set as well as for one just loaded from
                // srcCompat.
                DrawableUtils.fixDrawable(drawable);
            }

            if (typedArray.hasValue(R.styleable.AppCompatImageView_tint)) {
                ColorStateList tintList = styledAttributes.getColorStateList(R.styleable.AppCompatImageView_tint);
                ImageViewCompat.setImageTintList(view, tintList);
                // On API 21 exactly, the drawable's state is synced and the drawable is set again
                // so the tint is re-applied. This only happens when both a drawable and a tint
                // list exist.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    Drawable currentDrawable = view.getDrawable();
                    if (currentDrawable != null && ImageViewCompat.getImageTintList(view) != null) {
                        if (currentDrawable.isStateful()) {
                            int[] drawableState = view.getDrawableState();
                            currentDrawable.setState(drawableState);
                        }

                        view.setImageDrawable(currentDrawable);
                    }
                }
            }

            if (typedArray.hasValue(R.styleable.AppCompatImageView_tintMode)) {
                // A missing or unknown mode value parses to null, the default passed here.
                PorterDuff.Mode tintMode = DrawableUtils.parseTintMode(typedArray.getInt(R.styleable.AppCompatImageView_tintMode, -1), null);
                ImageViewCompat.setImageTintMode(view, tintMode);
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    Drawable currentDrawable = view.getDrawable();
                    // The check is on the tint list, not the mode, so this refresh also needs a
                    // tint list, as in the tint block.
                    if (currentDrawable != null && ImageViewCompat.getImageTintList(view) != null) {
                        if (currentDrawable.isStateful()) {
                            int[] drawableState = view.getDrawableState();
                            currentDrawable.setState(drawableState);
                        }

                        view.setImageDrawable(currentDrawable);
                    }
                }
            }
        } finally {
            // recycle() runs in finally, so it happens even when reading an attribute throws.
            styledAttributes.recycle();
        }
    }

    /**
     * Only imageView and loadDir are set here; ipPrefix and myName stay null until applyTint fills
     * ipPrefix on API 21.
     */
    public PhoneImageHelper(ImageView view) {
        // 0 marks the view role, because the activity constructor only produces 1 or 2.
        this.loadDir = 0;
        this.imageView = view;
    }

}
