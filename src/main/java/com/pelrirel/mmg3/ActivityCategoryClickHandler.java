/*
 * Routes clicks from the category screen's back, list, second list, grid and menu buttons to the
 * activity. Each clicked view is matched by reference against the buttons the activity returns. A
 * shared ignore-clicks flag on the activity is set while one click is handled and cleared
 * afterwards.
 */
package com.pelrirel.mmg3;

import android.util.Log;
import android.view.View;

public class ActivityCategoryClickHandler implements View.OnClickListener{
	
	private ActivityCategory cApp = null;
	private String logKey = "App";
	private boolean LOGGING = false;
	
	public ActivityCategoryClickHandler(ActivityCategory CApp){
		LOGGING = AppConfig.LOGGING;
		cApp = CApp;
	}
	
	private void Log(String s){
		if(LOGGING){
			Log.i(logKey, s);
		}
	}
	
	private void LogError(Exception e){
		if(LOGGING){
			e.printStackTrace();
		}
	}
	  
	@Override
	public void onClick(View v) {
		try{
			// A click that arrives while the flag is set does nothing.
			if(!cApp.GetIgnoreClicks()){
				cApp.SetIgnoreClicks(true);
				
				if(cApp.GetBackBtn() == v){
					// If both the clicked view and the button are null, the reference test above
					// passes, but this check stops any action.
					if(v != null && cApp.GetBackBtn() != null){
						Log("IsPortrait: "+cApp.GetIsPortrait()+" DisplayMode: "+cApp.GetDisplayMode());
						cApp.BackUpState();
					}
				}else if(cApp.GetListBtn() == v){
					if(v != null && cApp.GetListBtn() != null){
						Log("List button clicked.");
						cApp.SetMode(ViewMode.LIST);
					}
				}
				
				else if(cApp.GetList2Btn() == v){
					if(v != null && cApp.GetList2Btn() != null){
						Log("List 2 button clicked.");
						cApp.SetMode(ViewMode.LIST_2);
					}
				}
				
				
				else if(cApp.GetGridBtn() == v){
					if(v != null && cApp.GetGridBtn() != null){
						Log("Grid button clicked.");
						cApp.SetMode(ViewMode.GRID);
					}
				}
				
				
				else if(cApp.GetMenuBtn() == v){
					if(v != null && cApp.GetMenuBtn() != null){
						Log("Posts button clicked.");
						cApp.openOptionsMenu();
					}
				}
				
			}//IF
		}catch(Exception ex){
			LogError(ex);
		}
		
		// This sits after the try/catch, so the flag is cleared even when a handler threw. It also
		// runs when the click was ignored.
		cApp.SetIgnoreClicks(false);
	}//onClick

}//CLASS
