/*
 * Keeps two per-day counters in the private SharedPreferences file vs_ShowDownloadHelper, tied to
 * a yyyy-MM-dd date string in the device's default time zone. Each public call compares today's
 * date with the stored one: on the same day it reads and bumps its own counter, on a new day it
 * stores today and restarts its counter. Both counters share the one stored date, so on a new day
 * only the method that runs first restarts; the other then sees today's date and carries on from
 * its old count.
 */
package cn.elreza.game.tv.wwby.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tianci.media.api.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShowDownloadHelper {
	/**
	 * Returns "1" only on the call where the stored count equals flag. A new day stores 2, so its
	 * first call counts as call 1; with flag 3 the calls return "0", "0", "1", then "0" again as
	 * the count rises past 3.
	 */
	public static String getIsFlagOpenInOneDay(Context pContext,int flag){
		String fortime=getFormatTime(pContext);
		Log.d("TAG","1025fortime"+fortime);
		boolean pay=false;
		String istrue="0";
		String formatCurrTime = getFormatCurrTime();
		if(formatCurrTime.equals(fortime)){
			int times=getLoginFlag(pContext);
			Log.d("TAG","1025times"+times);
			if(times==flag){
				pay=true;
			}
			times=times+1;
			setLoginFlag(pContext ,times );
		}else{
			setFormatTime(pContext, formatCurrTime);
			setLoginFlag(pContext , 2);		
		}
		if(pay){
			istrue="1";
		}
	return istrue;
	
	}
	/**
	 * When the stored date is today, returns the stored count (default 0) plus one and saves it;
	 * otherwise saves 1 and returns "1".
	 */
	public static String getPayTimesInOnDay(Context pContext){
		String fortime=getFormatTime(pContext);
	   String paytimes="1";
	   String formatCurrTime = getFormatCurrTime();
	   if(formatCurrTime.equals(fortime)){
		   int times=getPayFlag(pContext);
		   times=times+1;
		   setPayFlag(pContext, times);
		   	paytimes=String.valueOf(times);
		}else{
			setPayFlag(pContext, 1);
			setFormatTime(pContext, formatCurrTime);
		}
		return paytimes;
	}
	private static String getFormatCurrTime(){
	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式       
	    return df.format(new Date()); 
	}
	private static void setFormatTime(Context pContext,String fortime){
		SharedPreferences sharepreference = pContext
				.getSharedPreferences("vs_ShowDownloadHelper",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharepreference.edit();
		edit.putString("formattime", fortime);
		edit.commit();
	}
	private static  String getFormatTime(Context pContext){
		SharedPreferences sharepreference = pContext.getSharedPreferences(
				"vs_ShowDownloadHelper", Context.MODE_PRIVATE);
		return sharepreference.getString("formattime", "");
	}
	private static void setLoginFlag(Context pContext,int logins){
		SharedPreferences sharepreference = pContext
				.getSharedPreferences("vs_ShowDownloadHelper",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharepreference.edit();
		edit.putInt("times", logins);
		edit.commit();
	}
	private static  int getLoginFlag(Context pContext){
		SharedPreferences sharepreference = pContext.getSharedPreferences(
				"vs_ShowDownloadHelper", Context.MODE_PRIVATE);
		return sharepreference.getInt("times", 1);	
	}
	private static  int getPayFlag(Context pContext){
		SharedPreferences sharepreference = pContext.getSharedPreferences(
				"vs_ShowDownloadHelper", Context.MODE_PRIVATE);
		return sharepreference.getInt("paytimes", 0);	
	}
	private static void setPayFlag(Context pContext,int pays){
		SharedPreferences sharepreference = pContext
				.getSharedPreferences("vs_ShowDownloadHelper",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharepreference.edit();
		edit.putInt("paytimes", pays);
		edit.commit();
	}

}
