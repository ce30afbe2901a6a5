// The maker's shared library: a setting kept in the game database (the older preference store).
package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "user_preferences")
public class PersistentUserPreference extends BaseDaoEnabled<PersistentUserPreference, String> {
    @DatabaseField(columnName = "user_preference_id", id = true)
    public String id;
    @DatabaseField(columnName = "value")
    public String value;
    @DatabaseField(columnName = "bvalue")
    public boolean bvalue;

    public PersistentUserPreference() {
    }
}
