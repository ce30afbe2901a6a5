/*
 * Prepares the game's SQLite database at startup and hands out the shared ORMLite helper for it.
 * init first opens any old database file at the new version, so that onUpgrade can read the market
 * version, preferences and pending downloads into static fields. If the old file was upgraded, or
 * no old file exists, init creates the new file and copies the bundled asset database over it. It
 * then gets the shared helper from OpenHelperManager and writes the saved user data back.
 * Lifecycle events and caught exceptions are appended to the static dbEventList, and a failed init
 * calls itself again up to a fixed limit.
 */
package com.draviria.animaltown.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PendingDownload;
import com.draviria.db.PersistentUserPreference;
import com.draviria.lostisland.AndroidGame;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FileDbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Counts recursive retries of init, back to 0 once init succeeds. A failure with this above 1
     * is rethrown, so init makes at most three attempts.
     */
    private static int retryCount = 0;
    /**
     * Lets init open a file of any name and version outside OpenHelperManager's shared instance;
     * it is used for the old-file version check and for creating the empty new file.
     */
    private FileDbHelper(Context context, String databaseName, int databaseVersion)
    {
        super(context, databaseName, null, databaseVersion);
    }
    //Constructor used by OpenHelperManager
    public FileDbHelper(Context context)
    {
        super(context, NEW_GAME_DATABASE_NAME, null, 1);
    }

    /**
     * Each call builds a new helper that OpenHelperManager does not track, so the caller must
     * close it; init closes both helpers it creates this way.
     */
    private static synchronized FileDbHelper getHelper(Context context, String databaseName, int databaseVersion) {
        return new FileDbHelper(context, databaseName, databaseVersion);
    }

    /*
     * We'll be using OpenHelperManager's getHelper to get the connection..
     * Should be managed by the client code using the helper
     */
    public static synchronized <T> FileDbHelper getHelper(Context context, Class<T> askingClass) {
        // OpenHelperManager builds its shared instance with the public constructor, so this always
        // opens NEW_GAME_DATABASE_NAME at version 1; each call should be matched by releaseHelper.
        FileDbHelper helper = OpenHelperManager.getHelper(context, FileDbHelper.class);
        EventLogger.DATABASE.info(askingClass.getSimpleName() + " :: Getting the helper.." + helper);
        return helper;
    }

    public static <T> void releaseHelper(Class<T> releasingClass) {
        EventLogger.DATABASE.info(releasingClass.getSimpleName() + " :: Releasing the helper..");
        OpenHelperManager.releaseHelper();
    }

    public enum DbEvent {
        VERSION_UPDATE_CHECK, VERSION_UPDATED, USER_DATA_COPY_TO_NEW_DB, OPEN, UPGRADE, CREATE, BEFORE_DB_HELPER_INIT, AFTER_DB_HELPER_INIT, CLOSE
    }

    /**
     * Shared log of DbEvent values, strings and exceptions, in the order they happen; nothing here
     * clears it, so entries pile up across retries.
     */
    public static List<Object> dbEventList = new ArrayList<Object>();

    public static final int NEW_DATABASE_VERSION = 1;
    public static String APK_DATABASE_NAME_AS_DB = "KiwiGame.db";
    public static String APK_DATABASE_NAME_AS_MP3 = "KiwiGame.mp3";
    public static String APK_DATABASE_NAME = APK_DATABASE_NAME_AS_DB;
    public static int OLD_DATABASE_VERSION = 0;
    /**
     * With version 1 this is "brightwood1.sqlite", which is the file the asset database is copied
     * into.
     */
    public static String NEW_GAME_DATABASE_NAME = getDbVersionFileName(NEW_DATABASE_VERSION);
    /**
     * Takes the value APK_DATABASE_NAME has when the class loads ("KiwiGame.db"); later changes to
     * APK_DATABASE_NAME in copyDataBase do not change it.
     */
    public static String OLD_GAME_DATABASE_NAME = APK_DATABASE_NAME;
    public static String[] OLD_GAME_DATABASE_NAMES = new String[] {
            APK_DATABASE_NAME, "brightwood.sqlite"
    };
    /**
     * Set by onUpgrade during init's version check. init clears it first, except on a retry: the
     * attempt that upgraded the old file leaves it current, so the retry keeps the flag to copy
     * and restore again.
     */
    public static boolean dbUpgraded = false;

    /**
     * Filled by populateUserDataFromOldDb during onUpgrade and read by populateUserDataIntoNewDb;
     * both stay null if reading fails on the first run.
     */
    private static List<PersistentUserPreference> preferenceList = null;
    private static List<PendingDownload> pendingDownloadList = null;

    /**
     * Market version read from the old file; 0 means none was read.
     */
    private static int marketVersion = 0;

    public static String getDbVersionFileName(int dbVersion) {
        return "brightwood" + dbVersion + ".sqlite";
    }


    @Override
    public void close() {
        // The DAO cache is cleared even when the helper is not open, so DAOs tied to this
        // connection are not handed out again after close.
        DaoManager.clearCache();
        if(isOpen()) {
            EventLogger.DATABASE.info("closing the current helper..");
            super.close();
            dbEventList.add(DbEvent.CLOSE);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource)
    {
        dbEventList.add(DbEvent.CREATE);
        try {
            EventLogger.DATABASE.info("onCreate of database name = " + sqLiteDatabase.getPath() + "  & db.getVersion() = " + sqLiteDatabase.getVersion());
            // SQLiteOpenHelper calls this for a file with no schema version yet, such as the empty
            // new file that init opens.
            GenericDbHelper.createSchema(connectionSource);
        }
        catch (SQLException sqle)
        {
            dbEventList.add(sqle);
            EventLogger.DATABASE.error("Can't create database", sqle);
            // onCreate cannot throw the checked SQLException, so it is wrapped in the unchecked
            // DbException.
            throw new DbException(sqle);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        dbEventList.add(DbEvent.UPGRADE);
        EventLogger.INIT_DATABASE.info("onUpgrade of the database = "+db.getPath()+"  from oldVersion="+oldVersion+"  to newVersion= "+newVersion+ " -- db.getVersion() = " + db.getVersion());
        // For example, an old file at version 0 opened with NEW_DATABASE_VERSION 1 sets the flag.
        // User data is then read through this helper's connectionSource, which still points at the
        // old file.
        dbUpgraded = (newVersion > oldVersion);
        if(dbUpgraded)
            populateUserDataFromOldDb();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        dbEventList.add(DbEvent.OPEN);
        EventLogger.DATABASE.info("onOpen of the database = "+db.getPath() + "  & db.getVersion() = " + db.getVersion());
    }

    public static FileDbHelper init(AndroidGame context) {
        if (retryCount == 0) dbUpgraded = false;
        FileDbHelper newHelper = null;

        try {
            // The file is opened read-only, so a missing old database is reported as absent and is
            // not created.
            boolean dbExist = checkDataBase(context, OLD_GAME_DATABASE_NAME);

            if(dbExist) {
                dbEventList.add(DbEvent.VERSION_UPDATE_CHECK);
                // Opening the old db with the new version triggers onUpgrade when it is older
                FileDbHelper oldHelper = getHelper(context, OLD_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
                oldHelper.getWritableDatabase();
                oldHelper.close();
            }

            // If the old file is already at version 1, no upgrade happens, and the existing new
            // file is used without a fresh copy.
            if(dbUpgraded || !dbExist) {
                dbEventList.add(DbEvent.VERSION_UPDATED);
                EventLogger.INIT_DATABASE.info("database version is updated..");
                newHelper = getHelper(context, NEW_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
                try {
                    // Opening the new file first makes the databases directory and the file exist
                    // before copyDataBase writes over them.
                    newHelper.getReadableDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                    SQLiteDatabase.openDatabase(context.getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
                } finally {
                    newHelper.close();
                }

                try {
                    copyDataBase(context);
                }
                catch (IOException ioe) {
                    dbEventList.add(ioe);
                    // The partly written file is deleted, so the next attempt starts from a fresh
                    // copy.
                    context.deleteDatabase(NEW_GAME_DATABASE_NAME);
                    throw ioe;
                }
            }
            newHelper = getHelper(context, AndroidGame.class);
            // AssetHelper's DAO lookups use this connection, which from here on is the shared
            // helper on the copied file.
            AssetHelper.setConnectionSource(newHelper.getConnectionSource());
            if(dbUpgraded) {
                // Writes the user data saved from the old file into the new file through this
                // helper's connection.
                newHelper.populateUserDataIntoNewDb();
                dbEventList.add(DbEvent.USER_DATA_COPY_TO_NEW_DB);
            }
            // The counter is reset only after a full pass succeeds, so the attempts of one init
            // call share the limit.
            retryCount = 0;
        } catch (Exception e) {
            dbEventList.add(e);

            EventLogger.INIT_DATABASE.error("Exception while updating the db..", e);
            if(retryCount > 1)
                throw new DbException(e);
            // The shared helper reference is released before retrying, so the recursive attempt
            // gets it again from OpenHelperManager.
            releaseHelper(FileDbHelper.class);
            retryCount ++;
            newHelper = init(context);
        }
        return newHelper;
    }


    /**
     * Releases the shared helper, deletes the new file so a later init rebuilds it from assets,
     * and always ends by throwing DbException.
     */
    public static void onCorruption(Context context) {
        dbEventList.add("Db is corrupt");
        OpenHelperManager.releaseHelper();
        context.deleteDatabase(NEW_GAME_DATABASE_NAME);
        throw new DbException("Db Sanity Failed");
    }

    /**
     * Returns true only if the file opens read-only. A missing or unreadable file throws
     * SQLiteException, which is logged and treated as absent.
     */
    private static boolean checkDataBase(Context context, String dbName) {
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase
                    (context.getDatabasePath(dbName).getAbsolutePath(),
                            null,
                            SQLiteDatabase.OPEN_READONLY);
        }
        catch (SQLiteException e) {
            dbEventList.add(e);
            EventLogger.INIT_DATABASE.error("Unable to open the database", e);
        }
        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private static void copyDataBase(Context gameContext) throws IOException
    {

        if( ServerConfig.COPY_DATABASE_TO_SDCARD)
        {
            // In this branch only the asset name is switched to the .mp3 one; no bytes are written
            // here.
            APK_DATABASE_NAME = APK_DATABASE_NAME_AS_MP3;
        }
        else
        {
            try {
                if(ServerConfig.LOAD_DB_AS_MP3)
                    APK_DATABASE_NAME = APK_DATABASE_NAME_AS_MP3;

                //Open your local db as the input stream
                InputStream myInput = gameContext.getAssets().open(Config.DATA_PATH + APK_DATABASE_NAME);

                String outFileName = gameContext.getDatabasePath(NEW_GAME_DATABASE_NAME).getAbsolutePath();

                //Open the empty db as the output stream
                OutputStream myOutput = new FileOutputStream(outFileName);

                //transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((length = myInput.read(buffer))>0){
                    myOutput.write(buffer, 0, length);
                }

                //Close the streams
                myOutput.flush();
                myOutput.close();
                myInput.close();

                EventLogger.INIT_DATABASE.info("New db " + outFileName + " successfully copied....");
            }catch(Exception ex) {
                ex.printStackTrace();
                if(KiwiGame.deviceApp != null) {
                    KiwiGame.deviceApp.getCustomLogger().log("LOAD_DB_AS_MP3", ServerConfig.LOAD_DB_AS_MP3?"true":"false");
                    KiwiGame.deviceApp.getCustomLogger().handleException(ex, LogEventType.DATABASE_COPY_ERROR);
                }
                // Only a failed .mp3 attempt gets a fallback. A failure on the .db asset becomes
                // an IOException, which init handles by deleting the new file and rethrowing.
                // Because the flag is set to false before the recursive call, the fallback runs at
                // most once.
                if(!ServerConfig.LOAD_DB_AS_MP3)
                    throw new IOException("ERROR while copying DB");
                //Retry with the .db asset
                ServerConfig.LOAD_DB_AS_MP3 = false;
                APK_DATABASE_NAME = APK_DATABASE_NAME_AS_DB;
                copyDataBase(gameContext);
            }
        }
    }

    //This will read user data from the old database
    private void populateUserDataFromOldDb() {
    	try
         {
        	 // Runs during onUpgrade, so connectionSource here reads the old file.
        	 marketVersion = MarketVersion.getMarketVersion(connectionSource);
        	preferenceList = AssetHelper.getDao(connectionSource, PersistentUserPreference.class).queryForAll();
        	pendingDownloadList = AssetHelper.getDao(connectionSource, PendingDownload.class).queryForAll();
            EventLogger.INIT_DATABASE.info("User Data copied from the old database....");
        }
        catch(SQLException sqle)
        {
            dbEventList.add(sqle);
            // On failure, fields not yet assigned keep their previous values, which are null or 0
            // on the first run.
            EventLogger.INIT_DATABASE.error("Failed to copy User Data from the old db",sqle);
        }
    }

    //This will write to new database
    private void populateUserDataIntoNewDb() {
    	try
         {
        	int dbMarketVersion = MarketVersion.getMarketVersion(connectionSource);
            // Both values must be above 0 for the lower one to be used; otherwise whichever is
            // non-zero is used. Examples: saved 5 and file 3 give 3; saved 0 and file 3 give 3;
            // saved 5 and file 0 give 5; both 0 write nothing.
            int minMarketVersion = Math.min(marketVersion, dbMarketVersion);
            if(minMarketVersion == 0)
            	minMarketVersion = dbMarketVersion;
            if(minMarketVersion == 0)
            	minMarketVersion = marketVersion;
            if(minMarketVersion > 0)
            {
            	MarketVersion.updateMarketVersion(minMarketVersion);
            	EventLogger.INIT_DATABASE.info("Current Market Version Copied : " + minMarketVersion);
                dbEventList.add("CURRENT MARKET VERSION : " + minMarketVersion);
            }

        	// The preferences table is cleared even when preferenceList is null, whereas the
        	// pending downloads table is cleared only when there are saved downloads.
        	GenericDbHelper.clearTable(connectionSource, PersistentUserPreference.class);
        	if(preferenceList != null){
	        	for(PersistentUserPreference preference: preferenceList)
	        	{
	        		// BaseDaoEnabled.create uses the entity's own DAO, so each entity is bound to
	        		// a DAO on the new file before it is inserted.
	        		preference.setDao(AssetHelper.getDao(connectionSource, PersistentUserPreference.class));
	        		preference.create();
	        	}
                EventLogger.INIT_DATABASE.info("User Preferences copied into new db....");
        	}
        	if(pendingDownloadList != null){
	        	GenericDbHelper.clearTable(connectionSource, PendingDownload.class);
	        	for(PendingDownload pendingDownload: pendingDownloadList)
	        	{
	        		pendingDownload.setDao(AssetHelper.getDao(connectionSource, PendingDownload.class));
	        		pendingDownload.create();
	        	}
                EventLogger.INIT_DATABASE.info("Pending Downloads copied into new db....");
        	}
        }
        catch(SQLException sqle)
        {
            dbEventList.add(sqle);
            EventLogger.INIT_DATABASE.error("Failed to copy User Preferences and Pending Downloads to the new db",sqle);
        }
    }	

    /**
     * Unchecked wrapper for database failures; the constructor without a message chains the cause
     * through initCause.
     */
    private static class DbException extends RuntimeException {
        private DbException(Exception ex) {
            super();
            initCause(ex);
        }

        private DbException(String message) {
            super(message);
        }
    }
}
