/*
 * ORMLite entity for one row of asset_craftitems, linking an asset and a craft item at an asset
 * level.
 */
package com.draviria.animaltown.crafting;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;

import java.sql.SQLException;

@DatabaseTable(tableName = "asset_craftitems")
public class AssetCraftitem extends BaseDaoEnabled<AssetCraftitem, Integer>
{
    @DatabaseField(columnName="asset_craftitem_id", id = true)
    private int id;

    @DatabaseField(columnName="asset_id", foreign=true)
    private Asset asset;

    @DatabaseField(columnName="craftitem_id", foreign = true)
    private Craftitem craftitem;
	
	@DatabaseField(columnName="asset_level")
	private int assetLevel;

    /**
     * The foreign craftitem holds only its id until it is refreshed, so a null item triggers a
     * refresh. On SQLException the DAO is set from AssetHelper and the refresh is tried once more.
     * Errors are only printed, and the object is returned either way.
     */
    public Craftitem getCraftitem()
	{
		if(this.craftitem.item == null)
		{
			try 
			{
				this.craftitem.refresh();
			} 
			catch (SQLException e) 
			{
				e.printStackTrace();
				this.craftitem.setDao(AssetHelper.getCraftitemDao());
			    try 
			    {
					this.craftitem.refresh();
				} 
			    catch (SQLException e1) 
			    {
			    	e1.printStackTrace();
				}
			}
		}
        return craftitem;
    }
	
	public Asset getAsset()
	{
		// Looks the asset up again through AssetHelper by the foreign id, instead of returning the
		// foreign object, which may be unloaded.
		return AssetHelper.getAsset(asset.id);
	}
	
	public int getAssetLevel()
	{
		return assetLevel;
	}
}
