/*
 * Screen for adding a shopping-cart entry by hand. The user types a name, a quantity and a
 * measure. SaveIngredListener parses the quantity and looks up or creates the ingredient and
 * measure records through Ingredient and Measure. It then stores the entry through saveToCart and
 * closes the screen with onBackPressed; Cancel only hides the keyboard and closes. An empty name
 * shows a modal dialog built on CartTabGroupActivity's static context, so this activity has to run
 * after that tab group's onCreate has set it. The InputMethodManager fetched in onCreate is shared
 * by both listeners to hide the keyboard.
 */
package net.vellatix.android.japancuisine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.vellatix.android.japancuisine.businesslogic.Ingredient;
import net.vellatix.android.japancuisine.businesslogic.Measure;
import net.vellatix.android.japancuisine.common.Utils;

public class AddIngredToCartActivity extends Activity {

	private EditText _ingrNameTxt;
	private EditText _ingrQuantTxt;
	private EditText _ingrMeasureTxt;
	
	InputMethodManager _imm;
	
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog; any other id makes
	 * onCreateDialog return null.
	 */
	private final int EMPTY_INGRED_NAME_DIALOG = 11;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.setContentView(R.layout.add_to_cart);
		
		_imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		Button ok = (Button)findViewById(R.id.ok_edit_ingred);
		ok.setOnClickListener(new SaveIngredListener());
		Button cancel = (Button)findViewById(R.id.cancel_edit_ingred);
		cancel.setOnClickListener(new CancelIngredListener());
		
		_ingrNameTxt = (EditText) findViewById(R.id.edit_or_add_ingred_name);
		// Focus is requested from a posted Runnable so it runs after the view is attached and laid
		// out, not in the middle of onCreate.
		_ingrNameTxt.post(new Runnable(){
			public void run(){
				_ingrNameTxt.requestFocus();
			}
        });
		TextView tv_upper = (TextView) findViewById(R.id.upper_text_in_cat);
		tv_upper.setText(R.string.add_ingridient);
		
		_ingrQuantTxt = (EditText) findViewById(R.id.edit_or_add_ingred_quant);
		_ingrMeasureTxt = (EditText) findViewById(R.id.edit_or_add_ingred_measure);
	}

	@Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder;
        AlertDialog alert;
        
        if (id == EMPTY_INGRED_NAME_DIALOG) {
            // The builder takes the tab group's static context rather than this activity; that
            // field stays null until CartTabGroupActivity.onCreate has run.
            builder = new AlertDialog.Builder(CartTabGroupActivity._cartTabContext);
            builder.setMessage(R.string.set_ingridient_name)
                   .setCancelable(false)
                   .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	   
                    	 //Имитируем ожидание и ставим фокус на editText:
      	       			_ingrNameTxt.post(new Runnable(){
      	       				public void run(){
      	       				_ingrNameTxt.requestFocus();
      	       				}
      	       			});  	   
                       }
                   });
            alert = builder.create();

        }
           
        else alert = null;
           
        return alert;
	}

	class SaveIngredListener implements View.OnClickListener {
		public void onClick(View v) {
			
			boolean addToBD = true;
			String in_name = "";
			
			String ingr_name = _ingrNameTxt.getText().toString().trim();
			
            //Проверка кол-ва:
            String quant_from_user = _ingrQuantTxt.getText().toString().trim();
			int value = 0;
			// A quantity with a slash is read as a fraction: "3/4" gives numerator 3 and
			// denominator 4 for Utils.getQuantityFromFraction, while "3/" (no second part) or
			// "a/4" lands in the catch and becomes 1.
			if(quant_from_user.contains("/")){
				try{
					String[] data = quant_from_user.split("/");
					int numerator = Integer.parseInt(data[0]);
					int denominator = Integer.parseInt(data[1]);
					value = Utils.getQuantityFromFraction(numerator, denominator);
				}catch(NumberFormatException | ArrayIndexOutOfBoundsException e){
					value = 1;
				}
			}else{
				// Plain input is parsed as an integer; empty or non-numeric text such as "" or
				// "two" becomes 1.
				try{
				    value = Integer.parseInt(quant_from_user);
				}catch(NumberFormatException e){
					e.printStackTrace();
					value = 1;
				}
			}   
			
			//Проверка Name:
            long NEW_ING_ID = 0;
            // An empty name only shows the dialog and clears addToBD; the quantity and measure
            // steps below still run, but no cart entry is saved.
            if((ingr_name.length()==0)|(ingr_name.matches("\\s+"))){
            	showDialog(EMPTY_INGRED_NAME_DIALOG);
            	addToBD = false;
            }else{
            	in_name = ingr_name;            	
            	//проверить наличие Ingridient в таблице Ingredients:
            	//если такой Ingridient есть, то получить NEW_ING_ID:
            	if(!Ingredient.findIngredient(AddIngredToCartActivity.this, in_name)){            		
            		//добавить в таблицу Ingredients введённое значение и получить ингридиентID:
                	Ingredient ingrd = new Ingredient(-1, in_name);
                	NEW_ING_ID = Ingredient.addNewIngred(AddIngredToCartActivity.this, ingrd);				
            	}else{
            		// A name that findIngredient reports as present reuses that record's id;
            		// otherwise the id comes from addNewIngred, which is given an Ingredient built
            		// with id -1.
            		NEW_ING_ID = Ingredient.getIngredientByName(AddIngredToCartActivity.this, in_name).getId();
            	}
            	
            }          
			
            //Проверка Measure:
            String measure_from_user = _ingrMeasureTxt.getText().toString().trim();
            long NEW_MEASURE_ID = 0;
            Measure NEW_MEASURE;
            
            // A parsed quantity of 0 is raised to 1, so from here on value is never 0; negative
            // values are kept as they are.
            if (value == 0) value = 1;
            
            // With no measure text, a quantity of 1 or less stores a measure with empty notation
            // and reads it back by its new id, while 2 or more takes the measure stored under id
            // 8.
            if (((measure_from_user.length() == 0)|(measure_from_user.matches("\\s+")))){
            	if(value<2){
            		NEW_MEASURE_ID = Measure.addMeasure(AddIngredToCartActivity.this, new Measure(-1, measure_from_user, measure_from_user));
                    NEW_MEASURE = Measure.getMeasureById(AddIngredToCartActivity.this, NEW_MEASURE_ID);
            	}else{
            		NEW_MEASURE = Measure.getMeasureById(AddIngredToCartActivity.this, 8L);
            	}
            }else{
            	//проверить наличие Measure в таблице Measures:            	
            	if(!Measure.findMeasure(AddIngredToCartActivity.this, measure_from_user)){            		
            		//добавить в таблицу Measures введённое значение и получить measureID:            		
            		NEW_MEASURE_ID = Measure.addMeasure(AddIngredToCartActivity.this, new Measure(-1, measure_from_user, measure_from_user));
                    NEW_MEASURE = Measure.getMeasureById(AddIngredToCartActivity.this, NEW_MEASURE_ID);     
            	}else
            		NEW_MEASURE = Measure.getMeasureByNotation(AddIngredToCartActivity.this, measure_from_user);            		          	
            }
            
            Ingredient ingred;
            // Only a non-empty name reaches the cart; the ingredient id, narrowed from long to
            // int, is used both as the object's id and as its ingredient id.
            if(addToBD){
            	//добавить ингредиент в список покупок:
            	ingred = new Ingredient((int)NEW_ING_ID, in_name);
            	ingred.setMeasureID(NEW_MEASURE.getId());
            	ingred.setQuantity(value);
            	ingred.setIngredientID((int)NEW_ING_ID);
            	saveToCart(ingred);
            	
            	//скрыть клавиатуру:
   				_imm.hideSoftInputFromWindow(_ingrNameTxt.getWindowToken(), 0);              	            
                
   				// The keyboard is hidden before onBackPressed leaves this screen, so it does not
   				// stay open over the previous one.
   				onBackPressed();
            }
           
		}
	}
	
	/**
	 * Adds the entered ingredient to the cart; EditIngredCartActivity puts it in place of the
	 * edited item instead.
	 */
	protected void saveToCart(Ingredient ingred) {
		Ingredient.addIngredToCart(this, ingred, false);
	}
	
	class CancelIngredListener implements View.OnClickListener {
		public void onClick(View v){				

   			//скрыть клавиатуру:
			_imm.hideSoftInputFromWindow(_ingrNameTxt.getWindowToken(), 0); 
			
			// Cancel writes nothing; the typed values are dropped with the screen.
			onBackPressed();
		}
	}	
}
