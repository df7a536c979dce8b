/*
 * Ad container view that creates one of two controllers at construction, chosen by platform API
 * level, attaches it to itself and lets it veto visibility changes. Level 7 and above uses
 * AdViewController and older levels use LegacyViewController. Each later branch tests the same
 * level, so only the controller that was created is used. When the window goes away the view hides
 * itself, and on later returns it restores the visibility it had, making a tracking call each time
 * the window becomes visible.
 */
package net.belvevo.belvevoAdnet.sdk;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.belvevo.belvevoAdnet.common.AdnetComponent;
import net.belvevo.belvevoAdnet.storage.DataStore;
import net.belvevo.belvevoAdnet.tracking.TrackingHelper;

public class BelvevoAdnetView extends RelativeLayout implements AdnetComponent
{
	public static boolean debug = false;
	private AdViewController viewController = null;
	private LegacyViewController legacyController = null;

	private String mediaId;
	private DataStore dataStore;

	// ウィンドウ可視状態時のフラグ
	private boolean firstVisibility = true;

   	// 非可視状態の保存
	private int savedVisibility = View.GONE;

    public BelvevoAdnetView(final Context context)
    {
        super(context);
        this.init(context, null);
    }

    public BelvevoAdnetView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        // An unnamespaced MEDIA_ID attribute from the layout. A missing attribute gives null,
        // which init treats as no override.
        mediaId = attrs.getAttributeValue(null, "MEDIA_ID");
        this.init(context, this.mediaId);
    }

    /**
     * Any Throwable from opening the store or setting up the controller is swallowed, so the view
     * is still built. The store opened here is closed in finally before init returns.
     */
    private void init(final Context context, final String mediaId)
    {
        try {
            if(this.dataStore == null) {
                this.dataStore = DataStore.open(context);
            }
            if (Build.VERSION.SDK_INT >= 7) {
                this.viewController = AdViewController.create();
            } else {
                this.legacyController = LegacyViewController.create();
            }
            //属性にMEDIA_IDが記載されていれば上書き
            if (mediaId != null) {
                if (Build.VERSION.SDK_INT >= 7) {
                    this.viewController.setMediaId(mediaId);
                } else {
                    this.legacyController.setMediaId(mediaId);
                }
            }
            if (Build.VERSION.SDK_INT >= 7) {
                this.viewController.attach(context, this);
            } else {
                this.legacyController.attach(context, this);
            }
        } catch(Throwable ex) {
        } finally {
            if(this.dataStore != null) {
                this.dataStore.close();
            }
        }
    }

	@Override
    protected void onWindowVisibilityChanged(int visibility)
    {
    	try {
	    	if(visibility == View.GONE) {
	    		// Saves the view's own visibility before forcing GONE so that a later VISIBLE
	    		// window can put it back.
	    		this.savedVisibility = this.getVisibility();
	    		this.setVisibility(View.GONE);
	    	} else if(visibility == View.VISIBLE) {
	    		// Nothing has been saved before the first visible event, and savedVisibility
	    		// starts as GONE, so restoring then would hide the view. Only the flag is cleared.
	    		if(!this.firstVisibility) {
	    			// 初回以外は保存した可視状態に戻す
	    			this.setVisibility(this.savedVisibility);
	    		} else {
	    			this.firstVisibility = false;
	    		}
	    		TrackingHelper.track();
	    	}
    	} catch(Throwable ex) {
    	}
    }

    @Override
    public void setVisibility(int visibility)
    {
        // この可視カスタマイズの条件を満たせば通常の可視状態とする
        final boolean shouldSetVisibility = (Build.VERSION.SDK_INT >= 7)
                ? this.viewController.shouldSetVisibility(visibility)
                : this.legacyController.shouldSetVisibility(visibility);
        // When the controller declines, the call is dropped and the current visibility is kept.
        if(shouldSetVisibility) {
            super.setVisibility(visibility);
        }
    }
}
