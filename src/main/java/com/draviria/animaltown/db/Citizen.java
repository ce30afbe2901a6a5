package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of citizens: an animal that comes to live in the town.
 */
@DatabaseTable(tableName = "citizens")
public class Citizen extends BaseDaoEnabled<Citizen, String> {

    @DatabaseField(columnName = "citizen_id", id = true)
    public String id;

    @DatabaseField
    public String name;

    public Citizen() {
    }
}
