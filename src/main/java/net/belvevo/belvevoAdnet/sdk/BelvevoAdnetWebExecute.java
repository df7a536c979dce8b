/*
 * Sends conversion data, or opens a URL in the browser, and marks the conversion in a DataStore.
 * It also loads XmlSettings into a singleton. The singleton copies the shared static settings when
 * the class loads, and loadSettings replaces only that copy.
 */
package net.belvevo.belvevoAdnet.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import net.belvevo.belvevoAdnet.common.AdnetComponent;
import net.belvevo.belvevoAdnet.sdk.settings.XmlSettings;
import net.belvevo.belvevoAdnet.storage.DataStore;
import net.belvevo.belvevoAdnet.tracking.ConversionRequest;
import net.belvevo.belvevoAdnet.util.ContextUtil;

public class BelvevoAdnetWebExecute extends BelvevoAdnetStaticData implements AdnetComponent
{
    private static BelvevoAdnetWebExecute instance = new BelvevoAdnetWebExecute();
    
	XmlSettings xmlSettings = null;
    Context context = null;
    private WebBridge bridge = null;
    
    private BelvevoAdnetWebExecute()
    {
    	this.xmlSettings = BelvevoAdnetWebExecute.getXmlSettings();
    }

    // コンバージョン送信、またはブラウザでURLを開く
    static void setConversion(Context context, ArrayList list, String browserOpenUrl)
    {
    	DataStore dataStore = ContextUtil.openDataStore(context);
    	// With neither a list nor a URL there is nothing to do, so the method returns without
    	// marking a conversion.
    	if(list == null && browserOpenUrl == null) {
    		if(dataStore != null) {
    			dataStore.close();
    		}
    		return;
    	}
    	try {
    		String deviceId = ContextUtil.getDeviceId(context);
    		// If there is no device ID, or the list is empty and the URL is null, the else branch
    		// marks the conversion anyway. For example, an empty list with a null URL gets past
    		// the check above but lands here.
    		if(deviceId != null && ((list != null && list.size() != 0) || browserOpenUrl != null)) {
    			boolean converted = false;
    			// A non-empty list takes priority. The URL is opened only when the list is null or
    			// empty and canOpenBrowser allows it.
    			if(list != null && list.size() > 0) {
    				converted = new ConversionRequest().send(list, "did=1", deviceId);
    			} else if(browserOpenUrl != null && ContextUtil.canOpenBrowser(context)) {
    				Uri uri = Uri.parse(browserOpenUrl);
    				context.startActivity(new Intent("android.intent.action.VIEW", uri));
    				converted = true;
    			}
    			// Marked only if the request reports success or the browser was launched.
    			if(converted) {
    				dataStore.setConverted();
    			}
    		} else {
    			dataStore.setConverted();
    		}
    	} catch(Throwable e) {
    	} finally {
    		if(dataStore != null) {
    			dataStore.close();
    		}
    	}
    }

    static void loadSettings(BelvevoAdnetWebExecute execute, Context context)
    {
    	String url = ContextUtil.getSettingsUrl(context, (String) null);
    	// Updates only this instance's field. The static value returned by getXmlSettings stays
    	// unchanged.
    	execute.xmlSettings = loadXmlSettings(url);
    }
}
