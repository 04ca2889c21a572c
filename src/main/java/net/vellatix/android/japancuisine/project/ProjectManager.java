package net.vellatix.android.japancuisine.project;

/**
 * State shared by the recipe screens.
 */
public class ProjectManager {
	
	/**
	 * Scroll position of the recipe list; CategoryActivity resets it when a recipe is opened.
	 */
	public static int scroll_pos_rec = 0;
}
