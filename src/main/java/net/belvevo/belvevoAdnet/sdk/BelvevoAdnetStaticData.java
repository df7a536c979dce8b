/*
 * Holds one process-wide XmlSettings value behind static accessors and passes URL loading on to
 * XmlSettingsLoader. Loading does not store its result, so callers must hand it to setXmlSettings
 * themselves.
 */
package net.belvevo.belvevoAdnet.sdk;

import net.belvevo.belvevoAdnet.loader.XmlSettingsLoader;
import net.belvevo.belvevoAdnet.sdk.settings.XmlSettings;

public abstract class BelvevoAdnetStaticData
{
    /**
     * Stays null until setXmlSettings is called, so getXmlSettings can return null.
     */
    private static XmlSettings xmlSettings = null;
    
    public static XmlSettings getXmlSettings()
    {
        return BelvevoAdnetStaticData.xmlSettings;
    }
    
    public static XmlSettings loadXmlSettings(String url)
    {
    	return XmlSettingsLoader.load(url);
    }
    
    public static void setXmlSettings(XmlSettings xmlSettings)
    {
        BelvevoAdnetStaticData.xmlSettings = xmlSettings;
    }
}
