/*
 * Serializable record of recommended apps for a platform and version, holding a list of entries
 * with description, icon, name and URL.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendAppBean implements Serializable{
	public String platform;
	public String version;
	public ArrayList<Recommend> array;
	
	
	public class Recommend implements Serializable{
		public String description;
		public String icon;
		public String name;
		public String url;
	}
}
