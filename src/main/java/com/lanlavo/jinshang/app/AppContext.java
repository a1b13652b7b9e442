/*
 * Sets up process-wide services when the app starts: a FinalDb database and a FinalBitmap loader
 * in static fields, then the global ImageLoader configuration. It also copies the device ID,
 * model, brand, OS release and app version name into static Variable fields, and creates the cache
 * and download directories. Other code reaches these through the static fields and getInstance.
 * The isDownload flag is held in memory for the life of the process.
 */
package com.lanlavo.jinshang.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lanlavo.jinshang.utils.FileUtil;
import com.lanlavo.jinshang.utils.Variable;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * 应用程序Application
 */
public class AppContext extends Application {
    /**
     * Static and assigned in onCreate, so this and finalDb stay null until the Application has
     * been created.
     */
    public static FinalBitmap finalBitmap;
    public static FinalDb finalDb;
    private static AppContext instance;
    /**
     * Starts as true in each new process and is not saved anywhere; it is read and changed only
     * through isDownload and setDownload.
     */
    private boolean isDownload = true;


    @Override
    public void onCreate() {
        super.onCreate();
        finalDb = FinalDb.create(this);
        finalBitmap = FinalBitmap.create(this);
        initImageLoader(getApplicationContext());
        getIMEI();
        getVersion();
        FileUtil.creatSDDir(Variable.CACHE_DIR);
        FileUtil.creatSDDir(Variable.DOWNLOAD_DIR);
        // Assigned after all setup steps, so getInstance returns null until onCreate reaches this
        // line.
        instance = this;
    }

    /**
     * 获取Application的上下文
     */
    public static AppContext getInstance() {
        return instance;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    // 图片加载第三方框架
    public static void initImageLoader(Context context) {
        // LIFO makes the most recently requested image load first. Denying multiple sizes keeps
        // one decoded bitmap per URI in memory. Disk cache files are named by MD5 of the URI, and
        // memory-cached images are decoded to at most 360x480. This must run before any
        // ImageLoader display call.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .memoryCacheExtraOptions(360, 480)
                .defaultDisplayImageOptions(
                        new DisplayImageOptions.Builder()
                                .imageScaleType(ImageScaleType.EXACTLY).build())
                .build();
        ImageLoader.getInstance().init(config);
    }

    @SuppressLint("NewApi")
    // 获取用户手机设备号、制造商、型号等信息
    private void getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // If getDeviceId throws, control jumps to the catch, so the model, brand and release
            // fields below are also left unchanged.
            Variable.IMEI = telephonyManager.getDeviceId();
            Variable.ShouJi_XingHao = android.os.Build.MODEL;
            Variable.ShouJi_PinPai = android.os.Build.BRAND;
            Variable.ShouJi_Ver = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            Toast.makeText(this, "获取手机设备号失败", 1000).show();
        }

    }

    // 获取版本号
    public void getVersion() {
        try {
            PackageManager packageManager = getPackageManager();
            // Flags 0 requests the basic PackageInfo of this app's own package, and only
            // versionName is read from it.
            PackageInfo packInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            Variable.VERSION = packInfo.versionName;
        } catch (Exception e) {
            Toast.makeText(this, "获取版本号失败", 1000).show();
        }
    }

}
