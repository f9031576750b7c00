/*
 * Holds a list of car configuration options, each with numeric ids, a name, a type code and an
 * existence flag.
 */
package com.melrilio.ucdealer.bean;

import java.util.List;

public class CarConfigurationsBean extends BaseBean{

	public List<Configuration> result;

	public class Configuration {
		public int autooptionid;
		public int isexist;
		public int optionid;
		public String optionname;
		public int optiontype;
	}

}
