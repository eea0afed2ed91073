/*
 * Builds the Intents that open the app's screens and services. Most getters go through newIntent,
 * which names the target component directly, so that exact class starts and no intent filter is
 * matched. getWebPage and getUserInfo build implicit intents instead, and the system resolves
 * them.
 */
package com.welvaza.android;

import android.content.Intent;
import android.net.Uri;

public class IntentFactory {

	/**
	 * className must be fully qualified. The package is fixed, so only components of the app
	 * installed as com.welvaza.android can be reached. A wrong name is not caught here and fails
	 * only when the intent is started.
	 */
	public static Intent newIntent(String className){
		Intent i = new Intent();
		i.setClassName("com.welvaza.android", className);
		return i;
	}
	public static Intent getMainMenu(){
		return newIntent("com.welvaza.android.MainMenu");
	}
	public static Intent getEULA(){
		return newIntent("com.welvaza.android.EULA");
	}
	public static Intent getShowEULA(){
		return newIntent("com.welvaza.android.ShowEULA");
	}	
	public static Intent getLogin(){
		return newIntent("com.welvaza.android.Login");
	}
	public static Intent getShowLogin(){
		return newIntent("com.welvaza.android.ShowLogin");
	}	
	public static Intent getSettingActivity(){
		return newIntent("com.welvaza.android.SettingActivity");
	}
	public static Intent getMainScreen(){
		return newIntent("com.welvaza.android.MainScreen");
	}	
	public static Intent getHowTo(){
		return newIntent("com.welvaza.android.HowTo");
	}	
	public static Intent getEditSelectionParent(){
		return newIntent("com.welvaza.android.EditSelectionParent");
	}
	public static Intent getSelectAppsActivity(){
		return newIntent("com.welvaza.android.SelectAppsActivity");
	}	
	public static Intent getEditSelectionData(){
		return newIntent("com.welvaza.android.EditSelectionData");
	}	
	public static Intent getEditSelectionFiles(){
		return newIntent("com.welvaza.android.EditSelectionFiles");
	}
	public static Intent getSelectSDCardFileActivity(){
		return newIntent("com.welvaza.android.SelectSDCardFileActivity");
	}
	public static Intent getSelectMusicActivity(){
		return newIntent("com.welvaza.android.SelectMusicActivity");
	}
	public static Intent getImageSelectionActivity(){
		return newIntent("com.welvaza.android.ImageSelectionActivity");
	}
	public static Intent getVideoSelectionActivity(){
		return newIntent("com.welvaza.android.VideoSelectionActivity");
	}	
	public static Intent getViewLogs(){
		return newIntent("com.welvaza.android.ViewLogs");
	}	
	public static Intent getViewLogsSelection(){
		return newIntent("com.welvaza.android.ViewLogsSelection");
	}
	public static Intent getViewEventLogs(){
		return newIntent("com.welvaza.android.ViewEventLogs");
	}
	public static Intent getSchedule(){
		return newIntent("com.welvaza.android.Schedule");
	}
	public static Intent getRestore(){
		return newIntent("com.welvaza.android.Restore");
	}
	public static Intent getDelete(){
		return newIntent("com.welvaza.android.Delete");
	}
	/**
	 * The same explicit form serves a service and is meant for startService rather than
	 * startActivity.
	 */
	public static Intent getBackgroundService(){
		return newIntent("com.welvaza.android.BackgroundService");
	}
	/**
	 * Implicit VIEW intent: the system picks an app that handles the URL's scheme, for example a
	 * browser for an http address. Uri.parse does not validate the string.
	 */
	public static Intent getWebPage(String url){
		return new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	}
	/**
	 * The string is passed as an action, not a class name, so it reaches only a component whose
	 * intent filter declares that action.
	 */
	public static Intent getUserInfo(){
		return new Intent("com.welvaza.android.UserInfoActivity");
	}	
}
