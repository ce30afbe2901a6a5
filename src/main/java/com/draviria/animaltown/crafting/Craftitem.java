/*
 * Maps one row of the craftitems table through ORMLite: a product id, a craft duration and three
 * required item ids, each with a quantity. getQuantity and getRequiredGameItems turn those slots
 * into amounts for the crafting UI.
 */
package com.draviria.animaltown.crafting;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "craftitems")
public class Craftitem extends BaseDaoEnabled<Craftitem, String>
{
	@DatabaseField(columnName = "craftitem_id", id = true)
	public String id;
	
	/**
	 * Product id; one ending in collectable names a collectable, otherwise a resource.
	 */
	@DatabaseField
    public String item;
	
	/**
	 * CraftPopup.getTimeText reads this value as seconds.
	 */
	@DatabaseField(columnName = "craft_duration")
	public int craftDuration;
    
    @DatabaseField(columnName = "req_item1")					 
    public String reqItem1;
    
    @DatabaseField(columnName = "req_item1_quantity")
    private int reqItem1Quantity;
    
    @DatabaseField(columnName = "req_item2")					 
    public String reqItem2;
    
    @DatabaseField(columnName = "req_item2_quantity")					 
    private int reqItem2Quantity;
    
    @DatabaseField(columnName = "req_item3")					 
    public String reqItem3;
    
    @DatabaseField(columnName = "req_item3_quantity")					 
    private int reqItem3Quantity;
    
    /**
     * Returns the quantity of the first slot whose id equals the argument, checking slots 1 to 3
     * in order, and 0 if none match; a null argument throws.
     */
    public int getQuantity(String requiredItem) {
    	return (requiredItem.equals(reqItem1))?reqItem1Quantity: (requiredItem.equals(reqItem2))?reqItem2Quantity:(requiredItem.equals(reqItem3))?reqItem3Quantity:0;
	}
    
    public boolean isCollectable() {
    	return item.endsWith("collectable");
    }
    
    /**
     * Always resolves all three slots, using Collectable.isCollectable to choose the lookup. Keys
     * are item objects, so if two slots resolve to equal keys, the later quantity replaces the
     * earlier one.
     */
    public Map<IGameItem, Integer> getRequiredGameItems() 
	{
		final Map<IGameItem, Integer> requiredItems = new HashMap<IGameItem, Integer>();
        if (Collectable.isCollectable(reqItem1)) 
        	requiredItems.put(Collectable.findById(reqItem1), reqItem1Quantity);
        else
        	requiredItems.put(DbResource.findById(reqItem1),reqItem1Quantity);
        
        if (Collectable.isCollectable(reqItem2)) 
        	requiredItems.put(Collectable.findById(reqItem2), reqItem2Quantity);
        else
        	requiredItems.put(DbResource.findById(reqItem2),reqItem2Quantity);
        
        if (Collectable.isCollectable(reqItem3)) 
        	requiredItems.put(Collectable.findById(reqItem3), reqItem3Quantity);
        else
        	requiredItems.put(DbResource.findById(reqItem3),reqItem3Quantity);
        
		return requiredItems;
	}
}
