/*
 * Helpers that ask the PackageManager about installed apps. They count and list non-system
 * launcher apps, turn icons into bitmaps, and read install time, version name and services. They
 * also test system status by flag or by platform signature. scanAllApp sends each launcher entry
 * through isSysApp and then scanAllAppItem, which converts icons through getAppIcon or
 * drawableToBitmap. Other helpers check notification-listener access, start another app's launcher
 * activity, roll a remotely set chance for an interstitial, and compare the saved last CPU
 * cooldown time against fifteen minutes.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.drabeto.cleanmaster.cleaner.antivirus.bean.AppInfo;
import com.drabeto.cleanmaster.cleaner.antivirus.util.ads.MagicSettings;
import com.drabeto.cleanmaster.cleaner.antivirus.util.ads.RemoteSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppUtils {
	private static final Random random = new Random();

	public static Bitmap drawableToBitmap(Drawable drawable){
		// Intrinsic size is used as it stands, and Bitmap.createBitmap throws if either side is
		// zero or negative, which getAppIcon guards against and scanAllAppItem catches.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		drawable.setBounds(0, 0, width, height);
		// Opaque drawables get RGB_565, which has no alpha and half the bytes per pixel; all
		// others get ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(width,height,drawable.getOpacity()!= PixelFormat.OPAQUE?Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 已安装的非系统应用数量
	 */
	public static int getAppCenterSize(Context context) {
		// Counts packages that carry neither the system nor the updated-system flag, are not this
		// app, and run under a uid of at least FIRST_APPLICATION_UID; only the count is returned.
		List<String> mAppList = new ArrayList<>();
		PackageManager packageMgr = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ApplicationInfo> allApps = packageMgr.getInstalledApplications(0);
		// Walking backwards means removing entry i on an exception leaves the indexes still to
		// visit unchanged.
		for (int i = allApps.size() - 1; i >= 0; i--) {
			ApplicationInfo appInfo = allApps.get(i);
			try {
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
						&& (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
						&& !context.getPackageName().equals(appInfo.packageName) && appInfo.uid >= Process.FIRST_APPLICATION_UID) {
					mAppList.add(appInfo.packageName);
				}
			} catch (Exception e) {
				allApps.remove(i);
			}
		}
		return mAppList.size();
	}

	public static Bitmap getAppIcon(PackageManager pm, String pkgName) {
		Bitmap bitmap = null;
		try {
			// An unknown package raises NameNotFoundException, which is logged, and null is
			// returned.
			Drawable d = pm.getApplicationIcon(pkgName);
			Drawable drawable;
			if (d instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) d;
				bitmap = bd.getBitmap();
			} else if (d instanceof AdaptiveIconDrawable) {
				// Adaptive icons are flattened by stacking the background under the foreground and
				// drawing both onto an ARGB bitmap of the layer's intrinsic size.
				AdaptiveIconDrawable ap = (AdaptiveIconDrawable) d;
				drawable = new LayerDrawable(new Drawable[]{ap.getBackground(), ap.getForeground()});
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			} else if (d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
				bitmap = drawableToBitmap(d);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static long getInstallTimeByPackageName(final Context context, final String packageName, final PackageManager pm) {
		long time = 0;
		try {
			// firstInstallTime is in milliseconds since the epoch; 0 is returned when the package
			// is not found.
			time = pm.getPackageInfo(packageName,PackageManager.GET_META_DATA).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 根据包名获取应用图标
	 */
	public static Drawable getPackageIcon(Context context, String packageName){
		// Returns null for an empty name and swallows any Throwable, so callers must handle null.
		try {
			if(TextUtils.isEmpty(packageName)){
				return null;
			}
			PackageManager pm = context.getPackageManager();
			// GET_UNINSTALLED_PACKAGES lets packages that were uninstalled with their data kept
			// still resolve.
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			if(appInfo != null){
				return appInfo.loadIcon(pm);
			}
		}catch (Throwable e){
		}
		return null;
	}

	public static String getVerName(Context context) {
		// Falls back to an empty string if the own package cannot be looked up.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	public static boolean isInputMethodApp(Context context, String pkgName) {
		PackageManager pm = context.getPackageManager();
		try {
			// An app counts as an input method if any of its services requires the
			// BIND_INPUT_METHOD permission; any lookup failure gives false.
			PackageInfo pkgInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SERVICES);
			ServiceInfo[] servicesInfos = pkgInfo.services;
			if (servicesInfos != null) {
				for (int i = 0; i < servicesInfos.length; i++) {
					ServiceInfo srvInfo = servicesInfos[i];
					if (srvInfo.permission != null && srvInfo.permission.equals(android.Manifest.permission.BIND_INPUT_METHOD)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 通知栏使用状态
	 */
	public static boolean isNotificationEnabled(Context context) {
		String pkgName = context.getPackageName();
		// The secure setting holds flattened component names separated by colons, and the app
		// counts as enabled if any of them belongs to its own package.
		final String flat = Settings.Secure.getString(context.getContentResolver(),
				"enabled_notification_listeners");
		if (!TextUtils.isEmpty(flat)) {
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName cn = ComponentName.unflattenFromString(names[i]);
				if (cn != null) {
					if (TextUtils.equals(pkgName, cn.getPackageName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean isShowInterstitialWhenClose() {
		final MagicSettings externalSetting = RemoteSettings.getExternalSetting();
		// nextInt(100) yields 0 to 99, so a percent of 30 is true for 30 of 100 outcomes, 0 is
		// never true and 100 or more is always true.
		int odds = new Random().nextInt(100);
		return odds < externalSetting.interstitialOnClosePercent;
	}

	/**
	 * 检查包名对应的应用是否是系统应用
	 * @throws PackageManager.NameNotFoundException
	 */
	public static boolean isSysApp(Context context, String packageName) throws PackageManager.NameNotFoundException {
		// Unlike most helpers here, this one lets NameNotFoundException reach the caller.
		PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
		return (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	public static boolean isSystemApp(final PackageInfo pi) {
		return (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	public static boolean isThisASystemPackage(final PackageManager pm, final PackageInfo pi) {
		boolean isSystem = false;
		try {
			// Compares the first signing certificate of pi with that of the framework package
			// android; a null pi, null signatures or a failed lookup give false.
			PackageInfo sys = pm.getPackageInfo(/* name= */"android",
					PackageManager.GET_SIGNATURES);
			isSystem = pi != null && pi.signatures != null
					&& sys.signatures[0].equals(pi.signatures[0]);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return isSystem;
	}

	/**
	 * 扫描应用程序
	 * @return 非系统应用列表
	 */
	public static List<AppInfo> scanAllApp(final Context context) {
		List<AppInfo> list = new ArrayList<>();
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 通过getPackageManager()的queryIntentActivities方法遍历
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
		for (int i = 0; i < resolveInfos.size(); i++) {
			ResolveInfo reInfo = resolveInfos.get(i);
			try {
				String pkgName = reInfo.activityInfo.packageName;
				// Packages that vanish during the scan make isSysApp throw, and they are logged
				// and skipped.
				boolean is_system = AppUtils.isSysApp(context,pkgName);
				if (!is_system) {

					AppInfo appInfo = scanAllAppItem(context,reInfo);

					// The app leaves itself out of the result.
					if (!context.getPackageName().equals(appInfo.packageName)) {
						list.add(appInfo);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public static AppInfo scanAllAppItem(final Context context,final ResolveInfo info) {
		PackageManager pm = context.getPackageManager();
		// 获得应用程序的AppInfo;
		AppInfo appInfo = new AppInfo();
		appInfo.packageName = info.activityInfo.packageName;
		// From API 26 the application icon goes through getAppIcon so adaptive icons are handled;
		// older versions convert the activity icon and leave icon null if conversion throws.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			appInfo.icon = getAppIcon(pm,info.activityInfo.packageName);
		}else{
			Drawable icon = info.activityInfo.loadIcon(pm);
			if(icon instanceof  BitmapDrawable){
				appInfo.icon = ((BitmapDrawable) icon).getBitmap();
			}else{
				try{
					appInfo.icon = drawableToBitmap(icon);
				}catch (Exception e){
				}

			}
		}
		appInfo.name = info.activityInfo.loadLabel(pm).toString();
		return appInfo;
	}



	/**
	 * 打开其他应用
	 */
	public static void startAppWithPackageName(final Context context, final String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			String clazzName = null;

			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// 通过getPackageManager()的queryIntentActivities方法遍历
			List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(intent,
					0);
			for (int i = 0; i < resolveinfoList.size(); i++) {
				ResolveInfo resolveInfo = resolveinfoList.get(i);
				String pkgNm = resolveInfo.activityInfo.packageName;
				// If several launcher activities match, the last one wins; if none match,
				// clazzName stays null, starting fails and the exception is logged.
				if (pkgNm.equals(packageName)) {
					clazzName = resolveInfo.activityInfo.name;
				}
			}
			ComponentName name = new ComponentName(packageName, clazzName);
			Intent mintent = new Intent();
			mintent.setComponent(name);
			// NEW_TASK is needed because the context may not be an Activity.
			mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mintent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean wasLastCpuCoolDown15MinsAgo(Context context) {
		// Math.abs makes a saved time in the future count as well; with no saved time the default
		// 0 gives a huge difference, so the result is true. The limit is 900000 ms.
		return Math.abs(PrefsProvider.getLocalStatShared(context).getLong("stat_last_cpu_cooler_time", 0) - System.currentTimeMillis()) > AlarmManager.INTERVAL_FIFTEEN_MINUTES;
	}

}
