/*
 * Keeps the user's age and gender in a lazily created singleton that is read from and written back
 * to a DataStore. The first getInstance call builds the instance from the stored data, and each
 * setter saves right away. Every getInstance call replaces the shared static Context that save
 * later uses to reopen the store.
 */
package net.belvevo.belvevoAdnet.sdk;

import android.content.Context;

import net.belvevo.belvevoAdnet.storage.DataStore;

/**
 * ユーザ情報設定 (年齢, 性別)
 */
public class BelvevoAdnetUserInfo
{
	private static BelvevoAdnetUserInfo instance = null;
	private static Context context = null;
	
	/**
	 * -1 means unset. The string getters return "" for any negative value, so 0 gives "0" but -1
	 * gives "".
	 */
	private int age = -1;
	private int gender = -1;
	
	public static synchronized BelvevoAdnetUserInfo getInstance(Context context)
	{
		// Assigned before the null check so that save uses the most recent Context even when the
		// instance already exists.
		BelvevoAdnetUserInfo.context = context;
		if(BelvevoAdnetUserInfo.instance == null) {
			DataStore dataStore = DataStore.open(BelvevoAdnetUserInfo.context);
			try {
				BelvevoAdnetUserInfo.instance = dataStore.loadUserInfo();
			} finally {
				// Closed in finally so the store is released even if loading throws.
				dataStore.close();
			}
		}
		return BelvevoAdnetUserInfo.instance;
	}
	
	private synchronized void save()
	{
		// Each save opens and closes its own store instead of keeping one open between setter
		// calls.
		DataStore dataStore = DataStore.open(BelvevoAdnetUserInfo.context);
		try {
			dataStore.saveUserInfo(this);
		} finally {
			dataStore.close();
		}
	}
	
	// 年齢
    public final int getAge()
    {
        return this.age;
    }
    public final void setAge(int age)
    {
        this.age = age;
        this.save();
    }
    public final String getAgeString()
    {
    	return (this.age >= 0) ? String.valueOf(this.age) : "";
    }
 
    // 性別
    public final void setGender(int gender)
    {
        this.gender = gender;
        this.save();
    }
    public final int getGender()
    {
        return this.gender;
    }
    public final String getGenderString()
    {
    	return (this.gender >= 0) ? String.valueOf(this.gender) : "";
    }

    @Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[gender:");
		sb.append(this.gender);
		sb.append(";age:");
		sb.append(this.age);
		sb.append("]");
		return sb.toString();
	}
}
