/*
 * Checks the main screen as launched: its five tab titles and the four seed categories of the
 * first tab. It then checks how the recipes tab's stack of screens responds to back and to a long
 * press on its tab.
 */
package net.vellatix.android.japancuisine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TabWidget;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends AppTest {
	
	@Test
	public void startShowsFiveTabsAndTheSeedCategories() {
		TabWidget tabs = main.getTabWidget();
		String[] titles = {"Recipes", "Cart", "Timers", "Assistant", "Favourites"};
		// The counts must match before the loop, so every tab is checked and none is left over.
		assertEquals(titles.length, tabs.getTabCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], text(tabs.getChildTabViewAt(i), R.id.tab_txt));
		
		ListView categories = (ListView) screen(tab(0)).findViewById(R.id.recipes_list);
		assertEquals(Arrays.asList("All recipes", "Soups", "Sushi and rolls", "Hot dishes"), items(categories));
	}
	
	@Test
	public void backAndLongPressOnTheTabReturnToThePreviousScreen() {
		TabGroupActivity recipes = tab(0);
		clickItem(screen(recipes), R.id.recipes_list, 1);
		assertTrue(screen(recipes) instanceof CategoryActivity);
		pressBack();
		assertTrue(screen(recipes) instanceof CategoriesActivity);
		
		clickItem(screen(recipes), R.id.recipes_list, 2);
		// A long press on tab 0 returns that tab to its first screen; idle() runs the posted work
		// before the check.
		main.getTabWidget().getChildTabViewAt(0).performLongClick();
		idle();
		assertTrue(screen(recipes) instanceof CategoriesActivity);
		
		// on the tab's first screen back leaves the tab as it is
		pressBack();
		assertTrue(screen(recipes) instanceof CategoriesActivity);
		// Back on the first screen neither changes the tab nor finishes the main activity.
		assertFalse(main.isFinishing());
	}
}
