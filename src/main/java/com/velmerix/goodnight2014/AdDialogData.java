/*
 * Plain mutable holder of three public strings, each initialised empty rather than null.
 */
package com.velmerix.goodnight2014;

public class AdDialogData 
{
	public String app;
	public String imagefile;
	public String title;
	
	public AdDialogData()
	{
		app = "";
		imagefile = "";
		title = "";		
	}
}
