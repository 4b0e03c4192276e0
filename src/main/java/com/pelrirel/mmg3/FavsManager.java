/*
 * Keeps the user's favourite backgrounds in one delimited string that is saved in the app's
 * private shared preferences. Rows are separated by "/" and hold comma-separated fields, with the
 * id first. A parallel list of ids answers membership checks. The constructor loads both. Add and
 * remove update the string and the list together, then write the string back at once.
 */
package com.pelrirel.mmg3;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class FavsManager {

	private ActivityCategory cApp = null;
	/**
	 * Format: id,rowId,name,version,downloads,rating per row, with rows joined by "/". The newest
	 * row comes first.
	 */
	private String favs = null;
	private ArrayList<String> bgroundIds = null;
	
	public FavsManager(ActivityCategory cp){
		cApp = cp;
		favs = "";
		bgroundIds = new ArrayList<String>(50);
		LoadFavs();
	}//CTOR
	
	public String GetFavsList(){
		return favs;
	}
	
	public boolean ContainsBgroundId(String id){
		boolean toReturn = false;
		if(bgroundIds != null){
			toReturn = bgroundIds.contains(id);
		}
		return toReturn;
	}
	
	public boolean RemoveBground(FragmentBgroundListData rowData){
		boolean toReturn = true;
		
		if(rowData != null){
			// Returns false, and leaves the stored string unchanged, for a null row or an id not
			// in the list.
			if(ContainsBgroundId(rowData.bgroundId)){
				//1. Loop through favs find the one to remove and remove.
				String[] rows = null;
				String[] cols = null;
				String res = "";
				rows = favs.split("/");
				int count = 0;
				// Rebuilds the string from the rows whose first field differs from the id, putting
				// "/" only between kept rows. For example, "7,5,B,1,2,3/12,3,A,1,10,4" with id 7
				// removed becomes "12,3,A,1,10,4".
				for(int i=0;i<rows.length;i++){
					if(rows[i] != null){
						cols = rows[i].split(",");
						if(cols[0] != null && cols[0].equals(rowData.bgroundId)){
							continue;
						}else{
							if(count == 0){
								res += rows[i];
							}else{
								res += "/"+rows[i];
							}
							count++;
						}
					}//IF
				}//FOR
				favs = res;
				bgroundIds.remove(rowData.bgroundId);
				//2. Stored the newly modified favorites.
				StoreFavs();
			}else{
				toReturn = false;
			}
		}else{
			toReturn = false;
		}
		
		return toReturn;
	}//RemoveBground
	
	private void StoreFavs(){
		//Store Favs
		SharedPreferences prefs = cApp.getSharedPreferences(cApp.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("favs", favs);
		// commit() writes synchronously before returning.
		edit.commit();
	}//StoreFavs
	
	public boolean AddBground(FragmentBgroundListData rowData){
		boolean toReturn = false;
		
		if(rowData != null){
			if(!ContainsBgroundId(rowData.bgroundId)){
				String tmp = ""+rowData.bgroundId+","+rowData.bgroundRowId+","+rowData.bgroundName+","+rowData.bgroundVersion+","+rowData.bgroundDownloads+","+rowData.bgroundRating;
				// Prepends the new row. With an empty favs this leaves a trailing "/", for example
				// "7,5,B,1,2,3/". split("/") drops the trailing empty piece when loading.
				favs = tmp + "/" + favs;
				bgroundIds.add(rowData.bgroundId);
				
				StoreFavs();

				toReturn = true;
			}
		}
		
		return toReturn;
	}//AddBground
	
	private void LoadFavs(){
		//1. Load Favs
		SharedPreferences prefs = cApp.getSharedPreferences(cApp.getPackageName(), Context.MODE_PRIVATE);
		favs = prefs.getString("favs", "");
		
		// Rebuilds the id list from the stored string's first fields. An id that repeats is added
		// only once.
		bgroundIds.clear();

		if(favs != null && !favs.equals("")){
			String[] rows = null;
			String[] cols = null;
			
			rows = favs.split("/");
			
			for(int i=0;i<rows.length;i++){
				if(rows[i] != null){
					cols = rows[i].split(",");
					if(!bgroundIds.contains(cols[0])){
						bgroundIds.add(cols[0]);
					}
				}
			}//FOR
		}//IF favs are good
		
	}//LoadFavs
	
}//CLASS
