/*
 * Parses a JSON promo feed into PromoObj items. When at least one item is parsed, it records the
 * current day as the promo update day and stores the items through PromoItemDAO. Any exception,
 * from parsing or storage, is logged, and whatever list was built so far is returned.
 */
package com.britelin.vidplay.common.utils;

import android.app.Activity;

import com.britelin.vidplay.db.PromoItemDAO;
import com.britelin.vidplay.item.PromoObj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParsingUtils {
	public static List<PromoObj> parsePromoItemList(String data, Activity context)
	{  
	    List<PromoObj> items = new ArrayList<PromoObj>();  
	    
	    try 
	    {
	    	JSONObject jsonObject = new JSONObject(data);
	    	JSONArray jItemArr = jsonObject.getJSONArray("promo");
	    	int lengthJsonArr = jItemArr.length();  
	    	
	    	for (int i = 0; i < lengthJsonArr; i++) 
	        {  
	    		JSONObject jsonChildNode = jItemArr.getJSONObject(i);
	    		// "u", "t", "pre" and "img" are required, and a missing key throws, so a partial
	    		// list is returned without the storage steps.
	    		String url = jsonChildNode.getString("u");  
	    		String title = jsonChildNode.getString("t");  
	    		String premium = jsonChildNode.getString("pre");  
	    		String image = jsonChildNode.getString("img");  
	    		String description = "";
	    		// "desc" is optional and defaults to an empty string.
	    		if(jsonChildNode.has("desc")){
	    			description = jsonChildNode.getString("desc");
	    		}
                 
	    		PromoObj tmp = new PromoObj();  
	    		tmp.setTitle(title.trim());  
	    		tmp.setUrl(url);  
	    		tmp.setPremium(premium);  
	    		tmp.setImg(image);   
	    		tmp.setDescription(description);
	    		
	    		items.add(tmp);  
	    	}  
	    	if(!items.isEmpty()){
	    		// An empty "promo" array skips this, leaving the stored day and database
	    		// unchanged.
	    		PreferenceUtils.commitPromoDataUpdatedDay(context, Utils.getCurrentDay());
	    		//DB related
	    		PromoItemDAO promoDao = new PromoItemDAO(context);
	    		
	    		// Existing rows are updated against the new list before the new items are
	    		// inserted.
	    		promoDao.updateOldInstallAppStatus(items);
	    		promoDao.insertPromoItems(items);
	    	}
	    	   
	    }
	    catch (Exception e) 
	    {
	    	MyLog.Log(""+e);  
	    }  
	    return items;  
	}
}
