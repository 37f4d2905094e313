/*
 * GetDeviceInfor loads the name and status from the PREFS file that ABuy.SetUserInfor writes; it
 * needs DRemberValue.BoxContext.
 */
package main.box.data;

import android.content.Context;
import android.content.SharedPreferences;

//设备上记下的围观用户名和购买状态（0 未买，1 已买，2 待向围观购买，3 购买失败）
public class DDeviceInfor
{
	public static final String PREFS = "device_infor";
	
	public String username;
	public int buyStatus;
	
	public void GetDeviceInfor()
	{
		SharedPreferences prefs = DRemberValue.BoxContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Nothing stored yet gives "" and status 0.
		username = prefs.getString("username", "");
		buyStatus = prefs.getInt("buyStatus", 0);
	}
}
