/*
 * Holds five public string fields, each filled from the JSON key of the same name.
 */
package model;

public class AppSetting {
	public String date;
	public String description;
	public String id;
	public String image;
	public String title;

}
