/*
 * Sets up process-wide state when the application starts and exposes it through static accessors:
 * one AsyncHttpClient with a persistent cookie store, a SharePreferenceUtil, the image loader, the
 * bundled database, external photo and audio folders, and the UI locale. onCreate runs these steps
 * in a fixed order because the database copy and the language switch read the preferences object
 * and the static instance set just before them. The client, cookie and preference accessors return
 * null or throw until onCreate has run.
 */
package com.melrolix.wanda.hotel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.entity.QuelityStatisticsEntity;
import com.melrolix.wanda.hotel.service.GetMsgListService;
import com.melrolix.wanda.hotel.utils.DBOpenHelper;
import com.melrolix.wanda.hotel.utils.SharePreferenceUtil;
import com.melrolix.wanda.hotel.utils.SystemServiceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;

public class App extends Application {

    /**
     * Set first in onCreate; the static helpers below reach resources, services and the database
     * path through it.
     */
    private static App instance;
    //全局请求
    private static AsyncHttpClient asyncHttpClient;

    public static AsyncHttpClient getAsyncHttpClient() {
        return asyncHttpClient;
    }

    /**
     * Throws a NullPointerException if called before onCreate has created the shared client.
     */
    public static HttpClient getHttpClient() {
        return asyncHttpClient.getHttpClient();
    }

    //全局SharePreference
    private static SharePreferenceUtil preferences;

    public static SharePreferenceUtil getSharePreferenceUtil() {
        return preferences;
    }

    //全局Cookie
    private static PersistentCookieStore persistentCookieStore;

    public static PersistentCookieStore getPersistentCookieStore() {
        return persistentCookieStore;
    }

    /**
     * Reads the cookies held in the persistent store, which onCreate attaches to the shared client
     * so responses to its requests can fill it.
     */
    public static List<Cookie> getPersistentCookiesList() {
        return persistentCookieStore.getCookies();
    }

    public static void clearPersistentCookiesList() {
        persistentCookieStore.clear();
    }

    //全局picture and record path
    private static String photoDirPath;
    private static String recordDirPath;

    public static App getInstance() {
        return instance;
    }

    public static final String wxvoicekey = "YOUR_WX_VOICE_KEY";

    /**
     * These public static slots hold whatever entity any caller assigned last; nothing here resets
     * them or synchronizes access, and they start out null in each new process.
     */
    public static QuelityProjectEntity sharePatrolTaskEntity;

    public static QuelityProjectEntity shareRectifyTaskEntity;

    public static QuelityProjectEntity shareQuelityProjectEntity;

    public static QuelityStatisticsEntity shareQuelityStatisticsEntity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        asyncHttpClient = new AsyncHttpClient();
        // The timeout is in milliseconds, so 22 seconds.
        asyncHttpClient.setTimeout(22000);//设置链接超时
        asyncHttpClient.setUserAgent("");
        // The cookie store is attached before any request can be made, so stored cookies are
        // available from the first request on.
        persistentCookieStore = new PersistentCookieStore(getApplicationContext());
        asyncHttpClient.setCookieStore(persistentCookieStore);
        preferences = new SharePreferenceUtil(getApplicationContext());
        // initDataBase and changeLanguage both read preferences, so they must follow its
        // assignment.
        initDataBase();
        initImageLoader(getApplicationContext());
        initCacheFile();
        changeLanguage();
    }

    /**
     * Replaces the app database with the copy bundled as a raw resource whenever the stored code
     * is below 8. Opening DBOpenHelper writable first makes sure the databases directory exists
     * before the FileOutputStream opens wd.db inside it; the stream is then copied 1024 bytes per
     * read until read reports end of stream.
     */
    private void initDataBase() {
        int versionCode = preferences.getInt("versionCodeForUpdateDB");
        if (versionCode < 8) {
            preferences.remove("cacheUpdateStandardDataTime");
            DBOpenHelper dbOpenHelper = new DBOpenHelper(instance);
            dbOpenHelper.getWritableDatabase();

            try (InputStream inputStream = instance.getResources().openRawResource(R.raw.wd);
                 FileOutputStream fileOutputStream = new FileOutputStream(instance.getDatabasePath("wd.db"))) {
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // The current version code is stored on every launch whose copy did not fail, so the copy
        // runs only while the stored code is below 8.
        preferences.putInt("versionCodeForUpdateDB", SystemServiceUtils.getVersionCode(getApplicationContext()));
    }

    /**
     * Does nothing when external storage is not mounted; getPhotoDirPath and getRecordDirPath then
     * return an empty string.
     */
    private void initCacheFile() {
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            File photoDirFile = new File(Environment.getExternalStorageDirectory() + "/WD/WDPhoto");
            File recordFileDir = new File(Environment.getExternalStorageDirectory() + "/WD/WDAudio");
            if (!photoDirFile.exists()) {
                photoDirFile.mkdirs();
            }
            if (!recordFileDir.exists()) {
                recordFileDir.mkdirs();
            }
        }
    }

    /**
     * Returns the photo folder with a trailing slash, ready for a file name to be appended, or an
     * empty string when external storage is not mounted, so callers must check for empty before
     * building a path.
     */
    public static String getPhotoDirPath() {
        String dirPath = "";
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            dirPath = Environment.getExternalStorageDirectory() + "/WD/WDPhoto/";
        }
        return dirPath;

    }

    public static String getRecordDirPath() {
        String dirPath = "";
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            dirPath = Environment.getExternalStorageDirectory() + "/WD/WDAudio/";
        }
        return dirPath;
    }

    //universal imageloader
    private void initImageLoader(Context context) {
        // The disk cache lives under the app's internal cache directory and has no size limit, so
        // cached images stay until removed.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext()).diskCache(new UnlimitedDiscCache(new File(getCacheDir().getAbsolutePath() + File.separator + "wd_cache_image"))).build();
        ImageLoader.getInstance().init(configuration);
    }


    // start or stop getMsgList service
    public static void startGetMsgListService() {
        Intent startSrv = new Intent(instance, GetMsgListService.class);
        instance.startService(startSrv);
    }

    public static void stopGetMsgListService() {
        Intent startSrv = new Intent(instance, GetMsgListService.class);
        instance.stopService(startSrv);
    }

    /**
     * Treats an unset or empty saved language as zh. Only zh and en change the locale; any other
     * value keeps the current locale but still reapplies the configuration. The Configuration
     * object is modified in place and pushed back through updateConfiguration, which affects
     * resources loaded afterwards.
     */
    public static void changeLanguage() {
        String language = preferences.getString("Language");
        if (TextUtils.isEmpty(language)) {
            language = "zh";
        }
        Resources resources = instance.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        if (language.equals("zh")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("en")) {
            config.locale = Locale.ENGLISH;
        }
        resources.updateConfiguration(config, dm);
    }
}
