/*
 * Runs process-wide startup before any activity: it points the HTTP helper at a backend root read
 * from the backend.root system property, initialises xUtils, and copies the database. It then sets
 * up JPush in debug mode and installs the crash handler. Last, it starts the push message service
 * and the navigation service, so both run for the whole app.
 */
package com.zentaria.andrxiguauser;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.MyCrash.CrashHandler;
import com.zentaria.andrxiguauser.JPush.MyMessageService;
import com.zentaria.andrxiguauser.Navi.MyNaviService;
import com.zentaria.andrxiguauser.tools.DataBaseHelper;
import com.zentaria.andrxiguauser.tools.XutilsHttp;

import org.xutils.x;

public class MyApp extends Application{
	
	@Override
	public void onCreate() {
		super.onCreate();
		//后台地址, when the backend.root setting names one
		XutilsHttp.pointAt(System.getProperty("backend.root"));
		//初始化xUtils框架
		x.Ext.init(this);
		//拷贝数据库
		DataBaseHelper.getInstance().initDb();
		//开启debug模式
		JPushInterface.setDebugMode(true);
		//初始化极光推送
		JPushInterface.init(this);
		//初始化CrashHandler
		CrashHandler.getInstance().init(this);
		//开启极光服务
		Intent intent = new Intent(getApplicationContext(), MyMessageService.class);
		startService(intent);
		//开启导航服务
		Intent NaviService=new Intent(this,MyNaviService.class);
		startService(NaviService);
	}

}
