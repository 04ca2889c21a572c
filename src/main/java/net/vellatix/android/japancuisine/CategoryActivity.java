/*
 * Lists the recipes of one category and, for the search entry, filters them by name. onCreate
 * reads "catId" and "catName" from the intent extras, loads the recipes with
 * Recipe.getRecipesByCatId and shows them in a RecipeAdapter. A catId of -1 also reveals the
 * search bar and wires its key, text and cancel listeners. Each search filters the list loaded in
 * onCreate, not the previous result, and shows the matches in a new adapter. A tapped row opens
 * RecipeActivity for the Recipe taken from the adapter currently shown.
 */
package net.vellatix.android.japancuisine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.vellatix.android.japancuisine.businesslogic.ReceipeStep;
import net.vellatix.android.japancuisine.businesslogic.Recipe;
import net.vellatix.android.japancuisine.common.RecipeAdapter;
import net.vellatix.android.japancuisine.project.ProjectManager;

public class CategoryActivity extends Activity {
	
	private ListView _lv;
	private TextView _tvUpper;
	private EditText _searchQuery;
	private List<Recipe> recipes;	
	
	public static ViewGroup _vGr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.setContentView(R.layout.category_activity);
        
		_vGr = (ViewGroup) findViewById(R.id.rcps_list);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();		

		// Without extras the category id stays 0 and the title stays empty.
		int cat_id = 0;
		String category_name = "";
		if(extras != null){
			cat_id = extras.getInt("catId");
			category_name = extras.getString("catName");
		}
		
		// Only the id -1 shows the search bar; for any other id _searchQuery stays null, which
		// ListItemClickListener checks before hiding the keyboard.
		if(cat_id==-1){
			//отобразить фон с searchBar:
			_vGr.setBackgroundResource(R.drawable.background_with_bar);
            // получение EditText на activity
		    _searchQuery = (EditText) findViewById(R.id.search_query);
		    //показать search bar
		    LinearLayout ll = (LinearLayout) findViewById(R.id.search_bar);
		    ll.setVisibility(View.VISIBLE);
            //Добавляем listener к EditText
			_searchQuery.setOnKeyListener(new SearchKeyListener());
			
			_searchQuery.addTextChangedListener(new TextChangeListener());
			
			//добавить кнопку отмены поиска:
			Button cancel = (Button)findViewById(R.id.cancel_search);
	    	cancel.setOnClickListener(new CancelButtListener());		
		}
		
		_tvUpper = (TextView) findViewById(R.id.upper_text_in_cat);
        _tvUpper.setText(category_name);

        recipes = Recipe.getRecipesByCatId(this, cat_id);
        _lv = (ListView) findViewById(android.R.id.list);
        _lv.setAdapter(new RecipeAdapter(this,
                       R.layout.recipe_list_item, recipes));
        _lv.setOnItemClickListener(new ListItemClickListener());
        
    }
	
	@Override
	public void onResume(){
		// Each resume sets the main tab content's background again.
		super.onResume();
		
	    //Установить главный фон всех категорий рецептов:
	    MainActivity._tabContent.setBackgroundResource(R.drawable.background);				    
	}
	
	/**
	 * Matching is a case-insensitive substring test on the name: "ROLL" finds "Salmon roll", and
	 * an empty query matches every recipe.
	 */
	private void searchReceipt(String query){
		
		List<Recipe> searched_recepts = new ArrayList<Recipe>(); 

		for(Recipe recCurrent : recipes)
		{
			if(recCurrent.getName().toLowerCase().contains(query.toLowerCase()))
			{
				searched_recepts.add(recCurrent);
			}
		}
		//обновляем список:
        _lv.setAdapter(new RecipeAdapter(this,
        		 					 R.layout.recipe_list_item, searched_recepts));
        _lv.refreshDrawableState();
        
        // An empty result shows the nothing-found background; otherwise the search-bar background
        // returns.
        if(searched_recepts.size()==0)
        	_vGr.setBackgroundResource(R.drawable.pred_searsh);
		else _vGr.setBackgroundResource(R.drawable.background_with_bar);
	}
		
	private class SearchKeyListener implements View.OnKeyListener {
		 
        //Обработка ключа Enter
        public boolean onKey(View v, int keyCode, KeyEvent event) {
        	
        	// onKey runs for both key-down and key-up of Enter, so the search and keyboard hiding
        	// happen twice; returning false leaves the event to the default handling.
        	if ((event.getKeyCode() ==  KeyEvent.KEYCODE_ENTER)  &&
        	    (v.getId() == R.id.search_query))  
        	{		
        		EditText txt = (EditText) v;
        		String query = txt.getText().toString().toLowerCase();
        		
        		searchReceipt(query);
		        //Скрываем клавиатуру при нажатии клавиши Enter
		        InputMethodManager imm = (InputMethodManager)getSystemService(
		                                             Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(_searchQuery.getWindowToken(), 0);
        	}
			return false;
        }
	}
	
	class TextChangeListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		   // Each text change filters again, so the list follows the query as it is typed and
		   // Enter only repeats the current filter.
		   searchReceipt(s.toString());		
		}	
	}

	public class CancelButtListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clearing the text fires onTextChanged and an empty-query search; onCreate(null) then
			// rebuilds the layout and reloads the recipes from the same intent.
			_searchQuery.setText("");
			
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(_searchQuery.getWindowToken(), 0);
			
			onCreate(null);
		}

	}
	
	private class ListItemClickListener implements AdapterView.OnItemClickListener {
	    
		public void onItemClick(AdapterView parent, View v,
	            					int position, long id) {		
	        
			// Resets the shared ProjectManager.scroll_pos_rec to 0 before a recipe is opened.
			ProjectManager.scroll_pos_rec = 0;
			
			if(_searchQuery!=null){
		        InputMethodManager imm = (InputMethodManager)getSystemService(
		                    							 Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(_searchQuery.getWindowToken(), 0);
			}
	        
	        // The Recipe is read from the current adapter, so after a search the position refers
	        // to the filtered list rather than to recipes.
	        Recipe selectedItem = (Recipe) _lv.getItemAtPosition(position);
	        RecipeActivity.open(CategoryActivity.this, selectedItem);
	    }
	}
}
