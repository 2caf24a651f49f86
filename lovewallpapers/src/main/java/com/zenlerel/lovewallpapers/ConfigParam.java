/*
 * Mutable holder for one setting; Config fills just the typed field it needs.
 */
package com.zenlerel.lovewallpapers;

public class ConfigParam 
{
	public String name;
	public String path;
	public long longValue;
	public int intValue;
	public String stringValue;
	public boolean boolValue;
}
