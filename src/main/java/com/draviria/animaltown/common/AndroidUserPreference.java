/*
 * Supplies key-value preferences stored in Android SharedPreferences, with a database table as a
 * second source, and also holds device and app details. A read checks SharedPreferences first.
 * When the key is absent there, getPreference looks up a PersistentUserPreference row by that key,
 * and a row that is found is copied into SharedPreferences, so later reads of the key skip the
 * database. Device details are filled in one pass by initializeUserPreferences and are then
 * returned by plain getters, several of which turn spaces into underscores. getInstance keeps one
 * shared instance.
 */
package com.draviria.animaltown.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.j256.ormlite.dao.Dao;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.db.PersistentUserPreference;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.sql.SQLException;

public class AndroidUserPreference implements UserPreference {

	/**
	 * Every put and get goes through this one private preferences file.
	 */
	private static String SHARED_PREFS_NAME = "generalPreferences";
	
	private Context context;
	private String email;
	private String deviceId;
	private String appVersion;
	private String connectionDetails;
	private String packageName;
	private int sdkVersion;
	private String deviceManufacturer;
	private String deviceModel;
	private String carrierName;
	private String releaseVersion;
	private String androidId;
	
	public AndroidUserPreference(Context context)
	{
		this.context = context;
	}
	private static AndroidUserPreference userPreference;
	/**
	 * The context is used only when a new instance is built. A later call with a different context
	 * gets the existing instance unless isReregister is true, which replaces it.
	 */
	public static synchronized AndroidUserPreference getInstance(boolean isReregister,Context context)
	{
		if(userPreference == null || isReregister)
			userPreference = new AndroidUserPreference(context);
		return userPreference;
	}
	@Override
	public void put(String key, String value) 
	{
		// commit() writes synchronously, so a read straight after this call sees the new value.
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
        EventLogger.PREFERENCES.debug("Added String Pref Value for " + key + " : " + (value==null?"NULL":value));
	}

	@Override
	public void put(String key, boolean value) 
	{
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
        EventLogger.PREFERENCES.debug("Added Boolean Pref Value for " + key + " : " + (value));
	}
	
	/**
	 * Opens the helper, reads one row by primary key and releases the helper in finally, on
	 * success and on error alike. It returns null when ORMLite finds no row or when the query
	 * throws SQLException.
	 */
	private PersistentUserPreference getPreference(String key) {
	    FileDbHelper databaseHelper = FileDbHelper.getHelper(context, AndroidUserPreference.class);
	    try {
            Dao<PersistentUserPreference, String> dao = AssetHelper.getDao(databaseHelper.getConnectionSource(), PersistentUserPreference.class);
	        return dao.queryForId(key);
	    } catch (SQLException e) {
	        EventLogger.PREFERENCES.error("Error getting pref for : " + key,e);
	    }finally {
	        FileDbHelper.releaseHelper(AndroidUserPreference.class);
        }
        return null;
	}

	@Override
	public void addUnprocessedTransaction(String orderId, String lProductId, String lDeveloperPayload) {
	}

	@Override
	public void removeProcessedTransaction(String orderId) {
	}
	
	@Override
	public String getString(String key, String defaultValue) 
	{
	    String value = null;
	    try {
	        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	        // The database is consulted only for keys SharedPreferences does not hold yet. A key
	        // that exists with any value, even an empty string, never reaches it.
	        if(!prefs.contains(key))	{
	            PersistentUserPreference preference = getPreference(key);
	            if(preference != null) {
	                // Android treats putString with null as a removal, so a row whose value is
	                // null leaves the key absent, and defaultValue is returned.
	                put(key, preference.value);
	            }
	        }
	        // The key was committed synchronously just above, so this read sees the copied value.
	        value = prefs.getString(key, defaultValue);
	        EventLogger.PREFERENCES.debug("Pref Value for " + key + " : " + (value==null?"NULL":value));
	    }catch(Exception e) {
            e.printStackTrace();
            value = defaultValue;
        }
	    return value;
	}

	@Override
	public String getString(String key) 
	{
		 return getString(key, null);
	}
	
	@Override
	public boolean getBoolean(String key, boolean defaultValue) 
	{
	    boolean value = false;
	    try {
    		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    		if(!prefs.contains(key))
    		{
    		    PersistentUserPreference preference = getPreference(key);
    	        if(preference != null) {
    	            put(key, preference.bvalue);
    	        }
    			
    		}
    		// If the key holds a String, getBoolean throws ClassCastException, which the catch
    		// below turns into defaultValue.
    		value = prefs.getBoolean(key, defaultValue);
    		EventLogger.PREFERENCES.debug("Pref Value for " + key + " : " + (value));
	    }catch(Exception e) {
            e.printStackTrace();
            value = defaultValue;
        }
	   return value;
	}

	@Override
	public boolean getBoolean(String key) 
	{
		return getBoolean(key, false);
	}
	
	@Override
	public String getPrimaryEmail() 
	{
		return this.email;
	}
	public void setEmail(String email) 
	{
		this.email = email;
	}
	@Override
	public String getDeviceId() 
	{
		return this.deviceId;
	}
	public void setDeviceId(String deviceId) 
	{
		this.deviceId = deviceId;
	}
	@Override
	public String getAppVersion() 
	{
		return this.appVersion;
	}
	public void setAppVersion(String app_version) 
	{
		this.appVersion = app_version;
	}
	@Override
	public String getConnectionDetails() 
	{
		// Needs setConnectionDetails to have run first, as do the other getters here that call
		// replace, since replace is called on the stored field.
		return this.connectionDetails.replace(" ", "_");
	}
	public void setConnectionDetails(String details) 
	{
		this.connectionDetails = details;
	}
	@Override
	public String getPackageName() 
	{
		return this.packageName;
	}
	public void setPackageName(String packageName) 
	{
		this.packageName = packageName;
	}
	@Override
	public int getSdkVersion() 
	{
		return this.sdkVersion;
	}
	public void setSdkVersion(int version) 
	{
		this.sdkVersion = version;
	}
	@Override
	public String getDeviceManufacturer() 
	{
		return this.deviceManufacturer.replace(" ", "_");
	}
	public void setDeviceManufacturer(String manufacturer) 
	{
		this.deviceManufacturer = manufacturer;
	}
	@Override
	public String getDeviceModel() 
	{
		return this.deviceModel.replace(" ", "_");
	}
	public void setDeviceModel(String deviceModel) 
	{
		this.deviceModel = deviceModel;
	}
	@Override
	public String getCarrierName() 
	{
		return this.carrierName.replace(" ", "_");
	}
	public void setCarrierName(String carrierName) 
	{
		this.carrierName = carrierName;
	}
	@Override
	public String getReferrerDetails(String key) 
	{
		 // An absent key yields "organic". A stored value of "play store" comes back as
		 // "play_store".
		 return getString(key, "organic").replace(" ", "_");
	}

	public String setReleaseVersion(String version) 
	{
		this.releaseVersion = version;
		return Build.VERSION.RELEASE;
	}
	
	@Override
	public String getReleaseVersion() 
	{
		return releaseVersion;
	}
	private void setCountry(String country) 
	{
		// Writes to the same key that getUserLocation reads.
		put("kiwi_country_name_007", country);
	}
	@Override
	public String getUserLocation()
	{
		// An empty string is returned when no country has been stored, either locally or in the
		// database.
		String userLocation = getString("kiwi_country_name_007", "");
		return userLocation.replace(" ", "_");
	}
	@Override
	public String getAndroidId() 
	{
		return this.androidId;
	}
	private void setAndroidId(String android_id){
		
		this.androidId = android_id;
	}
	
	/**
	 * Must run before the device getters are used, because they return whatever these setters
	 * stored.
	 */
	public void initializeUserPreferences(Activity activity)
	{
		setEmail(Utilities.getMailId(activity));
		setDeviceId(Utilities.getDeviceId(activity));
		setAppVersion(Utilities.getAppVersion(activity));
		setConnectionDetails(Utilities.getConnectionDetails(activity));
		setPackageName(activity.getApplicationContext().getPackageName());
		setSdkVersion(Utilities.getSdkVersion());
		setReleaseVersion(Utilities.getReleaseVersion());
		setDeviceManufacturer(Utilities.getDeviceManufacturerDetails());
		setDeviceModel(Utilities.getDeviceModel());
		setCarrierName(Utilities.getCarrierDetails(activity));
		setAndroidId(Utilities.getAndroidID(activity));
	}

}
