/*
 * Holds one setting in typed slots; Config fills only the slot that matches each setting's type.
 */
package com.zenlerel.islamicwallpapers;

public class ConfigParam
{
    public String name, path, stringValue;
    public long longValue;
    public int intValue;
    public boolean boolValue;
}
