/*
 * Lets the user tick ingredients from the full ingredient list and pass the ticked ids on to a
 * recipe search. Tick states live in the adapter's _checkMap, keyed by ingredient id. onCreate
 * fills it from the "checkMap" SharedPreferences file, then replaces it with the map from the
 * instance state if one was saved. onSaveInstanceState writes it back to both places. The delete
 * dialog empties the map and the preferences, and the Next button sends the ids whose value is
 * true to FindedReciepsActivity through the parent TabGroupActivity.
 */
package net.vellatix.android.japancuisine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vellatix.android.japancuisine.businesslogic.Ingredient;
import net.vellatix.android.japancuisine.common.AssistantAdapter;

public class AssistantActivity extends ListActivity{

	ListView _lv;
	SharedPreferences _prefs;
	AssistantAdapter _assistAdap;
	
	private final int DELETE_ALL_CHECKS = 31;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.assistant_activity);
	    
	    //Загружаем массив состояний CheckBox:
	    _prefs = getSharedPreferences("checkMap", MODE_PRIVATE);
	    MainActivity._tabContent.setBackgroundResource(R.drawable.background);
	    
	    _lv = getListView();        
	    
	    List<Ingredient> allIngreds = Ingredient.getAllIngredients(this);
        
	    _lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);          
	    _assistAdap = new AssistantAdapter(this,
            		R.layout.assistant_item, new ArrayList<Ingredient>(allIngreds));
        
	    Map<String, Boolean> prefsMap = (Map<String, Boolean>) _prefs.getAll();
	    for(String key : prefsMap.keySet())
	    {
	    	//Set the values into your Map;
	    	_assistAdap._checkMap.put(Integer.parseInt(key), _prefs.getBoolean(key, false));
	    }
	    // A map saved in the instance state replaces the one just filled from preferences as a
	    // whole, rather than being merged into it.
	    if(savedInstanceState != null)
	        if (savedInstanceState.containsKey ("checkMap"))
	        	_assistAdap._checkMap = (HashMap<Integer, Boolean>) savedInstanceState.getSerializable ("checkMap");
	     	
	    setListAdapter(_assistAdap); 
        
        Button del = (Button)findViewById(R.id.assist_del);
        del.setOnClickListener(new DelChecksListener());
        Button next = (Button)findViewById(R.id.assist_next);
        next.setOnClickListener(new NextButtListener());
	 }
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        HashMap<Integer, Boolean> chMap = _assistAdap._checkMap;
        outState.putSerializable ("checkMap", chMap);
        
        // Unticked entries are written as false too; keys no longer in the map keep their old
        // stored value, and only the delete dialog clears the whole file.
        if(chMap!=null & _prefs != null)
    	{
        	//We need an Editor object to make preference changes.
    		SharedPreferences.Editor editor = _prefs.edit();
        
    		for(Integer ch_key : chMap.keySet())
    		{
    			editor.putBoolean(ch_key.toString(), chMap.get(ch_key));
    		}
	 
    		//Commit the edits!
    		editor.commit();
    	}
        super.onSaveInstanceState(outState);
    }
	
	@Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog alert;
        
        if(id == DELETE_ALL_CHECKS){
            // Built on the assistant tab group's static context, which
            // AssistantTabGroupActivity.onCreate sets before starting this screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(AssistantTabGroupActivity._assistTabContext);
            builder.setMessage(R.string.clean_checked_ingridients)
            	   .setCancelable(false)
            	   .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            		   
        	            public void onClick(DialogInterface dialog, int id) {        	            		
        	            	((AssistantAdapter)_lv.getAdapter()).notifyDataSetChanged();
               				((AssistantAdapter)getListView().getAdapter())._checkMap.clear();		
               				// Clearing the preferences as well as the map means a later onCreate
               				// restores no ticks.
               				_prefs.edit().clear().commit();
        				}
        	        })
        	       .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
        	            public void onClick(DialogInterface dialog, int id) {
        	                 dialog.cancel();
        	            }
        	       });
            alert = builder.create();
        }
           
        else alert = null;
           
        return alert;
	}
	
	class DelChecksListener implements View.OnClickListener {
		public void onClick(View v) {	
				
				AssistantActivity.this.showDialog(DELETE_ALL_CHECKS);
				
    	}
    }
	
	class NextButtListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			ArrayList<Integer> lst = new ArrayList<Integer>();
			AssistantAdapter asAdap = (AssistantAdapter) getListView().getAdapter();
			// Only entries whose value is true are collected; their order follows the HashMap's
			// iteration, not the order of the list on screen.
			for(Integer key : asAdap._checkMap.keySet()){
				boolean check = asAdap._checkMap.get(key);
				if(check)
					lst.add(key);
			}
			
			Bundle bundle = new Bundle();
            bundle.putString("screen", "AssistantActivity");
            bundle.putIntegerArrayList("checkedIngreds", lst); //lst используется для поиска рецептов
			
			// getParent is cast to TabGroupActivity, so this screen must be hosted by one;
			// FindedReciepsActivity starts as a child of that group with the "screen" and
			// "checkedIngreds" extras.
			TabGroupActivity parent = (TabGroupActivity)getParent();
    		Intent intent = new Intent(AssistantActivity.this, FindedReciepsActivity.class);
    		intent.putExtras(bundle);
            parent.startChildActivity(FindedReciepsActivity.class.getName(), intent);
		}
		
	}
}
