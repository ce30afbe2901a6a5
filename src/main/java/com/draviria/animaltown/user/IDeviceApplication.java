package com.draviria.animaltown.user;

import com.j256.ormlite.support.ConnectionSource;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.crashreport.ICustomLogger;
import com.draviria.social.NativeSocialHandler;

import java.sql.SQLException;

/**
 * Services the game core needs from the host platform: lifecycle, storage, database, network,
 * social and logging.
 */
public interface IDeviceApplication {
	public String getAppName();
	
	public String getAppVersionName();
	
	public void exit();
	
	/**
	 * Typed as Object so this interface carries no platform classes; callers must cast to the
	 * concrete type they expect.
	 */
	public Object getContextObject();
	
	public Object getHandlerObject();
	
	public boolean retryOnFetchingMarketVersionError();
	
	/**
	 * User has finished first render and application can be synchronized
	 */
	public void afterFirstRender();
	
	/**
	 * User has finished new game creation and downloaded all the new assets. Application can now be synchronized
	 */
	public void afterInitialize();
	
	/**
	 * User is switching to another location and the application needs to be synchronized before that.
	 */
	public void switchLocation(GameLocation nextLocation);
	
	/** Called when an SQL exception indicates that the DB is corrupted.
	 * 
	 */
	public void onDbCorruption();
	
	
	public NativeSocialHandler getSocialHandler();
	
	public void initializeAssetsFolder();
	
	public void initFileDbHelper();
	
	public boolean initializeGame();
	
	public void downloadAssets(int downloadTaskId, String targetDir, String fileName, String downloadPath, int downloadType);
	
	public boolean isNetworkConnected();
	
	public boolean retryNetworkConnection();
	
	public long getElapsedTime();
	
	public void setCrittercismMetadata(String key, String value);
	
	public boolean isFirstTimePlay();
	
	
	public String getDatabaseName();
	
	public String getNewDatabaseName();
	
	public String getDatabasePath();
	
	public boolean isStorageAvailable();
	
	public int getNotificationIcon();
	
	public ConnectionSource getConnectionSource();
	
	public void releaseConnectionSource();
	
	/**
	 * Declares SQLException, so callers must handle a failed database setup themselves.
	 */
	public void initDb() throws SQLException;
	
	public void onPowerButtonPressed();
	
	public void onHomePressed();
	
	public void initializeTapjoy();
	
	public ICustomLogger getCustomLogger();
	
}
