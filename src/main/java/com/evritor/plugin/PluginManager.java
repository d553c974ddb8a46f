/*
 * Keeps two lists of plugins, one for activity plugins and one for application plugins, and passes
 * each host lifecycle event on to every registered plugin of the matching kind. A host holds one
 * instance, registers plugins, then calls the matching on... method from its own callback. Each
 * dispatch walks its list in registration order.
 */
package com.evritor.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

public final class PluginManager {

	/**
	 * Registration order is dispatch order, and contains() uses equals, so with identity equals
	 * the same instance is listed once.
	 */
	private ArrayList<ActivityPlugin> list_activity = new ArrayList<ActivityPlugin>();
	private ArrayList<ApplicationPlugin> list_application = new ArrayList<ApplicationPlugin>();

	/**
	 * Adding a plugin that is already registered does nothing, so neither list holds duplicates
	 * under equals.
	 */
	public void AddPlugin(ActivityPlugin plugin) {
		if (!list_activity.contains(plugin)) {
			list_activity.add(plugin);
		}
	}

	/**
	 * Because AddPlugin keeps duplicates out, this removes the one matching entry, and an
	 * unregistered plugin is ignored.
	 */
	public void RemovePlugin(ActivityPlugin plugin) {
		if (list_activity.contains(plugin)) {
			list_activity.remove(plugin);
		}
	}

	public void AddPlugin(ApplicationPlugin plugin) {
		if (!list_application.contains(plugin)) {
			list_application.add(plugin);
		}
	}

	public void RemovePlugin(ApplicationPlugin plugin) {
		if (list_application.contains(plugin)) {
			list_application.remove(plugin);
		}
	}

	/**
	 * This should run before the other activity dispatches, because the base onCreate stores the
	 * activity that GetActivity returns, and GetActivity yields null until then. If a plugin adds
	 * or removes plugins inside any callback, the list changes under the iterator, which then
	 * throws ConcurrentModificationException.
	 */
	public  void onActivityCreate(Bundle savedInstanceState, Activity activity) {
		Iterator<ActivityPlugin> i = list_activity.iterator();
		while (i.hasNext()) {
			ActivityPlugin p = i.next();
			p.onCreate(savedInstanceState, activity);
		}
	}

	public void onActivityStart() {
		Iterator<ActivityPlugin> i = list_activity.iterator();
		while (i.hasNext()) {
			ActivityPlugin p = i.next();
			p.onStart();
		}
	}
	
	public void onActivityNewIntent(Intent intent) {
		Iterator<ActivityPlugin> i = list_activity.iterator();
		while (i.hasNext()) {
			ActivityPlugin p = i.next();
			p.onNewIntent(intent);
		}
	}

	public void onActivityResume() {
		Iterator<ActivityPlugin> i = list_activity.iterator();
		while (i.hasNext()) {
			ActivityPlugin p = i.next();
			p.onResume();
		}
	}

	public void onActivityRestart() {
		Iterator<ActivityPlugin> i = list_activity.iterator();
		while (i.hasNext()) {
			ActivityPlugin p = i.next();
			p.onRestart();
		}
	}

	public void onActivityStop() {
		Iterator<ActivityPlugin> i = list_activity.iterator();
		while (i.hasNext()) {
			ActivityPlugin p = i.next();
			p.onStop();
		}
	}

	public void onActivityPause() {
		Iterator<ActivityPlugin> i = list_activity.iterator();
		while (i.hasNext()) {
			ActivityPlugin p = i.next();
			p.onPause();
		}
	}

	public void OnActivityDestroy() {
		Iterator<ActivityPlugin> i = list_activity.iterator();
		while (i.hasNext()) {
			ActivityPlugin p = i.next();
			p.onDestroy();
		}
	}

	/**
	 * Application events reach only ApplicationPlugin entries, and activity plugins never see
	 * them.
	 */
	public void onApplicationCreate(Application application) {
		Iterator<ApplicationPlugin> i = list_application.iterator();
		while (i.hasNext()) {
			ApplicationPlugin p = i.next();
			p.onCreate(application);
		}
	}

	public void onApplicationTerminate() {
		Iterator<ApplicationPlugin> i = list_application.iterator();
		while (i.hasNext()) {
			ApplicationPlugin p = i.next();
			p.onTerminate();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Iterator<ActivityPlugin> i = list_activity.iterator();
		while (i.hasNext()) {
			ActivityPlugin p = i.next();
			p.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	public void onActivityConfigurationChanged(Configuration newConfig) {
		Iterator<ActivityPlugin> i = list_activity.iterator();
		while (i.hasNext()) {
			ActivityPlugin p = i.next();
			p.onConfigurationChanged(newConfig);
		}
	}
	
	public void onApplicationConfigurationChanged(Configuration newConfig) {
		Iterator<ApplicationPlugin> i = list_application.iterator();
		while (i.hasNext()) {
			ApplicationPlugin p = i.next();
			p.onConfigurationChanged(newConfig);
		}
	}
	
	/**
	 * If the host forwards its own callbacks, this runs before onApplicationCreate, since Android
	 * calls attachBaseContext before Application.onCreate, so plugins get the context first.
	 */
	public void onApplicationAttachBaseContext(Context base) {
		Iterator<ApplicationPlugin> i = list_application.iterator();
		while (i.hasNext()) {
			ApplicationPlugin p = i.next();
			p.attachBaseContext(base);
		}
	}
}
