/*
 * Runs the game's lifecycle on top of libGDX's Game: create builds the fixed UI stage and a
 * loading screen, and render then moves a staged load forward one step per frame until isLoaded
 * sees every flag set, after which each frame draws the game stage and then the UI stage. The
 * steps are game setup, a background database thread, blocking texture loading, settings and
 * sound, stage initialization, and the sprite cache. pause, dispose and resetAllFlags clear those
 * flags, so a resume, a refresh or a location switch reloads through the same per-frame sequence.
 * A location switch is only requested by setting isPaused and isLocationSwitch; checkPause
 * performs it on a later frame as pause, dispose and create. Touches go to the UI stage first and
 * reach the game stage only when the UI stage does not take them. App-start, session and
 * load-complete analytics events are each guarded by a flag.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.draviria.Log.Log;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.NetworkMonitorImpl;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.AnimalTownNotificationManager;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.tapjoy.ITapjoyTasks;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GameUpdateForcedPopup;
import com.draviria.animaltown.ui.popups.GameUpdateOptionalPopup;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.IntentSender;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.crashreport.DiffDataSender;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.events.EventManager;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.util.Constants;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;

/**
 * Main class of the game.
 *
 */
public class KiwiGame extends Game implements InputProcessor, IClickListener
{
	/**
	 * Assigned by initialize; kept static so other classes can reach it.
	 */
	public static  IAnalyticsTracker analyticsTracker;
	/**
	 * Stage holding the fixed pixel UI elements.
	 */
	public static FixedStage uiStage;

	/**
	 * Stage which draws all the game elements
	 */
	public static FluidStage gameStage;

	/**
	 * Flag indicating whether the UI assets are loaded or not
	 */
	private static boolean assetsLoaded = false;

	/**
	 * Flag true, if sprite cache has been populated
	 */
	private static boolean cacheLoaded = false;

	/**
	 * Sound should be initialized after creating assets - its initialization is time consuming
	 */
	private static boolean soundInitialized = false;
	
	/**
	 * Set by the public switchLocation and cleared by checkPause once the switch has run. While it
	 * is true, pause skips the reminder alarms and the resource upload, and dispose keeps the
	 * pause times and the timer.
	 */
	public boolean isLocationSwitch = false;
	
	/**
	 * Destination of a requested switch; the private switchLocation copies it into
	 * Config.CURRENT_LOCATION after recreating the game.
	 */
	private GameLocation newLocation = GameLocation.DEFAULT;

	/**
	 * Set to true when a location switch completes; this class does not reset it.
	 */
	public boolean wasLocationSwitched = false;

	/**
	 * Flag indicating whether the database data has been loaded - it can depend on database
	 */
	public static boolean dataLoaded = false;

	/**
	 * Number of sub assets loaded out of 100
	 */
	public static int percentLoaded = 0;

	/**
	 * Time when load is started
	 */
	public static long loadTime;

	/**
	 * Time when the game pause was started, used to add it to load time to get a rational load time
	 * calculation
	 */
	public static long pauseTime;

	/**
	 * Flag indicating whether stages have been initialized - this can be time consuming
	 */
	private static boolean stagesInitialized = false;
	/**
	 * The UI stage's step-wise initialization must finish before the game stage's starts;
	 * stagesInitialized is recomputed as the AND of these two flags.
	 */
	private static boolean isUiStageInitialized = false;
	private static boolean isGameStageInitialized = false;
	
	//for debugging
	public static Queue<String> gameStateHistory;

	/**
	 * Flag indicating whether the error in connection has occurred. In case of connection error loading
	 * process shall be stopped and a connection error popup will appear.
	 */
	public static ConnectionErrorType connectionErrorType = ConnectionErrorType.NO_ERROR;

	/**
	 * Flag indicating whether game is paused. Note: this is to be set and unset manually from business
	 * logic whenever game processing needs to be paused. this is for rendering purpose, to execute the
	 * sequence of processings.
	 */
	public static boolean isPaused = false;

	/**
	 * Flag indicating whether game was paused.
	 */
	public static boolean wasPaused = false;
	/**
	 * Counts loading frames after a resume while wasPaused is set. Values 0 and 1 return at once,
	 * 2 runs resumeProcessing, and loaded rendering resets it to 0.
	 */
	private static int afterResumeRenderIndex = 0;

	//Making Render Start time public
	public static long renderStartTimeInMillis = System.currentTimeMillis();

	/**
	 * Set by the constructor; almost every platform call in this class goes through it.
	 */
	public static IDeviceApplication deviceApp = null;

	/**
	 * Created in initialize, so code that can run before initialize checks it for null.
	 */
	public static NetworkMonitor networkMonitor = null;

	/**
	 * Time when resume processing started, used to force the resume after MAX_TIME_LOADING_REQ_ASSETS
	 * **/
	private static long timeLoadReqAssets = 0;

	// 10 SECS is maximum time to load userAssets, beyond that it will forced to resume
	private static final int MAX_TIME_LOADING_REQ_ASSETS = 10000;

	public static AnimalTownNotificationManager atNotificationManager = null;

	/**
	 * renderStages and renderUiStage call it with no null check, so initialize must have run
	 * before the first fully loaded frame.
	 */
	public static ServerSyncManager serverSyncManager = null;

	public static ITapjoyTasks tapjoyInstance = null;

	public static IntentSender intentSender = null;

	public static BaseAppBillingManager appBillingManager;

	/**.
	 * UNIX Epoch Time on server when session started
	 */
	public static long sessionStartTime = 0;
	
	/**
	 * UNIX Epoch Time on server when session was paused last time
	 */
	public static long sessionPauseTime = 0;

	/**
	 * Time spent since last session resume in seconds
	 */
	public static long sessionLengthCumulative = 0l;

	//Flag to check whether start event has been fired or not
	private boolean appStartFired = false;

	//Flag to check whether the session start event has been fired or not
	private boolean sessionStartFired = false;

	//Flag to ensure that 'app load complete' event is fired only once
	private boolean appLoadCompleteFired = false;

	//Flag to check until how much rendering we have completed on Stages(Fluid & Fixed)
	private int stageRenderIndex = 0;

	/**
	 * Only stores the platform object; initialize and setPreferencesNotificationManager wire up
	 * the rest.
	 */
	public KiwiGame(IDeviceApplication _deviceApp)
	{
		deviceApp = _deviceApp;
	}

	/**
	 * Averages three percentages with integer division: texture loading (0 or 100), database
	 * loading (100 once dataLoaded), and stage steps at 20 per step. Example: textures done,
	 * database at 40 and one stage step gives (100 + 40 + 20) / 3 = 53.
	 */
	public static int getProgress()
	{
		int assetProgress = dataLoaded ? 100 : DatabaseLoader.getProgress();
		
		// initializationIndex * 100 / 5f makes five stage steps count as 100; index 2 gives 40.
		return ((KiwiGame.percentLoaded + assetProgress + (int) (KiwiGame.initializationIndex * 100 / 5f)) / 3);
	}

	/**
	 * Replaced by each create, so a switch or refresh gets a new loading screen.
	 */
	public static LoadingScreen loadingScreen = null;

	/**
	 * Takes the connection source from the platform first, because initdb and the database thread
	 * use the static field. The sync manager is stored before it is handed to ServerApi, and the
	 * network config reads the monitor created just above.
	 */
	public void initialize(BaseAppBillingManager _appBillingManager,ServerSyncManager _serverSyncManager, ITapjoyTasks _tapjoyInstance, IntentSender _intentSender, IAnalyticsTracker _analyticsTracker)
	{
		connectionSource = deviceApp.getConnectionSource();
		
		gameGenericTimer = new Timer();
		appBillingManager = _appBillingManager;
		tapjoyInstance = _tapjoyInstance;
		networkMonitor = new NetworkMonitorImpl();
		serverSyncManager = _serverSyncManager;
		intentSender = _intentSender;
		analyticsTracker = _analyticsTracker;
		ServerApi.setSyncManager(serverSyncManager);
		initNetworkConfig();
		initDownloadManagerConfig();
	}

	/**
	 * pause and resumeProcessing check the notification manager for null, so this call may come
	 * after create.
	 */
	public void setPreferencesNotificationManager(UserPreference _userPreference, GameNotificationManager _gameNotificationManager, int notificationIcon)
	{
		User.userPreferences = _userPreference;
		atNotificationManager = new AnimalTownNotificationManager(_gameNotificationManager, notificationIcon);
	}

	/**
	 * Releases the platform's current connection and asks for a new one. The new source is
	 * returned but not written to the connectionSource field.
	 */
	public static  ConnectionSource resetConnectionSource(){
		deviceApp.releaseConnectionSource();
		return deviceApp.getConnectionSource();
	}

	private void initNetworkConfig()
	{
		// Must follow the networkMonitor assignment in initialize, since it passes that monitor.
		Utilities.initNetworkConfig(KiwiGame.networkMonitor, 250, 2, ServerConfig.BATCHING_ENABLED, ServerConfig.BATCH_REQUESTS_URL);
	}

	private void initDownloadManagerConfig(){
		Utilities.initDownloadManagerConfig(250, 2);
	}

	FPSLogger fpsLog;

	@Override
	public void create()
	{
		EventLogger.LIFECYCLE.debug("Create at time " + System.currentTimeMillis());

		// Runs before Config.initialize and before any flag reset, because create is also
		// re-entered from switchLocation and refresh.
		DisposeHandler.disposeBeforeCreate();
		// Load configuration parameters
		Config.initialize();

		// Each lifecycle action is kept in the short history built by updateGameState.
		updateGameState(Config.StateAction.CREATE);
		// Clearing every load flag sends render back down the loading path from its first step.
		resetAllFlags();
		// Start of the load in seconds; logAppStartEvents later turns this into a duration.
		loadTime = System.currentTimeMillis() / 1000l;

		GameAssetManager.TextureAsset.initialize();

		// Initialize Ui viewport
		initializeFixedStage();

		// The loading screen draws with the UI stage's sprite batch, so initializeFixedStage must
		// come first.
		loadingScreen = new LoadingScreen(KiwiGame.uiStage.getSpriteBatch());
		setScreen(loadingScreen);
		// Makes the first loading frame only draw the loading screen, before the heavy
		// initializeGame call runs.
		firstRender = true;
		

		// A new cache is built on every create because disposeOnFinish disposes the previous one.
		spriteCache = new SpriteCache(SPRITE_CACHE_SIZE, false);
		spriteCacheIds =  new ArrayList<Integer>();
		
		// Set the input processor
		Gdx.input.setInputProcessor(KiwiGame.this);
		Gdx.app.debug("TIMESTAMP (CREATE END) : ", "" + System.currentTimeMillis());
	}
	
	/**
	 * Created in initialize and cancelled by dispose, except during a location switch.
	 */
	private static  Timer gameGenericTimer;

	private static final int SPRITE_CACHE_SIZE = 2000;
	public static SpriteCache spriteCache;
	/**
	 * Cache ids drawn in list order every loaded frame, beneath the game stage.
	 */
	public static List<Integer> spriteCacheIds;
	/**
	 * Used to drop forced batch mode: nextInt(10) > 8 holds only for 9, so on about one call in
	 * ten.
	 */
	private static final Random rand = new Random();
	
	@Override
	public void render()
	{
		// doPeriodicMaintanence measures its interval from this per-frame timestamp.
		renderStartTimeInMillis = System.currentTimeMillis();

		// Check if app was paused & processing must be stopped, return if it was paused as nothing remains to be executed.
		if (!checkPause())
		{
			if (isLoaded())
			{
				clearScreen();
				// Even when everything is loaded, a loading screen still in LOADING or SWITCHING
				// keeps drawing until its progress bar completes; it is hidden only after that.
				if (loadingScreen.currentState != LoadingScreen.ScreenState.INACTIVE)
				{
					if ((loadingScreen.currentState == LoadingScreen.ScreenState.LOADING || loadingScreen.currentState == LoadingScreen.ScreenState.SWITCHING) && !loadingScreen.isProgressComplete())
					{
						super.render();
						return;
					}
					loadingScreen.hide();
				}
				
				// The game stage is drawn before the UI stage, so the UI appears on top.
				renderStages();
				
				renderUiStage();
				// Ends the resume sequence once textures are loaded, or after 10 s from
				// resumeProcessing. When timeLoadReqAssets is 0, the difference is the whole
				// current time, so the sequence ends on the first loaded frame.
				if ((assetsLoaded || (System.currentTimeMillis() - timeLoadReqAssets > MAX_TIME_LOADING_REQ_ASSETS)))
				{
					wasPaused = false;
					afterResumeRenderIndex = 0;
					timeLoadReqAssets = 0;
				}
			}
			else
			{
				// The database load starts only on a frame after initializeGame has run. initdb is
				// called every frame until dataLoaded, but it starts a thread only while dbThread
				// is null.
				if (KiwiGame.isGameInitialized)
				{
					if (!KiwiGame.dataLoaded)
					{
						initdb();
					}
				}
				if (!isLoaded())
				{
					super.render();
					// The first loading frame returns right after drawing, so the loading screen
					// appears before initializeGame blocks.
					if (firstRender){
						firstRender = false;
						return;
					}
					if (!KiwiGame.isGameInitialized){
						initializeGame();
					}

					// The delayed resume sequence applies only when stages survived the pause.
					// Otherwise the normal chain below rebuilds everything.
					if (areStagesInitialized())
					{
						if (wasPaused)
						{
							// Two frames pass untouched after a resume. On the third,
							// resumeProcessing runs, the index becomes 3, and the same frame then
							// blocks on the texture queue.
							if (afterResumeRenderIndex < 2)
							{
								if (Config.DEBUG)
									Gdx.app.debug("Resume", "RESUME : first render, do nothing : " + System.currentTimeMillis());
								afterResumeRenderIndex++;
								return;
							}
							else if (afterResumeRenderIndex == 2)
							{
								if (Config.DEBUG)
									Gdx.app.debug(getClass().getSimpleName(), "RESUME : second render, resume processing : " + System.currentTimeMillis());
								afterResumeRenderIndex++;
								resumeProcessing();
							}
							if (afterResumeRenderIndex >= 2 && !assetsLoaded)
							{
								if (Config.DEBUG)
									Gdx.app.debug(getClass().getSimpleName(), "RESUME : Asset Manager loading start(resume)....Queue size : " + GameAssetManager.TextureAsset.getAssetManager().getQueuedAssets());
								GameAssetManager.TextureAsset.getAssetManager().finishLoading();
								// update returns true once the queue is empty, which
								// finishFinishing above should already have produced.
								assetsLoaded = GameAssetManager.TextureAsset.getAssetManager().update();
								if (Config.DEBUG)
									Gdx.app.debug(getClass().getSimpleName(), "RESUME : Asset Manager loading end(resume)....Queue size : " + GameAssetManager.TextureAsset.getAssetManager().getQueuedAssets());
							}
						}
					}

					
					// While the loading screen is in its LOGO state, none of the load steps below
					// run.
					if (loadingScreen.currentState == LoadingScreen.ScreenState.LOGO)
					{
						return;
					}
				}
				
				// Runs once per load: versionName stays null until checkAndShowUpdatePopUp sets
				// it, and pause, dispose and resetAllFlags clear it again. initdb turns
				// UPDATE_MARKET off during a local-data location switch, which skips the check
				// then.
				if (KiwiGame.dataLoaded && null == KiwiGame.versionName && loadingScreen.currentState != LoadingScreen.ScreenState.INACTIVE && ServerConfig.UPDATE_MARKET){
					checkAndShowUpdatePopUp();
				}
				
				// The else-if chain does one step per frame: textures, then settings and sound,
				// then stages (needing data and no pending update), then the sprite cache. Every
				// step retries on later frames until its flag is set.
				if (!assetsLoaded)
				{
					GameAssetManager.TextureAsset.initBlockingAssetsLoading();
					assetsLoaded = true;
					// Moves the texture share of getProgress straight from 0 to 100.
					percentLoaded = 100;
				}
				else if (!soundInitialized)
				{
					initializeSettings();
					SoundManager.initialize();
					soundInitialized = true;
				}
				else if (assetsLoaded && dataLoaded && soundInitialized && !stagesInitialized && !KiwiGame.isUpdateAvailable)
				{
					initializeStages();

				}
				else if (stagesInitialized && !cacheLoaded)
				{
					// initCache is retried each frame until it returns true.
					cacheLoaded = gameStage.initCache();
				}

			}
		}
	}

	@Override
	public void pause()
	{
		EventLogger.LIFECYCLE.debug("Pause at time " + System.currentTimeMillis());

		updateGameState(Config.StateAction.PAUSE);
		// Read before assetsLoaded is cleared, because isLoaded depends on it; it decides below
		// whether resources are uploaded.
		boolean wasLoaded = isLoaded();
		// Clearing these forces textures to reload through render and the stages' first and second
		// render to run again.
		assetsLoaded = false;
		percentLoaded = 0;
		stageRenderIndex = 0;
		pauseTime = Utility.getCurrentEpochTime();
		// Lets the update check run again on the next load.
		KiwiGame.versionName = null;
		KiwiGame.isUpdateAvailable = false;
		// A finished load holds its duration; the reload after resume is timed from this pause.
		if (appStartFired) loadTime = pauseTime;
		// Lets the app-start and session-start events fire again after the reload.
		appStartFired = false;
		sessionStartFired = false;
		
		// Stages are paused only if they were built. Otherwise the pending init handle is dropped
		// so initializeStages can start over.
		if (KiwiGame.stagesInitialized)
		{
			gameStage.pause();
			uiStage.pause();
		}
		else
		{
			stageInitThread = null;
		}
		SoundManager.pauseAll();

		if (isLocationSwitch == false){
			// A resume within the session threshold keeps this session.
			sessionPauseTime = Utility.getCurrentEpochTime();
			// The reminder alarms need loaded data and a connection source.
			if (KiwiGame.atNotificationManager != null && KiwiGame.dataLoaded && connectionSource!=null)
			{
				KiwiGame.atNotificationManager.scheduleGameReminderAlarm(-1);
				KiwiGame.atNotificationManager.scheduleLimitedReminderAlarm();
			}
		}
		// isPaused makes checkPause stop each render until resume clears it. wasPaused starts the
		// delayed resume sequence in render.
		KiwiGame.isPaused = true;
		KiwiGame.wasPaused = true;

		if (isLocationSwitch == false){
			// Resources are uploaded only if the game had fully loaded and the monitor reports no
			// connection error.
			if (networkMonitor != null && !KiwiGame.networkMonitor.isConnectionError() && wasLoaded)
			{
				ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
			}
		}

		if (serverSyncManager != null)
		{
			// Runs on every pause, including a location switch.
			serverSyncManager.forceSync();
		}
		
		// Stored in milliseconds as text.
		if (User.userPreferences != null) User.userPreferences.put("session_end_time", "" + System.currentTimeMillis());

		// A database load that ended without data loses its handle, so initdb starts a new thread
		// on the next frame; one still running is kept, so no second loader races it.
		if (!dataLoaded && (dbThread == null || !dbThread.isAlive())){
			this.dbThread = null;
		}
		
		super.pause();
	}

	public static boolean isFocused = true;

	/**
	 * Sound follows window focus on its own, separately from the pause flags.
	 */
	public void onWindowFocusChanged(boolean hasFocus)
	{
		EventLogger.LIFECYCLE.debug("Window Focus changed to "+ hasFocus + " at time " + System.currentTimeMillis());

		KiwiGame.isFocused = hasFocus;
		if (KiwiGame.isFocused)
		{
			SoundManager.resumeAll();
		}
		else
		{
			SoundManager.pauseAll();
		}
	}

	@Override
	public void resume()
	{
		EventLogger.LIFECYCLE.debug("Resume at time " + System.currentTimeMillis());
		
		updateGameState(Config.StateAction.RESUME);
		KiwiGame.isPaused = false;
		// Moves the load start forward by the pause length so paused time is not counted. Example:
		// a load starts at 1000 and pauses at 1004 before finishing; resuming at 1030 makes it
		// 1026, so finishing at 1035 records 9 s.
		if (pauseTime > 0)
		{
			loadTime = loadTime + Utility.getCurrentEpochTime() - pauseTime;
		}
		// Zeroing it keeps a second resume from shifting loadTime again.
		pauseTime = 0;
		
		super.resume();
		
		// After a connection error, the popup is hidden and the sync manager resumes; both objects
		// come from initialize.
		if(!ConnectionErrorType.NO_ERROR.equals(connectionErrorType)){
			networkMonitor.hideConnectionErrorPopup();
			serverSyncManager.resume(true);

		}
	}

	/**
	 * Called from render on the third frame after a resume, and only when stages were already
	 * initialized.
	 */
	private void resumeProcessing()
	{
		Gdx.app.debug("Resume Processing", "Time " + System.currentTimeMillis());
		//-----NoTIFICATION CANCEL

		if (KiwiGame.atNotificationManager != null)
		{
			KiwiGame.atNotificationManager.cancelAllNotifications();
		}

		//-----STAGE RESUME
		if (stagesInitialized && dataLoaded)
		{
			gameStage.resume();
			uiStage.resume();
		}

		KiwiGame.isPaused = false;
		//-----RESUME SESSION
		long currentTime = System.currentTimeMillis()/1000;
		// A pause longer than the session threshold starts a new session: cumulative length goes
		// to 0 and EventManager is reset.
		if (currentTime - sessionPauseTime > AssetHelper.getResumeSessionThreshold())
		{
			sessionLengthCumulative = 0;
			EventManager.reset();
		}

		// Unstash the exit popup if it is present
		PopUp exitGamePopup = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP);
		// Shows again an exit popup that was open at pause time.
		if (exitGamePopup != null)
		{
			exitGamePopup.stash(false);
		}

		// Starts the 10 s limit that render applies before ending the resume sequence.
		timeLoadReqAssets = System.currentTimeMillis();
		
		Gdx.app.debug("Resume Processing", "END Time " + System.currentTimeMillis());
	}

	private void initializeFixedStage()
	{
		EventLogger.KIWI_GAME.debug("Initializing the Fixed Stage");
		// A new UI stage is built on every create, and the popup group is set up after it.
		KiwiGame.uiStage = new FixedStage(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT, !Config.UPSCALED);
		PopupGroup.initialize();
	}

	/**
	 * Doubles as an in-progress guard. initializeStages creates one only while it is null, and run
	 * clears it when finished.
	 */
	private StageInitializationThread stageInitThread ;

	/**
	 * Each run is one initialization step. It builds the game stage at step 0, advances the UI
	 * stage and then the game stage with the current index, waits for queued textures, increments
	 * the index and recomputes stagesInitialized. render calls initializeStages on every frame
	 * until both stages report done.
	 */
	private class StageInitializationThread extends Thread
	{
		@Override
		public void run()
		{
			// The game stage is rebuilt only at step 0 and only if it has not completed
			// initialization, for example after isLoaded resets the stage flags.
			if(initializationIndex == 0 && !isGameStageInitialized){
				gameStage = new FluidStage(Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT, true);
			}
			afterInitializeUiStage();
			afterInitializeGameStage();

			EventLogger.KIWI_GAME.debug("CREATE : Asset Manager loading start(after initialization of stages)....Queue size : " + GameAssetManager.TextureAsset.getAssetManager().getQueuedAssets());
			GameAssetManager.TextureAsset.getAssetManager().finishLoading();
			initializationIndex++;
			stagesInitialized = isUiStageInitialized && isGameStageInitialized;
			// Clearing the handle lets the next frame's initializeStages start the next step.
			stageInitThread = null;
		}
	}

	/**
	 * Builds the skin lazily. disposeOnFinish disposes it and sets it to null, so each create
	 * cycle builds a fresh one.
	 */
	public static CustomSkin getSkin()
	{
		if (skin == null)
		{
			skin = new CustomSkin(Gdx.files.internal(Config.SKIN_FILE), Gdx.files.internal(Config.SKIN_IMAGE_FILE));
		}
		return skin;
	}

	/**
	 *  Current step of the stage initialization, passed to the stages' afterInitialize
	 */
	private static int initializationIndex = 0;

	public void initializeStages()
	{
		if (stageInitThread == null)
		{
			getSkin();
			EventLogger.KIWI_GAME.debug("CREATE : Loading stages start " + System.currentTimeMillis());
			stageInitThread = new StageInitializationThread();
			// run is called directly, so the step executes synchronously on the render thread.
			stageInitThread.run();
			EventLogger.KIWI_GAME.debug("CREATE : Loading stages end " + System.currentTimeMillis());
		}
	}

	/**
	 * Keeps receiving the same index each step until the UI stage returns true.
	 */
	private void afterInitializeUiStage()
	{
		if (!isUiStageInitialized)
		{
			isUiStageInitialized = uiStage.afterInitialize(initializationIndex);
		}
	}

	/**
	 * Both stages get the same index. If the UI stage finishes at index 1, the game stage's first
	 * call in that run also receives 1.
	 */
	private void afterInitializeGameStage()
	{
		if (isUiStageInitialized && !isGameStageInitialized)
		{
			isGameStageInitialized = gameStage.afterInitialize(initializationIndex);
		}
	}

	/**
	 * Starts at the class-load value of renderStartTimeInMillis.
	 */
	private static long lastMaintanenceTime = renderStartTimeInMillis;

	/**
	 * Once at least PERIODIC_MAINTANANCE_TIME ms have passed between frame start times, it
	 * disposes unused textures and logs the frame rate.
	 */
	private void doPeriodicMaintanence(){
		long currentTime = KiwiGame.renderStartTimeInMillis;
		if ((currentTime - lastMaintanenceTime) >= Config.PERIODIC_MAINTANANCE_TIME){
			lastMaintanenceTime = KiwiGame.renderStartTimeInMillis;
			if (Config.DEBUG){
				Gdx.app.debug(GameAssetManager.TextureAsset.class.getName(), "Disposing unused Assets......");	
			}
			GameAssetManager.TextureAsset.disposeUnusedTextures();
			Gdx.app.log("FPS", ""+Gdx.graphics.getFramesPerSecond());
		}
	}
	/**
	 * Set while left control is held; keyDown uses it to enable the shortcuts below.
	 */
	boolean controlKeyIsPressed = false;

	private static boolean firstRender = true;

	/**
	 * Makes isLoaded's empty-stage check run once per create cycle; resetAllFlags clears it.
	 */
	private static boolean assetsRendered = false;
	/**
	 * Created by setRunnable. renderStages runs at most one entry per frame, taken from the front.
	 */
	public static List<Runnable> runnableQ = null;

	/**
	 * stageRenderIndex 0 runs the stages' first render and the start events, 1 runs the second
	 * render on the next frame, and 2 stays until pause resets it. Testing 1 before 0 keeps the
	 * two steps on separate frames.
	 */
	public void renderStages()
	{
		// first render is done for  game loading, aka it was resumed Or new game has been opened
		if (stageRenderIndex == 1)
		{
			deviceApp.afterFirstRender();
			gameStage.secondRender();
			uiStage.secondRender();
			if (ServerConfig.SAVE_DIFF_DATA_LOCAL)
			{
				// The diff data is saved before userDataWrapper is cleared just below.
				DiffDataSender.saveDiffDataLocal(User.getUserId(), User.jsonDiffData);
			}

			//To GC unreferenced User Data
			User.userDataWrapper = null;
			// Sound restarts only once the second render is done.
			SoundManager.resumeAll();
			stageRenderIndex += 1;
		}
		if (stageRenderIndex == 0)
		{
			// Increment after every firstRender
			gameStage.firstRender();
			uiStage.firstRender();
			stageRenderIndex += 1;
			// Read while loadTime still holds the start time, before logAppStartEvents overwrites
			// it with the duration.
			int gameLoadTime =  (int) (System.currentTimeMillis()/1000 - loadTime);
			logAppStartEvents();
			// A location start event fires only on a fresh load whose location differs from the
			// previous one, which happens after a switch.
			if (!wasPaused && Config.CURRENT_LOCATION != Config.PREVIOUS_LOCATION)
			{
				EventManager.logLocationStartEvent(User.userPreferences, gameLoadTime, User.getLevel(DbResource.Resource.XP), (int)sessionStartTime, Config.CURRENT_LOCATION.getName(), Config.PREVIOUS_LOCATION.getName());
				// Send a metrics event for this location start event
				EventManager.logMetricsEvent(Gdx.graphics.getFramesPerSecond(), new ServerResponseData(), 0, -1, -1, gameLoadTime, -1);
			}
		}
		if (!wasPaused)
		{
			// Sound is not updated during the resume sequence.
			SoundManager.updateAll();
		}
		doPeriodicMaintanence();

		if(runnableQ != null && runnableQ.size()>0){
			Runnable r = runnableQ.remove(0);
			r.run();
		}

		// The cached sprites are drawn before the game stage, so stage actors appear over them;
		// blending is on only for this pass.
		spriteCache.begin();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		for (int i = 0; i < spriteCacheIds.size(); i++)
		{
			spriteCache.draw(spriteCacheIds.get(i));
		}
		Gdx.gl.glDisable(GL20.GL_BLEND);
		spriteCache.end();

		
		// Forced batch mode is set for every act. Only after the common library is initialized is
		// it sometimes cleared again, about one frame in ten, before draw.
		serverSyncManager.setForcedBatchMode(true);
		
		gameStage.act(Gdx.graphics.getDeltaTime());
		
		if(gameStage.commonLibInitialized){
			// Occasionally disable forced batching
			if((rand.nextInt(10)) > 8)
				serverSyncManager.setForcedBatchMode(false);
		}
		
		gameStage.draw();
	}
	
	private void renderUiStage()
	{
		serverSyncManager.setForcedBatchMode(true);
		uiStage.act(Gdx.graphics.getDeltaTime());
		// Also checks the game stage's flag, so the game stage must exist before this runs.
		if(gameStage.commonLibInitialized){
			// Occasionally disable forced batching
			if((rand.nextInt(10)) > 8)
				serverSyncManager.setForcedBatchMode(false);
		}
		
		uiStage.draw();
		
		if (Config.SHOW_STATS){
			uiStage.drawStats();	
		}
	}

	/**
	 * Uses the current location's background color; checkPause also calls it while paused.
	 */
	private void clearScreen()
	{
		Gdx.gl.glClearColor(Config.CURRENT_LOCATION.backgroundColor.r, Config.CURRENT_LOCATION.backgroundColor.g, Config.CURRENT_LOCATION.backgroundColor.b, Config.CURRENT_LOCATION.backgroundColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * Runs once per create cycle, on the second loading frame; setting isGameInitialized lets
	 * initdb start on the next frame.
	 */
	private void initializeGame()
	{
		deviceApp.initializeGame();

		UiAsset.initialize();
		Config.disableSoundPoolForUnsupportedDevices();

		// Clear previous notifications
		if (KiwiGame.atNotificationManager != null)
		{
			KiwiGame.atNotificationManager.cancelAllNotifications();
		}

		isGameInitialized = true;
	}

	public static boolean isGameInitialized = false;

	private void initializeSettings()
	{
		UserGameSettings.initialize();
	}

	/**
	 * True only when all five load flags and assetsRendered are set. The first time the flags all
	 * hold, a game stage with no placeable actors makes stage initialization restart at step 0, so
	 * this call returns false and render rebuilds the stages.
	 */
	public boolean isLoaded()
	{
		boolean isLoaded;

		if (stagesInitialized && assetsLoaded && dataLoaded && cacheLoaded && soundInitialized)
		{
			isLoaded = true;
		}
		else
		{
			isLoaded = false;
		}

		// If no placeable actors were loaded, start the stage initialization again
		if (isLoaded && !assetsRendered)
		{
			if(gameStage.placeableActorsList.size()<=0)
			{
				stagesInitialized = false;
				isUiStageInitialized = false;
				isGameStageInitialized = false;
				initializationIndex = 0;
				stageInitThread = null;
			}
			// Set whether or not the stages were reset, so the empty-stage check is not repeated.
			assetsRendered = true;
		}
		if (!isLoaded || !assetsRendered)
			return false;

		return true;
	}

	public static boolean areStagesInitialized()
	{
		return stagesInitialized;
	}

	/**
	 * Back or delete first offers the key to open popups, and shows the exit popup with this
	 * object as listener only if none takes it. The other cases are shortcuts active only while
	 * left control is held. Every case returns false.
	 */
	public boolean keyDown(int keycode)
	{
		switch (keycode)
		{
		case Keys.BACK:
		case Keys.DEL:
			if (KiwiGame.stagesInitialized)
			{
				if (!PopupGroup.getInstance().onBackPressed())
				{
					uiStage.showExitPopUp(this);
				}
			}
			break;
		case Keys.CONTROL_LEFT:
			controlKeyIsPressed = true;
			break;
		case Keys.HOME:
			KiwiGame.deviceApp.onHomePressed();
			break;
		case Keys.S:
			if (controlKeyIsPressed)
			{
				KiwiGame.deviceApp.onPowerButtonPressed();
			}
			break;
		case Keys.UP:
			if (controlKeyIsPressed)
			{
				KiwiGame.gameStage.deltaZoomIn();
			}
			break;
		case Keys.DOWN:
			if (controlKeyIsPressed)
			{
				KiwiGame.gameStage.deltaZoomOut();
			}
			break;
		// Raw key codes 244 and 245 with control request the snow and default locations.
		case 244:
			if (controlKeyIsPressed)
			{
				switchLocation(GameLocation.SNOW);
			}
			break;
		case 245:
			if(controlKeyIsPressed)
			{
				switchLocation(GameLocation.DEFAULT);
			}
			break;
		case Keys.R:
			if (controlKeyIsPressed)
			{
				refresh();
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * While paused, only clears the screen. If a switch is pending, it runs it; create then resets
	 * isPaused, so this returns false and the same frame continues into the loading path.
	 */
	private boolean checkPause()
	{
		if (KiwiGame.isPaused)
		{
			clearScreen();
			if (isLocationSwitch)
			{
				switchLocation();
				isLocationSwitch = false;
			}
		}
		return KiwiGame.isPaused;
	}

	/**
	 * Re-creates the whole game for newLocation. pause runs with isLocationSwitch still true, so
	 * session-end work is skipped, and dispose keeps the pause times and timer.
	 */
	private void switchLocation()
	{
		updateGameState(Config.StateAction.SWITCH_LOCATION);
		deviceApp.getCustomLogger().logKeyValuePair("LOCATION_SWITCHING", isLocationSwitch ? "true" : "false");
		// create overwrites this timestamp again a few calls later.
		loadTime = System.currentTimeMillis()/1000l;

		if(Config.ENABLE_LOCAL_STORE_USER_DATA){
			User.userData.onLocationSwitch();
		}

		pause();
		dispose();
		create();

		// The location configuration changes only after create, and SWITCHING is set on the
		// loading screen that create just built.
		Config.PREVIOUS_LOCATION = Config.CURRENT_LOCATION;
		Config.CURRENT_LOCATION  = newLocation;

		loadingScreen.currentState = LoadingScreen.ScreenState.SWITCHING;
		GameAssetManager.TextureAsset.onLocationSwitch();

		wasLocationSwitched = true;
	}

	/**
	 * Only records the request; the next render performs it through checkPause.
	 */
	public void switchLocation(GameLocation newLocation)
	{
		this.newLocation = newLocation;
		isLocationSwitch = true;
		isPaused = true;
	}


	/**
	 * Clears both stages and fully disposes the game (not a location switch, so the generic timer
	 * is cancelled). It resets the stage flags and creates the game again.
	 */
	private void refresh()
	{
		uiStage.clear();
		gameStage.clear();
		pause();
		dispose();

		stagesInitialized = false;
		isUiStageInitialized = false;
		isGameStageInitialized = false;
		initializationIndex = 0;

		create();
	}

	public boolean keyUp(int keycode)
	{
		switch (keycode)
		{
		case Keys.CONTROL_LEFT:
			controlKeyIsPressed = false;
			break;
		default:
			break;
		}
		return false;
	}

	public boolean keyTyped(char character)
	{
		return false;
	}

	public boolean touchMoved(int x, int y)
	{
		return false;
	}


	public boolean scrolled(int amount)
	{
		return false;
	}

	/**
	 * Ignores size changes; the stages keep the viewport sizes given at construction.
	 */
	@Override
	public void resize(int width, int height)
	{
	}

	@Override
	public void dispose()
	{
		EventLogger.LIFECYCLE.debug("Dispose at time " + System.currentTimeMillis());
		
		updateGameState(Config.StateAction.DISPOSE);
		if (atNotificationManager != null){
			// The exit is registered on every dispose, including one made for a location switch.
			atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.EXIT);
		}
		
		super.dispose();

		// Dropping the handle lets the next initdb start a new database thread.
		dbThread = null;
		KiwiGame.versionName = null;
		
		// Pause times and the game's timer (the bonus popup's task) survive a location switch, so
		// the session continues across it; otherwise the timer ends with the game.
		if(!isLocationSwitch){
			pauseTime = 0;
			sessionPauseTime = 0;
			if (gameGenericTimer != null) gameGenericTimer.cancel();
		}
		// Releases the skin, sprite cache and other resources before the connection is released.
		disposeOnFinish(isLocationSwitch);
		deviceApp.releaseConnectionSource();

	}

	/**
	 * Resets every flag that render's load chain tests. stageRenderIndex is reset by pause, and
	 * firstRender by create.
	 */
	private static void resetAllFlags()
	{
		assetsLoaded = false;
		cacheLoaded = false;
		soundInitialized = false;
		percentLoaded = 0;
		dataLoaded = false;
		isPaused = false;
		wasPaused = false;
		stagesInitialized = false;
		isUiStageInitialized = false;
		isGameStageInitialized = false;
		initializationIndex = 0;
		isGameInitialized = false;
		KiwiGame.isUpdateAvailable = false;
		assetsRendered = false;
		KiwiGame.versionName = null; 
	}

	public boolean touchDown(int x, int y, int pointer, int button)
	{
		boolean stageTouched = false;
		// && binds tighter than ||, so this reads (monitor error or pending update) and a UI stage
		// exists; then only the UI stage sees the touch.
		if ((KiwiGame.networkMonitor != null && KiwiGame.networkMonitor.isConnectionError() || KiwiGame.isUpdateAvailable) && KiwiGame.uiStage != null)
		{
			// On connection error or pending update only the UI stage receives touches
			stageTouched = KiwiGame.uiStage.touchDown(x, y, pointer, button);
		}
		else if (!isLoaded())
		{
			//If assets are not loaded then there is nothing to do.
		}
		else
		{
			// The UI stage gets the touch first; the game stage is tried only if the UI stage does
			// not take it.
			stageTouched = KiwiGame.uiStage.touchDown(x, y, pointer, button);
			if (!stageTouched)
			{
				stageTouched = KiwiGame.gameStage.touchDown(x, y, pointer, button);
			}
		}
		return stageTouched;
	}

	public boolean touchUp(int x, int y, int pointer, int button)
	{
		boolean stageTouched = false;
		if ((KiwiGame.networkMonitor != null && KiwiGame.networkMonitor.isConnectionError() || KiwiGame.isUpdateAvailable) && KiwiGame.uiStage != null)
		{
			stageTouched = KiwiGame.uiStage.touchUp(x, y, pointer, button);
		}
		else if (!isLoaded())
		{
			//nothing to do
		}
		else
		{

			stageTouched = KiwiGame.uiStage.touchUp(x, y, pointer, button);
			if (!stageTouched)
			{
				stageTouched = KiwiGame.gameStage.touchUp(x, y, pointer, button);
			}
		}
		return stageTouched;
	}

	public boolean touchDragged(int x, int y, int pointer)
	{
		boolean stageTouched = false;
		// Drags have no error branch: they reach the stages only once fully loaded.
		if (!isLoaded())
		{
			//Nothing to do
		}
		else
		{
			stageTouched = KiwiGame.uiStage.touchDragged(x, y, pointer);
			if (!stageTouched)
			{
				stageTouched = KiwiGame.gameStage.touchDragged(x, y, pointer);
			}
		}
		return stageTouched;
	}

	/**
	 * Non-null marks that the update check has run for this load.
	 */
	private static String versionName = null;
	/**
	 * While true, stage initialization is blocked and touches go only to the UI stage.
	 */
	public static boolean isUpdateAvailable = false;
	/**
	 * Looks up the build-type-specific minimum versions, such as a lowercased store name plus "_"
	 * before the parameter key. If the forced one is missing, both are replaced by the generic
	 * keys. The forced minimum is checked before the optional one, and a popup is added only if
	 * one with the same id is not already shown.
	 */
	private void checkAndShowUpdatePopUp(){
		String appStore = Utility.toLowerCase(com.draviria.util.Config.APPSTORE_BUILDTYPE.name()) + "_";
		GameParameter forceUpdateMinVersion = null;
		GameParameter optionalUpdateMinVersion = null;
		try{
			forceUpdateMinVersion = AssetHelper.getGameParameter(appStore + "game_update_force_min_version");
			optionalUpdateMinVersion = AssetHelper.getGameParameter(appStore + "game_update_optional_min_version");
		}catch(Exception e){
			e.printStackTrace();
		}

		if(forceUpdateMinVersion == null){
			forceUpdateMinVersion = AssetHelper.getGameParameter("game_update_force_min_version");
			optionalUpdateMinVersion = AssetHelper.getGameParameter("game_update_optional_min_version");
		}
		
		// Set before the comparison, so an exception below still stops the check from repeating in
		// this load.
		KiwiGame.versionName = deviceApp.getAppVersionName();
		Gdx.app.debug(getClass().getName(), "version of the app is : " + KiwiGame.versionName);

		try{
			// A missing parameter or non-numeric version throws here; the catch leaves
			// isUpdateAvailable unchanged.
			if(!isUpdateNotRequired(KiwiGame.versionName, forceUpdateMinVersion.value)){
				if(PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED) == null){
					PopupGroup.addPopUp(new GameUpdateForcedPopup());

				}
				KiwiGame.isUpdateAvailable = true;
			}
			else if(!isUpdateNotRequired(KiwiGame.versionName, optionalUpdateMinVersion.value)){
				if(PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL) == null){
					PopupGroup.addPopUp(new GameUpdateOptionalPopup());
				}
				KiwiGame.isUpdateAvailable = true;
			}
			else{
				KiwiGame.isUpdateAvailable = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	private boolean isUpdateNotRequired(String versionName, String value) {
		boolean result = true;
		// Compares numeric parts from most significant to least, over the length of the longer
		// version, a missing part counting as 0. Example: "1.2.10" against "1.3" is not enough
		// because 2 < 3, while "1.4" against "1.3.5" is enough and "0.5.1" against "0.5" is too.
		// Equal versions count as not requiring an update. Non-numeric parts throw
		// NumberFormatException, which reaches the caller's catch.
		String[] currentVersion = versionName.split("\\.");
		String[] minVersion = value.split("\\.");

		// compare the version parts from the most significant one
		for(int i=0; i<Math.max(currentVersion.length, minVersion.length); i++){
			int current = i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0;
			int min = i < minVersion.length ? Integer.parseInt(minVersion[i]) : 0;
			// The first differing part decides the result; equal parts move on to the next
			// position.
			if(current < min){
				result = false;
				break;
			}
			else if(current > min)
				break;
		}

		return result;

	}

	//Start of Database Initialization


	// Database connectionSource
	public static ConnectionSource connectionSource;

	public static  ConnectionSource getConnectionSource() 
	{
		return connectionSource;
	}

	private void initdb()
	{
		// Refreshed on every call, since create cycles can change the connection source.
		AssetHelper.setConnectionSource(connectionSource);
		if (Config.ENABLE_LOCAL_STORE_USER_DATA)
		{
			// When local user data is enabled and the screen reports a location switch, the
			// in-memory user data is reused and dataLoaded is set at once. The market update is
			// turned off for this load, but the database thread still starts.
			if (loadingScreen.isSwitchingLocation())
			{
				ServerConfig.UPDATE_MARKET = false;
				User.userDataWrapper = User.userData;
				dataLoaded = true;
			}
			else
			{
				ServerConfig.UPDATE_MARKET = true;
			}
		}
		if (dbThread == null)
		{
			dbThread = new DbThread();
			dbThread.setName("db loader thread");
			dbThread.start();
		}
	}

	private DbThread dbThread = null;
	
	/**
	 * Prepares the schema (on the device or through the helper), flushes and resumes pending
	 * server actions, then updates the market. An SQL failure is only printed and loading
	 * continues.
	 */
	private class DbThread extends Thread
	{
		@Override
		public void run()
		{
			try 
			{
				if (ServerConfig.LOAD_DB_LOCAL) 
				{
					deviceApp.initDb();
				}
				else 
				{
					GenericDbHelper.updateSchema(connectionSource);
				}
			} 
			catch (SQLException e) 
			{
				e.printStackTrace();
			}

			Gdx.app.log("REQUEST_SYNC","Flushing pending requests from Server Sync Manager");
			KiwiGame.serverSyncManager.flushPendingActions(true);
			KiwiGame.serverSyncManager.resume(true);

			boolean marketUpdateFailed = false;

			if(ServerConfig.UPDATE_MARKET)
			{
				// updateMarket's result is true on failure. dataLoaded then stays false and render
				// keeps waiting; this thread's handle blocks a new start until pause drops it once
				// the thread has ended.
				marketUpdateFailed = DatabaseLoader.updateMarket();
			}

			if(!marketUpdateFailed)
			{
				if(ServerConfig.COPY_DATABASE_TO_SDCARD)
				{
					//To populate the testDl.db file from dbFile if the sdcard part is enabled.
					UserDownloads.populatePendingDownloadsDB();

					//Save the local db file to sdcard
					Utility.copyDataBaseDBToSDCard();
				}
				dataLoaded = true;
			}
			// Turns the market update back on after a location-switch load turned it off in
			// initdb.
			if (Config.ENABLE_LOCAL_STORE_USER_DATA && loadingScreen.isSwitchingLocation()){
				ServerConfig.UPDATE_MARKET = true;
			}
		}

	}

	/**
	 * Creates the purchase transaction table if needed, binds its DAO, then replays each
	 * unprocessed purchase through Plan.onPlanPurchaseSuccess. It depends on connectionSource
	 * already being set.
	 */
	public static void handleUnprocessedTransactions() 
	{

		//then load any pending transaction
		try 
		{
			TableUtils.createTableIfNotExists(connectionSource, PlanPurchaseTransaction.class);
		} catch (SQLException e1) 
		{
			e1.printStackTrace();
		}

		PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());

		List<PlanPurchaseTransaction> unprocessedTransactions = AssetHelper.getUnprocessedPurchaseTransactions();

		if(null != unprocessedTransactions && !unprocessedTransactions.isEmpty())
		{
			for (PlanPurchaseTransaction transaction : unprocessedTransactions) 
			{
				Log.d("KiwiGame", "Reprocess the pending purchase event for orderId = " + transaction.id + " & productId = " + transaction.productId);
				Plan.onPlanPurchaseSuccess(transaction.productId, transaction.id, transaction.developerPayload);
			}
		}
		else{
			Log.d("KiwiGame", " No unprocessed purchase transactions exist!");
		}
	}


	public void onDbUpgrade(){
		loadingScreen.showLoadingDesc();
	}

	//End of Database Initialization
	
	public static  Timer getTimerObject(){
		return gameGenericTimer;
	}
	public BaseAppBillingManager getAppBillingManager() {
		return appBillingManager;
	}

	/**
	 * Listener for the exit popup opened in keyDown and for the HUD switch button. The switch is
	 * routed through the platform rather than the local switchLocation.
	 */
	@Override
	public void click(WidgetId widgetId)
	{
		switch (widgetId)
		{
		case YES_BUTTON:
			KiwiGame.uiStage.hideExitPopUp();
			// exit game
			startExitThread();
			break;
		case CLOSE_BUTTON:
			KiwiGame.uiStage.hideExitPopUp();
			break;
		case HUD_SWITCH_LOCATION_BUTTON:
			deviceApp.switchLocation(GameLocation.DEFAULT);
			break;
		default:
			break;
		}
	}

	@Override
	public void unfocus() 
	{

	}

	@Override
	public void focus() 
	{

	}

	/**
	 * Waits 100 ms, then asks the platform to exit; an interrupt is printed and the exit still
	 * happens.
	 */
	private static class ExitThread extends Thread
	{
		public void run()
		{
			try
			{
				sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			KiwiGame.deviceApp.exit();
		}
	}

	public static void startExitThread()
	{
		ExitThread exitThread = new ExitThread();
		exitThread.start();
	}

	public static void downloadGameAssets(String subFolderName, String finalFileName,String urlTail,  int priority, int downloadId)
	{
		// The platform call takes the download id first.
		deviceApp.downloadAssets(downloadId, subFolderName, finalFileName, urlTail, priority);
	}

	public void restartNotificationManager(GameNotificationManager notificationManager, int notificationIcon)
	{
		KiwiGame.atNotificationManager = new AnimalTownNotificationManager(notificationManager, notificationIcon);
	}


	private static CustomSkin skin;

	/**
	 * Keeps a short history of lifecycle actions with millisecond timestamps. Removal happens
	 * while size > 10, before the add, so it holds at most 11 entries: 11, remove gives 10, add
	 * gives 11.
	 */
	private static void updateGameState(Config.StateAction action) 
	{
		if(gameStateHistory == null)
			gameStateHistory = new LinkedList<String>();

		if(gameStateHistory.size() > 10)
			gameStateHistory.remove();

		gameStateHistory.add(System.currentTimeMillis()+": "+action.toString());
	}

	private static void disposeOnFinish(boolean islocationSwitch) 
	{

		if (skin != null)
		{
			skin.dispose();
			skin = null;
		}
		
		// create builds a new cache, so this one is not reused.
		spriteCache.dispose();
		
		DisposeHandler.disposeOnFinish(islocationSwitch);
		
		// Outside a location switch, both locations return to the default.
		if(islocationSwitch == false){
			Config.CURRENT_LOCATION  = GameLocation.DEFAULT;
			Config.PREVIOUS_LOCATION = GameLocation.DEFAULT;
		}

	}

	/**
	 * App start and session start events (if needed) are to be fired
	 * after loading is completed
	 */
	public void logAppStartEvents()
	{
		// Fires once per load: pause clears appStartFired.
		if(! appStartFired)
		{
			sessionStartTime = Utility.getCurrentEpochTimeOnServer();
			// Save load time (in seconds)
			loadTime = Utility.getCurrentEpochTime() - loadTime;
			
			if (Config.DEBUG)
			{
				System.out.println("Game Load Time: "+loadTime+" secs");
			}

			// Fire the session start event if there was no paused session or the pause exceeded the threshold
			long currentTime = sessionStartTime;
			// A session paused longer than the threshold starts again with zero cumulative length.
			if(currentTime - sessionPauseTime > AssetHelper.getResumeSessionThreshold())
			{
				sessionLengthCumulative = 0;
			}
			// A session start event fires when there was no paused session (sessionPauseTime 0) or
			// the pause exceeded the threshold.
			if(sessionPauseTime == 0 || (currentTime - sessionPauseTime > AssetHelper.getResumeSessionThreshold()))
			{
				logSessionStartEvents();
			}
	
			// Fire the app start event
			sessionPauseTime = 0;
			// sessionPauseTime is zeroed just before this, so a later pause sets it fresh.
			EventManager.logAppStartEvent(User.userPreferences, (int)loadTime, User.getLevel(DbResource.Resource.XP), (int)sessionStartTime);
			
			// Also send the game metrics event along with app start with load time
			EventManager.logMetricsEvent(Gdx.graphics.getFramesPerSecond(), new ServerResponseData(), -1, (int)loadTime, -1, -1, -1);

			//Log user's currencies at load time of game in balance sheet.
			EventManager.logBalanceSheetEvent(User.getLevel(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.GOLD), User.getResourceCount(DbResource.Resource.SILVER), User.getResourceCount(DbResource.Resource.AXE), User.getResourceCount(DbResource.Resource.CHEER), User.getResourceCount(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.HAPPINESS), "");
			
			// If game has loaded within acceptable time limit send the app_load_complete event
			if(loadTime <= Config.MAXIMUM_ACCEPTABLE_LOADING_TIME)
			{
				// Only loads within the acceptable time limit report load completion.
				logAppLoadCompleteEvent(User.userPreferences, (int) loadTime, User.getLevel(DbResource.Resource.XP), (int)sessionStartTime, null);
			}

			//reset for next new session.
			EventManager.reset();
			appStartFired = true;
		}
	}

	/**
	 * appLoadCompleteFired is never reset, so this fires at most once per game object, across
	 * resumes and switches.
	 */
	private void logAppLoadCompleteEvent(UserPreference userPreferences, int loadTime, int level, int startTime, Map<String, String> extraParams) 
	{
		// Provide an indication of game load complete by tracker
		if(!appLoadCompleteFired)
		{
			EventManager.logAppLoadCompleteEvent(User.userPreferences, loadTime, level, startTime, extraParams);		
			appLoadCompleteFired = true;
		}
	}

	/**
	 * Once per load; pause clears sessionStartFired.
	 */
	private void logSessionStartEvents()
	{
		if(!sessionStartFired)
		{
			EventManager.logSessionStartEvent(User.userPreferences, null);
			sessionStartFired = true;
		}
	}

	/**
	 * Appends to the queue that renderStages drains one entry per frame, creating the list on
	 * first use.
	 */
	public static void setRunnable(Runnable run){
		if (runnableQ == null){
			runnableQ = new ArrayList<Runnable>();
		}
		runnableQ.add(run);
	}

}
