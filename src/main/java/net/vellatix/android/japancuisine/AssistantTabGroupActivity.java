package net.vellatix.android.japancuisine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Tab host for the assistant. It publishes itself as the context that AssistantActivity builds its
 * dialogs on.
 */
public class AssistantTabGroupActivity extends TabGroupActivity {

    //Переменная для сохранения и получения контекста в любом месте
	public static Context _assistTabContext = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         
         //сохраняем контекст
         _assistTabContext = this;	 	
         
         //set view here...
         startChildActivity(AssistantTabGroupActivity.class.getName(), new Intent(this, AssistantActivity.class));
    }
    
	@Override
	public void onBackPressed(){
		
		//вызов onBackPressed() родительского класса:
		super.onBackPressed();
			 
	}    	
}
