package com.drabeto.cleanmaster.cleaner.antivirus.server;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import com.drabeto.cleanmaster.cleaner.antivirus.GalaxyApplication;
import com.drabeto.cleanmaster.cleaner.antivirus.event.NotificationListenerConnected;
import com.drabeto.cleanmaster.cleaner.antivirus.event.BlockedAppsChanged;
import com.drabeto.cleanmaster.cleaner.antivirus.event.NotificationListChanged;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class NotifyMonitorService extends NotificationListenerService{
	@Override
	public void onListenerConnected() {
		super.onListenerConnected();
		
        // NotificationListenerConnected is posted before the first filter pass runs.
        EventBus.getDefault().post(new NotificationListenerConnected());
        filterNotification();
        
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// This registration receives BlockedAppsChanged; it is undone in onDestroy.
		EventBus.getDefault().register(this);
		
	}
	
	@Override
	public void onDestroy() {
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		
		super.onDestroy();
	}
	
	public void onEventMainThread(BlockedAppsChanged event){
		cancelBlockedNotifications();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}
	
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		handlePostedNotification(sbn);
	}
	
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
	}
	
	/**
	 * Same filter as filterNotification, but the matches are prepended to the existing list
	 * instead of replacing it. It runs on the main thread, like the listener callbacks and the
	 * list view that read the shared list.
	 */
	private void cancelBlockedNotifications(){
		StatusBarNotification sbnLst[] = getActiveNotifications();
		SharedPreferences sharedPref = PrefsProvider.getLocalStatShared(this);
        // The stored value is a JSON object whose keys are the blocked package names. An empty
        // string means nothing is blocked and returns before NotificationListChanged is posted.
        String blockedPkgNames = sharedPref.getString("stat_block_notification_apps", "");
        
        // record cancelled notification
        List<StatusBarNotification> cancelledList = new ArrayList<StatusBarNotification>();
        try{
        	if(TextUtils.isEmpty(blockedPkgNames)){
        		return;
        	}
        	JSONObject root = new JSONObject(blockedPkgNames);
			for (int i = 0;i<sbnLst.length;i++) {
				StatusBarNotification sbn = sbnLst[i];
				CharSequence title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
				
				if (root.has(sbn.getPackageName()) && !TextUtils.isEmpty(title) && sbn.isClearable()) {
					cancelledList.add(sbn.clone());
					cancelNotificationCompat(sbn);
				}

			}
        }catch (Exception e) {
			e.printStackTrace();
		}
        
        if(cancelledList.size()>0){
        	GalaxyApplication.getInstance().getNotificationList().addAll(0, cancelledList);
        }
        EventBus.getDefault().post(new NotificationListChanged());
	}
	
	/**
	 * A post from a blocked package with a non-empty title is removed from the shade and moved to
	 * the front of the shared cancelled list. A matching id and key replaces the earlier entry, so
	 * reposts do not pile up. NotificationListChanged is posted only when the list changed.
	 */
	private void handlePostedNotification(StatusBarNotification sbn) {
        SharedPreferences sharedPref = PrefsProvider.getLocalStatShared(this);
        String blockedPkgNames = sharedPref.getString("stat_block_notification_apps", "");
        CharSequence title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
        boolean refresh = true;
        try {
        	if(TextUtils.isEmpty(blockedPkgNames)){
        		return;
        	}
        	JSONObject root = new JSONObject(blockedPkgNames);
			if (root.has(sbn.getPackageName()) && !TextUtils.isEmpty(title)) {
				
	        	boolean isInList = false;
	        	List<StatusBarNotification> cancelledNotificationList = GalaxyApplication.getInstance().getNotificationList();
	        	// Removing at i and inserting at 0 is safe only because the loop breaks right
	        	// after, before the shifted indices are read again.
	        	for(int i = 0;i<cancelledNotificationList.size();i++){
	        		StatusBarNotification statusBarNotification = cancelledNotificationList.get(i);
	        		
	        		// check if notification is exist
	        		if(statusBarNotification.getId() == sbn.getId() && statusBarNotification.getKey().equals(sbn.getKey())){
					    // remove prev notification
	        			cancelledNotificationList.remove(i);
	        			// refresh notification
	        			cancelledNotificationList.add(0, sbn.clone());
	        			isInList = true;
	        			break;
	        		}
	        	}
	        	
	        	if(!isInList){
	        		// Unlike the replace branch, this stores the live sbn rather than a clone.
	        		cancelledNotificationList.add(0, sbn);
	        	}
	        	// a failed cancel still refreshes the list
	        	try {
			        cancelNotificationCompat(sbn);
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
			} else {
				refresh = false;
			}
		} catch (Exception e) {
			refresh = false;
			e.printStackTrace();
		}
        
        if (refresh) {
        	EventBus.getDefault().post(new NotificationListChanged());
        }
    }
	
	private void cancelNotificationCompat(StatusBarNotification sbn) {
        // Before Lollipop only the package, tag and id form of cancel exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        }
    }
	
	/**
	 * Runs on connect and replaces the whole cancelled list with the notifications active now,
	 * newest-ordered as the system returns them. If nothing matched, the previous list is kept as
	 * it was.
	 */
	public void filterNotification(){
		StatusBarNotification sbnLst[] = getActiveNotifications();
		SharedPreferences sharedPref = PrefsProvider.getLocalStatShared(this);
        String blockedPkgNames = sharedPref.getString("stat_block_notification_apps", "");
        
        List<StatusBarNotification> cancelledList = new ArrayList<StatusBarNotification>();
        try{
        	if(TextUtils.isEmpty(blockedPkgNames)){
        		return;
        	}
        	JSONObject root = new JSONObject(blockedPkgNames);
			// An exception in the loop stops it, but notifications already cancelled stay in
			// cancelledList and are still recorded below.
			for (int i = 0;i<sbnLst.length;i++) {
				StatusBarNotification sbn = sbnLst[i];
				CharSequence title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
				
				// Ongoing, non-clearable notifications are left alone, and so are untitled ones,
				// which the list could not show.
				if (root.has(sbn.getPackageName()) && !TextUtils.isEmpty(title) && sbn.isClearable()) {
					cancelledList.add(sbn.clone());
					cancelNotificationCompat(sbn);
				}

			}
        }catch (Exception e) {
			e.printStackTrace();
		}
        
        //cancelled list greater than 0.
        if(cancelledList.size()>0){
        	List<StatusBarNotification> cancelledNotificationList = GalaxyApplication.getInstance().getNotificationList();
        	cancelledNotificationList.clear();
        	cancelledNotificationList.addAll(cancelledList);
        }
        
        EventBus.getDefault().post(new NotificationListChanged());
	}
}
