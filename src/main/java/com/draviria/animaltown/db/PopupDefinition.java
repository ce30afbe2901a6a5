package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of popup_definitions: the texts and announcer of a quest's introduction, keyed by quest
 * id.
 */
@DatabaseTable(tableName = "popup_definitions")
public class PopupDefinition extends BaseDaoEnabled<PopupDefinition, String> {

    @DatabaseField(columnName = "popup_definition_id", id = true)
    public String id;

    @DatabaseField
    public String title;

    @DatabaseField
    public String description;

    @DatabaseField(columnName = "announcer_image")
    public String announcerImage;

    public PopupDefinition() {
    }
}
