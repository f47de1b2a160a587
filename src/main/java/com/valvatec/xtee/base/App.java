/*
 * Sets up process-wide state when the app starts. A static block registers default header and
 * footer factories for SmartRefreshLayout. onCreate then initializes networking, the Baidu map
 * SDK, a location reporter and JPush push messaging, each with the application context.
 */
package com.valvatec.xtee.base;

import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.valvatec.xtee.R;
import com.valvatec.xtee.a.LocationReporter;
import com.brirono.common.AccountManager;
import com.brirono.common.net.HttpInitializer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class App extends MultiDexApplication {
    /**
     * Null until onCreate runs, so other code should read it through the App instance only after
     * startup.
     */
    public LocationReporter locationReporter;
    static {
        // The static block runs once per process when the class is initialized, so both factories
        // are in place before the first screen is created.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.c(android.R.color.transparent, R.color.colorAccent);//全局设置主题颜色
            return new ClassicsHeader(context).a(14.0F);//指定为经典Header
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            layout.c(android.R.color.transparent, R.color.colorAccent);//全局设置主题颜色
            return new ClassicsFooter(context).a(14.0F);//指定为经典Footer
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //异常控制
        AccountManager.getInstance().installCrashHandler(getApplicationContext());
        HttpInitializer.init(getApplicationContext());
        SDKInitializer.initialize(getApplicationContext());
        locationReporter = new LocationReporter(getApplicationContext());
        //极光
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplicationContext());
    }


}
