/*
 * Boots the game as the Android activity and serves as its device layer. onCreate copies
 * build-environment properties into static config, then creates the game and hands it to this
 * class's own initialize, which sets up the libGDX backend, then picks where assets are stored.
 * initializeGame later migrates the database and loads preferences, creates the notification
 * manager, registers a connectivity receiver and passes the managers to the game; afterInitialize
 * links the purchase client and starts Tapjoy. Shared state includes the static isWindowFocused
 * flag, the preferences, which stay null until initializeGame runs, and retryConnection, which
 * links retryNetworkConnection to the receiver.
 */
package com.draviria.lostisland;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.crittercism.app.Crittercism;
import com.fiksu.asotracking.FiksuIntegrationError;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.Log.Log;
import com.draviria.animaltown.AdNetworkConfig;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.billing.ApplicationBillingManager;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.ATAlarmReceiver;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.tapjoy.AndroidTapjoyTasks;
import com.draviria.animaltown.tapjoy.TapjoyConfig;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.AndroidServerSyncManager;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.ICustomLogger;
import com.draviria.game.utils.ATCustomExceptionHandler;
import com.draviria.game.utils.AndroidAnalyticsTracker;
import com.draviria.games.common.AndroidIntentSender;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.services.CommonStorageManager;
import com.draviria.services.DownloadTask;
import com.draviria.services.StorageTask;
import com.draviria.social.android.AndroidSocialHandler;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Constants;
import com.draviria.util.Utilities;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

import java.io.File;
import java.sql.SQLException;

import org.json.JSONObject;

public class AndroidGame extends AndroidApplication implements IDeviceApplication {

    
    /**
     * Set by onWindowFocusChanged and onResume, cleared by onPause and onDestroy, and read by the
     * no-space dialog runnable before it shows the dialog.
     */
    public static boolean isWindowFocused = false;
    public BaseAppBillingManager appBillingManager;
    
    private BuildEnvHelper buildEnvHelper;
    /**
     * Lets initializeTapjoy request a connection only once per activity; onDestroy clears it.
     */
    boolean isTapjoyInitialized = false;
    private NetworkInfo.State connectivityState;
    /**
     * Created on the main thread in onCreate and given to the in-app purchase client in
     * afterInitialize; separate from the backend's handler field, which initialize assigns.
     */
    private Handler mHandler;

    private ServerSyncManager serverSyncManager;
    private GameNotificationManager androidNotificationManager = null;
    private AndroidAnalyticsTracker analyticsTracker = null;
    /**
     * The same icon goes to the game, to the notification manager and to getNotificationIcon.
     */
    private int notificationIcon = R.drawable.ic_launcher;
    AndroidIntentSender intentSender = null;
    int[] cachedMemUsage = {0,0,0};

    KiwiGame game=null;
    String sampleText = "firstplay";

    private WifiManager wifiManager;

    private AndroidSocialHandler socialHandler;
    
    private AndroidUserPreference preferences = null;
    
    /**
     * Built when the activity object is constructed and handed to the game in initializeGame.
     */
    private AndroidTapjoyTasks tapjoyInstance = new AndroidTapjoyTasks();

    /**
     * Built the first time the no-space dialog is needed and reused after that.
     */
    private AlertDialog noSpaceErrorDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Static config is filled from the build properties before the server URLs are updated and
        // before the game object is created.
        super.onCreate(savedInstanceState);

        if(Config.START_METHOD_PROFILING) {
            Debug.startMethodTracing("brightwood");
        }
        
        Config.APP_PACKAGE_NAME = getApplicationContext().getPackageName();
        buildEnvHelper = new BuildEnvHelper("data/buildenv.properties", getApplicationContext());

        // used_server and build env variables. 
        com.draviria.util.Config.APPSTORE_BUILDTYPE = com.draviria.util.Config.EAPPSTORE_BUILD.getValue(buildEnvHelper
                .getAppstoreName());
        ServerConfig.usedServer = ServerConfig.IntegratedServer.getValue(buildEnvHelper.getBuildEnvType());
        ServerConfig.SERVER_BASE_URL = buildEnvHelper.getServerBaseUrl();
        // Both production server types get the production asset URL; every other type keeps the
        // default.
        if(ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD || ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD_NO_BI) {
            ServerConfig.updateAssetURLForProd();
        }
        AndroidIntentSender.MARKET_STATIC_STRING = buildEnvHelper.getMarketIntentPrefix();
        AndroidIntentSender.MARKET_BROWSER_STRING = buildEnvHelper.getProperty("market_browser_prefix");
        SocialConfig.FacebookConfig.APP_KEY = buildEnvHelper.getEnvProperty("facebook_app_key");
        SocialConfig.NEWS_FEED_DEFAULT_LINK_URL = buildEnvHelper.getProperty("newsfeed_link_url");
        Constants.REFERRER_KEY = buildEnvHelper.getProperty("referrer_key");
        TapjoyConfig.APP_ID = buildEnvHelper.getTapjoyAppId();
        TapjoyConfig.APP_SECRET_KEY = buildEnvHelper.getTapjoyAppSecretKey();
        // Four Tapjoy resource ids are looked up by resource enum name, in the order GOLD, SILVER,
        // CHEER, AXE.
        TapjoyConfig.initializeCurrencyMap(
                buildEnvHelper.getTapjoyResourceId(DbResource.Resource.GOLD.toString()), 
                buildEnvHelper.getTapjoyResourceId(DbResource.Resource.SILVER.toString()), 
                buildEnvHelper.getTapjoyResourceId(DbResource.Resource.CHEER.toString()),
                buildEnvHelper.getTapjoyResourceId(DbResource.Resource.AXE.toString()));
        ServerConfig.updateServerUrls();
        Config.GAME_NAME = getAppName();
        
        mHandler = new Handler();
        BaseInAppPurchaseClient.setMarketPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgMZB8b8BmZQH3vHmv/brSdjx50d0wZCaaIFPhgyS2ECngX00YqdSUH4uWFL2gduyQ54kwv0sYXMXde2WPCIdFwQqftXnTr0mPWabytZYcpDsZLI7EUyKwFVZ16Bfwj1/LneiLEzgCDfpEitHEM1zcvnQ+MSqQJz3oqlpmam9traHn5uOJ+hUGhK3fO25jXMzZng7qlV9qau4/zil9ggxNDG1NS6ad2Bi6hWOKBI7SYFGuGVNH7/maE3UFSQFR+TUIAJHUcHa76idRi9H9fN+UDslX3/+Wkm/sIMTfVkiLgaMsoHFLy4nyUn33MQ49pXoT0g32lz27F1jyZzxfXSugwIDAQAB");
        // The store key and local transaction logging are set before the billing manager instance
        // is fetched on the next line.
        BaseInAppPurchaseClient.setIfLogTransactionsLocally(true);
        appBillingManager = ApplicationBillingManager.getInstance();
        // The game must exist before initialize installs it as the application listener.
        game = new KiwiGame(this);
        
        //Initialize the Crittercism report tool
        Crittercism.init(getApplicationContext(), buildEnvHelper.getCrittercismKey());
        
        // With useAccelerometer set to false the acceleration sensors are not
        // registered, which saves some resources.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useCompass = false;
        config.useAccelerometer = false;
        config.useWakelock = true;
        config.useGL20 = true;
        
        // Calls the override below, which assigns handler and Gdx.app. The analytics tracker on
        // the next line takes handler, so it has to be created after this call.
        initialize(game, config);
        analyticsTracker = new AndroidAnalyticsTracker(getApplicationContext(), buildEnvHelper,handler);
        if(ServerConfig.isProduction()) {
            // Only production builds install the custom logger with its exception handler.
            AndroidCustomLogger.init(getApplication(), null, new ATCustomExceptionHandler());
        }
        // Must run after initialize, because initStorage logs through Gdx.app and the no-space
        // path posts to handler.
        initStorage();
        EventLogger.DEVICE_APP.debug("onCreate()");
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The no-space dialog checks this flag when its runnable runs.
        isWindowFocused = hasFocus;
        if (game != null) {
            game.onWindowFocusChanged(hasFocus);
        }
        EventLogger.DEVICE_APP.debug("onWindowFocusChanged()");
    }
    
    
    @Override
    public boolean initializeGame() {
        // Preferences and the notification manager are created inside initializePreferences, so
        // they are only non-null by the time they reach the game on the next statement.
        intentSender= new AndroidIntentSender(this);
        serverSyncManager = new AndroidServerSyncManager(this);
        initializePreferences();

        game.setPreferencesNotificationManager(preferences, androidNotificationManager,
                notificationIcon);
        
        // Unregistered in onDestroy. If this line never ran, unregisterReceiver throws
        // IllegalArgumentException, which onDestroy catches.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Ad networks, the analytics page view and Fiksu tracking start only in production.
        if (ServerConfig.isProduction()) {
            analyticsTracker.initializeAdNetworks();

            analyticsTracker.trackPageView(AdNetworkConfig.GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE);
            
            // A Fiksu integration error is ignored so the rest of game initialization still runs.
            try {
                FiksuTrackingManager.initialize(getApplication());
            } catch (FiksuIntegrationError e) {

            }
        }   
        // The method always reports success; failures before this point surface as exceptions.
        game.initialize(appBillingManager, serverSyncManager, tapjoyInstance,intentSender,analyticsTracker);
        return true;
    }
    
    public AndroidAnalyticsTracker getAnalyticsTracker(){
    	return analyticsTracker;
    }
    
    public void trackLevelUpgrade(int userLevel) {
        analyticsTracker.trackLevelUpgrade(userLevel);
    }
    
    
    /**
     * Moves any legacy database into place, initializes the database helper, then loads
     * preferences. The first-time flag, the notification manager and the Android mode setup are
     * done afterwards, because each of them needs the preferences object.
     */
    private void initializePreferences() {
        beforeDbHelperInit();
        FileDbHelper.init(this);
        afterDbHelperInit();
        if(FileDbHelper.dbUpgraded) {
            // Tells the game when FileDbHelper flagged a schema upgrade during init.
            game.onDbUpgrade();
        }
        // Queues the flush as a service start, so it runs apart from the rest of this method.
        flushAndRemoveDownloadedEntries();
        preferences = AndroidUserPreference.getInstance(true, this); 
        Log.d("Intent Receiver: Reading from Shared Prefs file ", this.getPreferenceIdentifier());
        // Must come after preferences are loaded and before setAndroidMode, which reads
        // isFirstTimePlay.
        setFirstTimePlay();
        androidNotificationManager = new GameNotificationManager(this, preferences);
        Utilities.setAndroidMode(this, AndroidGame.class.getName(), ATAlarmReceiver.class.getName(), preferences,
                isFirstTimePlay(), Config.MIN_SIZE_FOR_DOWNLOADS, androidNotificationManager);
        
        preferences.initializeUserPreferences(this);
        // Without free space on a first start there is no storage; the no-space dialog is showing.
        if (Config.ASSET_STORAGE != null)
            Utilities.setDownloadParams(this, Config.ASSET_STORAGE.packagePath, Config.ASSET_STORAGE.assetsRootPath,
                    Config.ASSET_DIRECTORIES);
        
    }
    /**
     * Records the event for later inspection, then deletes the old database whenever
     * OLD_DATABASE_VERSION is anything other than 1. The result of deleteDatabase is only logged.
     */
    private void afterDbHelperInit() {
        FileDbHelper.dbEventList.add(FileDbHelper.DbEvent.AFTER_DB_HELPER_INIT);
        // Check if an old db still exist in case it need to be removed after copying its data in the new db
        if(FileDbHelper.OLD_DATABASE_VERSION != 1) {
            // deleteDatabase returns false when there was no such file.
            boolean isOldVersionDeleted = AndroidGame.this.deleteDatabase(FileDbHelper.OLD_GAME_DATABASE_NAME);
            EventLogger.DATABASE.info("Old Database " + FileDbHelper.OLD_GAME_DATABASE_NAME + " deleted : " + isOldVersionDeleted);
        }
    }
    /**
     * For each legacy name, the legacy file is copied to the version-0 file only if that target
     * does not exist yet. Once one legacy file has been copied, the target exists, so later legacy
     * names are left alone.
     */
    private void beforeDbHelperInit() {
        FileDbHelper.dbEventList.add(FileDbHelper.DbEvent.BEFORE_DB_HELPER_INIT);
        // First thing to do is to move the old db if it exist         
        for(int i = 0;i < FileDbHelper.OLD_GAME_DATABASE_NAMES.length;i++) {
            // The target path is the same on every pass; only the legacy path changes.
            String newDbPath = getActualDatabasePath(FileDbHelper.getDbVersionFileName(0));
            String oldDbPath = getActualDatabasePath(FileDbHelper.OLD_GAME_DATABASE_NAMES[i]);
            try {
                File newDbFile = new File(newDbPath);
                if(!newDbFile.exists()) {
                    File oldDbFile = new File(oldDbPath);
                    if(oldDbFile.exists()) {
                        Utility.copyDataBaseAbsoluteToAbsolute(oldDbPath, newDbPath);
                        // If the copy throws, the delete and the log line are skipped, and the
                        // exception is added to dbEventList.
                        oldDbFile.delete();
                        EventLogger.DATABASE.info("Old db file " + oldDbPath + " copied to new db file " + newDbPath);
                    }
                }
            }
            catch (Exception e) {
                // Failures are recorded and the loop continues with the next legacy name.
                FileDbHelper.dbEventList.add(e);
                EventLogger.DATABASE.error("Failed to copy the old db file to new db file", e);
            }
        }
        // Now find out the highest version of the old db 
        int newDbVersion = 1;
        // With newDbVersion at 1, only the version-1 file is checked. If it exists,
        // OLD_DATABASE_VERSION becomes 1; otherwise the field keeps its previous value.
        for (int dbVersion = newDbVersion; dbVersion > 0; dbVersion--) {
            String dbFileName = FileDbHelper.getDbVersionFileName(dbVersion);
            String dbAbsoluteFileName = getActualDatabasePath(dbFileName);
            File dbFile = new File(dbAbsoluteFileName);
            if (dbFile.exists()) {
                FileDbHelper.OLD_DATABASE_VERSION = dbVersion;
                break;
            }
        }
        // Set OLD db name based on the version
        if (FileDbHelper.OLD_DATABASE_VERSION > 0) {
            FileDbHelper.OLD_GAME_DATABASE_NAME = FileDbHelper.getDbVersionFileName(FileDbHelper.OLD_DATABASE_VERSION);
            EventLogger.DATABASE.info("Old db found : " + FileDbHelper.OLD_GAME_DATABASE_NAME);
        }
    }
  
    /**
     * The empty body skips super, so the back key never closes the activity.
     */
    @Override
    public void onBackPressed() {

        // do nothing
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(appBillingManager != null) {
            appBillingManager.onActivityStart();
        }
        EventLogger.DEVICE_APP.debug("onStart()");
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so the no-space dialog is not shown while the activity is paused.
        isWindowFocused = false;
        
        // Records a pause-type close only when the activity is not finishing, the notification
        // manager exists and game data has loaded.
        if (!isFinishing() && KiwiGame.atNotificationManager != null && KiwiGame.dataLoaded) {
            Gdx.app.log("PRES_TEST", "Game on pause");
            KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.PAUSE);
        }
        analyticsTracker.onPauseEvents();
        EventLogger.DEVICE_APP.debug("onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen on while loading; afterInitialize clears the flag again.
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        isWindowFocused = true;
        
        // Rebuilds the notification manager when the game's static one is gone and hands it back
        // to the game.
        if(KiwiGame.atNotificationManager==null){
            androidNotificationManager = new GameNotificationManager(this, preferences);
            game.restartNotificationManager(androidNotificationManager,notificationIcon);        }
        // Refreshes the first-time flag on every resume; this does nothing while preferences are
        // still null.
        setFirstTimePlay();
        analyticsTracker.onResumeEvents();
        // getSocialHandler creates the handler on first use, so this works before any social
        // action.
        getSocialHandler().onResume();
        EventLogger.DEVICE_APP.debug("onResume()");
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isWindowFocused = false;
        isTapjoyInitialized = false;
        if (serverSyncManager != null) {
            serverSyncManager.onDestroy();
        }
        if(appBillingManager != null) {
            appBillingManager.onActivityDestroy();
        }
        // Releases the helper under the same class key that getConnectionSource uses.
        FileDbHelper.releaseHelper(AndroidGame.class);
        try {
            unregisterReceiver(connectivityReceiver);
        } catch(IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        analyticsTracker.onDestroyEvents();
        EventLogger.DEVICE_APP.debug("onDestroy()");
    }
    
    @Override
    public long getElapsedTime() {
        // Milliseconds since boot, including deep sleep, so the value does not jump when the wall
        // clock changes.
        return SystemClock.elapsedRealtime();
    }
    
    @Override
    public void afterInitialize() {
        // The client is chosen by the app-store build type name and linked both ways: the manager
        // holds the client and the client holds the manager.
        appBillingManager = ApplicationBillingManager.getInstance();
        BaseInAppPurchaseClient baseInAppPurchaseClient = InAppPurchaseClientFactory.getInstance().createIAPClient(
                com.draviria.util.Config.APPSTORE_BUILDTYPE.toString(), this, mHandler);
        appBillingManager.setInAppPurchaseClient(baseInAppPurchaseClient);
        baseInAppPurchaseClient.setAppBillingManager(appBillingManager);
        
        initializeTapjoy();
        
        // Window flags are changed from the UI thread, so the clear is posted with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    @Override
    public void initializeTapjoy() {
        // Repeated calls do nothing until onDestroy resets the flag.
        if (isTapjoyInitialized==false) {
            TapjoyLog.enableLogging(true);
            TapjoyConnect.requestTapjoyConnect(getApplicationContext(), TapjoyConfig.APP_ID, TapjoyConfig.APP_SECRET_KEY);
            TapjoyConnect.getTapjoyConnectInstance().setFeaturedAppDisplayCount(TapjoyConfig.FEATURED_APP_DISPLAY_COUNT);
            isTapjoyInitialized = true;
        }
    }
    
    @Override
    public void onHomePressed() {
        
    }
    
    @Override
    public void onPowerButtonPressed() {
        
    }

    /**
     * For a package named com.draviria.lostisland this returns com.draviria.lostisland.app_data.
     */
    private String getPreferenceIdentifier() {
        return this.getPackageName() + ".app_data";
    }

    @Override
    public void initializeAssetsFolder() {
        // The storage service for the assets folder only starts on a first-time play; this needs
        // preferences to be loaded.
        if(isFirstTimePlay()) {
            StorageTask task = new StorageTask(this, StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER, ATStorageManager.class);
            startService(task);
        }
    }
    
    private void flushAndRemoveDownloadedEntries() {
        StorageTask task = new StorageTask(this, StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES, ATStorageManager.class);
        startService(task);
    }
    
    /**
     * External storage is tried first, then the internal data directory. If both lack space,
     * ASSET_STORAGE is left unchanged and the no-space dialog is posted.
     */
    private void initStorage() {
        if(CommonStorageManager.isSpaceAvailableOnMedia()) {
            Config.ASSET_STORAGE = new AssetStorage(Environment.getExternalStorageDirectory().getAbsolutePath(), "Android/data", true);
        } else if(CommonStorageManager.isSpaceAvailableOnMemory()) {
            Config.ASSET_STORAGE = new AssetStorage(Environment.getDataDirectory().getAbsolutePath(), "data", false);
        }else{
            showNoSpaceErrorDialog();
        }
        // String.valueOf prints "null" when no storage was assigned.
        Gdx.app.log(AndroidGame.class.getSimpleName(), String.valueOf(Config.ASSET_STORAGE));
    }

    private void showNoSpaceErrorDialog() {
        // Posted from onCreate, before onResume sets the focus flag; the flag is checked when the
        // runnable runs. The dialog is built once and reused, and its OK button exits the app.
        handler.post(new Runnable() {
            public void run() {
                if (noSpaceErrorDialog == null) {
                    noSpaceErrorDialog = new AlertDialog.Builder(AndroidGame.this).setTitle("Oh oh!").setMessage(UiText.NO_SPACE.getText())
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AndroidGame.this.exit();
                                }
                            }).create();
                }
                if (AndroidGame.isWindowFocused) {
                    noSpaceErrorDialog.show();
                }
            }
        });
    }
    
    @Override
    public void downloadAssets(int downloadTaskId, String targetDir, String fileName, String downloadPath, int downloadType) {
        // Example: downloadPath "a/b.zip" downloads from ASSET_SERVER_URL + "a/b.zip" to the asset
        // path for "ab.zip" (slashes removed), with the target directory resolved as targetDir +
        // "/".
        DownloadTask task = new DownloadTask(this, downloadTaskId, ServerConfig.ASSET_SERVER_URL + downloadPath,
                Config.ASSET_STORAGE.getAbsoluteAssetPath(downloadPath.replaceAll("/", "")),
                Config.ASSET_STORAGE.getAbsoluteAssetPath(targetDir + "/"), fileName, targetDir, downloadPath,
                downloadType, ATStorageManager.class, DownloadTask.DownloadTaskType.DOWNLOAD_REQUEST);
        startService(task);
    }
    
    @Override
    public void initDb() throws SQLException {
        // The load only runs when LOAD_DB_FROM_JSON is set; otherwise the method does nothing.
        if (ServerConfig.LOAD_DB_FROM_JSON) {
            try {
                ConnectionSource connectionSource = getConnectionSource();
                GenericDbHelper.updateSchema(connectionSource);
                DatabaseLoader.loadDBFromLocalFile(preferences);
            } finally {
                // The helper is released even when the schema update or the load throws;
                // SQLException still reaches the caller.
                releaseConnectionSource();
            }
        }
    }
    
    @Override
    public boolean retryNetworkConnection() {
        // Only marks a retry as pending and always returns false. The connectivity receiver
        // resumes syncing on the next broadcast that reports a connection.
        retryConnection = true;
        return false;
    }

    @Override
    public boolean isNetworkConnected() {
        // Counts as connected only when an active network is both connected and available. Any
        // exception is logged and treated as not connected.
        boolean isConnected = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable()) {               
                isConnected = true;
            }    
        } catch(Exception ex) {
            Log.e("NET_CONNECT_CHECK","Could not check network connectivity", ex);
        }
        return isConnected;
    }

    private boolean retryConnection = false;
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active_network = cm.getActiveNetworkInfo();

            // Acts only on a connected network with a retry pending. The flag is cleared even when
            // no sync manager exists, so each request is used up once.
            if (active_network != null && active_network.isConnected()) {
                if (retryConnection == true) {
                    if (KiwiGame.serverSyncManager != null) {
                        KiwiGame.serverSyncManager.resume(true);
                    }
                    retryConnection = false;
                    System.out.println(" INTERNET Connected !!!!");
                }

            }

        }
    };
    
    /**
     * Marks first-time play when the stored user id is missing or blank. For example, "  " trims
     * to "" and sets the flag to true, while any non-blank id sets it to false. Does nothing while
     * preferences are null.
     */
    public void setFirstTimePlay() {
        if(preferences!=null){
            String userId = preferences.getString("kiwi_user_id_007");
            if( userId == null || userId.trim().equals("")) {
                preferences.put("kiwi_first_time_007", true);
            }else{
                preferences.put("kiwi_first_time_007", false);
            }
        }
    }

    @Override
    public boolean isFirstTimePlay() {
        // Reads the value written by setFirstTimePlay, so preferences must already be loaded by
        // initializePreferences.
        return preferences.getBoolean("kiwi_first_time_007");
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public Object getContextObject() {
        return this;
    }

    @Override
    public Object getHandlerObject() {
        // Returns the handler created in initialize, not mHandler.
        return handler;
    }

    @Override
    public String getDatabaseName() {
        return FileDbHelper.APK_DATABASE_NAME;
    }

    @Override
    public String getNewDatabaseName() {
        return FileDbHelper.NEW_GAME_DATABASE_NAME;
    }

    @Override
    public String getDatabasePath() {
        // Resolves the new game database name, not the APK database name.
        return getActualDatabasePath(FileDbHelper.NEW_GAME_DATABASE_NAME);
    }

    public String getActualDatabasePath(String dbName) {
        // Resolves the name inside the application's private database directory and returns it as
        // an absolute path.
        return this.getApplication().getDatabasePath(dbName).getAbsolutePath();
    }
    
    public AssetManager getAndroidAssetManager() {
        return this.getApplication().getAssets();
    }
    
    @Override
    public int getNotificationIcon() {
        return notificationIcon;
    }
    
    @Override
    public String getAppVersionName() {
        // Stays null when the package lookup fails.
        String versionName = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch(Exception e) {
            
        }
        return versionName;
    }
    
    private void updateBuildConfigParams() {

        
    }
    @Override
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        // Uses FillResolutionStrategy when the config gives no strategy. Input is bound to the
        // graphics view, and files use the files directory when one exists.
        this.graphics = new AndroidGraphics(this, config,
                config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
        this.input = new AndroidInput(this, this.graphics.getView(), config);
        this.audio = new AndroidAudio(this);
        if (this.getFilesDir() != null) {
            this.files = new AndroidFiles(this.getAssets(), this.getFilesDir().getAbsolutePath());
        } else {
            this.files = new AndroidFiles(this.getAssets());
        }
        this.listener = listener;
        this.handler = new Handler();
        // The Gdx statics point at this activity's subsystems, so later Gdx calls anywhere go
        // through them.
        Gdx.app = this;
        Gdx.input = this.getInput();
        Gdx.audio = this.getAudio();
        Gdx.files = this.getFiles();
        Gdx.graphics = this.getGraphics();
        
        try {
            // The no-title request must come before setContentView; if content is already shown,
            // the exception is logged and setup continues.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
        }
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(graphics.getView(), createLayoutParams());
        
        
        // Whether a wake lock is taken depends on config.useWakelock, which onCreate sets to true.
        createWakeLock(config);
    }
    
    @Override
    public void setCrittercismMetadata(String androidId, String deviceModel) {
        // The email is added only after preferences have loaded. Any failure skips setting the
        // metadata and prints a message instead.
        JSONObject allData = new JSONObject();
        try {
            allData.put("user_id", androidId);
            allData.put("device", deviceModel);
            if (preferences != null) {
                allData.put("email", preferences.getPrimaryEmail());
            }
            Crittercism.setMetadata(allData);
        } catch (Exception e) {
            System.out.println("Unable to Set user_id for Crittercism");
        }
    }
    
    @Override
    public boolean isStorageAvailable() {
        // Only the mounted state counts, so read-only or unmounted media return false.
        String state  = Environment.getExternalStorageState();
        if(state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getSocialHandler().onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public AndroidSocialHandler getSocialHandler() {
        // On first use this initializes the social network and creates the handler; later calls
        // reuse it.
        if(socialHandler==null) {
            SocialNetwork.initialize(null);
            socialHandler = new AndroidSocialHandler(this);
        }
        return socialHandler;
    }
    @Override
    public ICustomLogger getCustomLogger() {
        return AndroidCustomLogger.getInstance();
    }

    @Override
    public void onDbCorruption() {
        FileDbHelper.onCorruption(this);
    }
    
    @Override
    public void switchLocation(GameLocation newLocation) {
        game.switchLocation(newLocation);
    }
    
    @Override
    public ConnectionSource getConnectionSource() {
        // Each call must be paired with releaseConnectionSource, which releases under the same
        // class key.
        FileDbHelper helper = FileDbHelper.getHelper(this, AndroidGame.class);
        return helper.getConnectionSource();
    }
    
    @Override
    public void releaseConnectionSource() {
        FileDbHelper.releaseHelper(AndroidGame.class);
    }

    @Override
    public void initFileDbHelper() {
        FileDbHelper.init(this);
    }

    @Override
    public void afterFirstRender() {
        // Ends the method trace started in onCreate when profiling is on.
        if(Config.START_METHOD_PROFILING) {
            Debug.stopMethodTracing();
        }
    }

    @Override
    public String getAppName() {
        return getResources().getString(R.string.app_name);
    }
    
    @Override
    public boolean retryOnFetchingMarketVersionError() {
        // Allows a retry unless the build copies the database to the SD card.
        return !ServerConfig.COPY_DATABASE_TO_SDCARD;
    }

}
