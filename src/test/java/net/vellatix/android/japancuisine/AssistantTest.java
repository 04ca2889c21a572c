/*
 * Drives the assistant tab (tab 3) through checking ingredients, searching recipes, surviving a
 * return to the screen, and clearing checks through a confirmation dialog. Rows are found by item
 * name and built through the adapter, so clicking a row's box writes into the adapter's check map.
 * The last test calls Recipe.findRecipesByIngredIDs directly to check the per-recipe counts.
 */
package net.vellatix.android.japancuisine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import net.vellatix.android.japancuisine.businesslogic.Recipe;

public class AssistantTest extends AppTest {
	
	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}
	
	private static CheckBox check(Activity assistant, String ingredient) {
		ListView list = list(assistant);
		// The row is located by its item's text via items, then its check box is taken.
		return (CheckBox) row(list, items(list).indexOf(ingredient)).findViewById(R.id.check_status_in_assistant);
	}
	
	@Test
	public void checkedIngredientsFindTheRecipesThatUseMostOfThemFirst() {
		TabGroupActivity assistant = tab(3);
		// The assistant lists 16 ingredients.
		assertEquals(16, list(screen(assistant)).getCount());
		click(check(screen(assistant), "Nori"));
		click(check(screen(assistant), "Rice vinegar"));
		click(check(screen(assistant), "Rice"));
		click(screen(assistant), R.id.assist_next);
		
		Activity found = screen(assistant);
		assertEquals("Recipes found", text(found, R.id.upper_text_in_cat));
		List<String> recipes = items(list(found));
		// Only Maki rolls is asserted to be first, as its count of 3 is the highest. The two
		// others tie at 1, so their order is not checked.
		assertEquals(3, recipes.size());
		assertEquals("Maki rolls", recipes.get(0));
		assertTrue(recipes.containsAll(Arrays.asList("Nigiri sushi", "Teriyaki chicken")));
		
		// Tapping a found recipe opens it inside the same tab.
		clickItem(found, android.R.id.list, 0);
		assertEquals("Maki rolls", text(screen(assistant), R.id.upper_text_in_ingred));
	}
	
	@Test
	public void nothingCheckedFindsNothing() {
		TabGroupActivity assistant = tab(3);
		click(screen(assistant), R.id.assist_next);
		// With no ingredient checked, the search matches nothing and shows the not-found text.
		assertEquals("No recipes use these ingredients", text(screen(assistant), R.id.search_list_text));
		assertEquals(0, list(screen(assistant)).getCount());
	}
	
	@Test
	public void checksOutliveTheScreenAndClearAsksFirst() {
		TabGroupActivity assistant = tab(3);
		click(check(screen(assistant), "Tofu"));
		Activity before = screen(assistant);
		click(before, R.id.assist_next);
		pressBack();
		// Back rebuilds the assistant as a new activity, so the box staying checked shows the
		// checks were saved and restored.
		assertFalse(screen(assistant) == before);
		assertTrue(check(screen(assistant), "Tofu").isChecked());
		
		click(screen(assistant), R.id.assist_del);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Pressing clear only opens the dialog; the checks stay until it is confirmed.
		assertTrue(check(screen(assistant), "Tofu").isChecked());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(check(screen(assistant), "Tofu").isChecked());
		click(screen(assistant), R.id.assist_next);
		pressBack();
		// The clearing also holds after the screen is rebuilt again.
		assertFalse(check(screen(assistant), "Tofu").isChecked());
	}
	
	@Test
	public void findRecipesCountsTheCheckedIngredientsEachRecipeUses() {
		Map<String, Integer> counts = new HashMap<String, Integer>();
		// The counts are read straight from the search, without the sorting screen.
		for (Recipe recipe : Recipe.findRecipesByIngredIDs(main, new ArrayList<Integer>(Arrays.asList(5, 6, 8))))
			counts.put(recipe.getName(), recipe.getFindedIngredsCount());
		Map<String, Integer> expected = new HashMap<String, Integer>();
		expected.put("Maki rolls", 3);
		expected.put("Nigiri sushi", 1);
		expected.put("Teriyaki chicken", 1);
		assertEquals(expected, counts);
	}
}
