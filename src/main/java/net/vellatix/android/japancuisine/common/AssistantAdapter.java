/*
 * Backs the assistant's ingredient list with check boxes. Each row's box reads its state from
 * _checkMap and writes back to it on click, so the map rather than the views holds the checks.
 */
package net.vellatix.android.japancuisine.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.vellatix.android.japancuisine.R;
import net.vellatix.android.japancuisine.businesslogic.Ingredient;

/**
 * Rows of all ingredients with check boxes. The checks live in _checkMap, keyed by ingredient id,
 * which AssistantActivity reads, saves and replaces; rows show what the map holds.
 */
public class AssistantAdapter extends ArrayAdapter<Ingredient> {
	
	/**
	 * An ingredient with no entry counts as unchecked, the same as an entry of false.
	 */
	public HashMap<Integer, Boolean> _checkMap = new HashMap<Integer, Boolean>();
	
	public AssistantAdapter(Context context, int textViewResourceId, ArrayList<Ingredient> items) {
		super(context, textViewResourceId, items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a fresh row whose box matches the map at
		// that moment.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.assistant_item, parent, false);
		final Ingredient ingred = getItem(position);
		
		TextView name = (TextView) v.findViewById(R.id.ingr_name_in_assistant);
		name.setText(ingred.getName());
		
		CheckBox check = (CheckBox) v.findViewById(R.id.check_status_in_assistant);
		// Boolean.TRUE.equals treats a missing entry (null) as unchecked without unboxing null.
		check.setChecked(Boolean.TRUE.equals(_checkMap.get(ingred.getId())));
		check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The box has already toggled when onClick runs, so its new state is stored.
				// Unchecking stores false rather than removing the key.
				_checkMap.put(ingred.getId(), ((CheckBox) view).isChecked());
			}
		});
		return v;
	}
}
