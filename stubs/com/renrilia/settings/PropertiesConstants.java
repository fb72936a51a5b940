// Stand-in for the renrilia framework, written for this module: typed reads and ${var} templates.
package com.renrilia.settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertiesConstants {

	protected static final Pattern VAR = Pattern.compile("\\$\\{([^}]*)\\}");

	public static String getString(Properties p,String name,String dft) {
		return getString(p,name,dft,false);
	}

	public static String getString(Properties p,String name,String dft,boolean ownOnly) {
		String value = p.getValue(name,ownOnly);
		return value == null ? dft : transform(p,value,dft);
	}

	public static boolean getBoolean(Properties p,String name,boolean dft) {
		return getBoolean(p,name,dft,false);
	}

	public static boolean getBoolean(Properties p,String name,boolean dft,boolean ownOnly) {
		String value = getString(p,name,"",ownOnly);
		if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
			return Boolean.parseBoolean(value);
		}
		return dft;
	}

	public static int getInt(Properties p,String name,int dft) {
		return getInt(p,name,dft,false);
	}

	public static int getInt(Properties p,String name,int dft,boolean ownOnly) {
		try {
			return Integer.parseInt(getString(p,name,"",ownOnly).trim());
		}
		catch (NumberFormatException ex) {
			return dft;
		}
	}

	/**
	 * Returns the value as written, its templates left for run time.
	 */
	public static String getRaw(Properties p,String name,String dft) {
		String value = p.getValue(name,false);
		return value == null ? dft : value;
	}

	public static String transform(Properties p,String template,String dft) {
		if (template == null) {
			return dft;
		}
		Matcher matcher = VAR.matcher(template);
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			String value = p.getValue(matcher.group(1),false);
			matcher.appendReplacement(result,Matcher.quoteReplacement(value == null ? "" : value));
		}
		matcher.appendTail(result);
		return result.length() == 0 ? dft : result.toString();
	}

	public static void setString(Properties p,String name,String value) {
		p.setValue(name,value);
	}

	public static void setInt(Properties p,String name,int value) {
		p.setValue(name,String.valueOf(value));
	}
}
