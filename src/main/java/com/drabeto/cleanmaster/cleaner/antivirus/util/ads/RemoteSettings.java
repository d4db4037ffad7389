/*
 * Reads one remote JSON configuration string and maps its top-level sections onto a ServerSettings
 * object. Each accessor below reads one section and falls back to a freshly constructed default
 * when it is absent. Nothing is cached: every accessor calls getServerSetting, which fetches and
 * parses whatever getParamString returns at that moment. Each section is parsed inside its own try
 * block, so a malformed section leaves only its own field unset while the others still load. The
 * last method keeps a separate per-day impression counter in local shared preferences, apart from
 * the remote data.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.ads;

import android.content.SharedPreferences;
import android.text.TextUtils;

import android.support.adpriority.RemoteConfigManager;
import com.drabeto.cleanmaster.cleaner.antivirus.GalaxyApplication;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static members and no fields, so no instance state has to be kept in sync between
 * calls.
 */
public class RemoteSettings {

    /**
     * Builds a new ServerSettings on every call. A section that is absent from the JSON, or that
     * throws while parsing, leaves its field as the ServerSettings constructor set it. The
     * remaining sections are still attempted.
     */
    public static ServerSettings getServerSetting() {
        ServerSettings setting = new ServerSettings();
        try {
            String param = RemoteConfigManager.getInstance().getParamString();
            // A malformed parameter string makes this constructor throw. Every section below is
            // then skipped and control goes straight to the outer catch.
            JSONObject jsonObject = new JSONObject(param);

            // magic_setting is all-or-nothing: every required key, including those of any nested
            // schedule that is present, must parse before the object is attached. A single bad
            // field therefore leaves setting.magicSetting unset.
            try {
                if (jsonObject.has("magic_setting")) {
                    MagicSettings magicSetting = new MagicSettings();
                    JSONObject object = jsonObject.getJSONObject("magic_setting");
                    // getBoolean and getInt throw when a key is missing, so these eight keys are
                    // mandatory once magic_setting exists.
                    magicSetting.status = object.getBoolean("status");
                    magicSetting.fullScreen = object.getBoolean("full_screen");
                    magicSetting.min = object.getInt("min");
                    magicSetting.back = object.getBoolean("back");
                    magicSetting.home = object.getBoolean("home");
                    magicSetting.percent = object.getInt("percent");
                    magicSetting.mSecond = object.getInt("m_second");
                    magicSetting.time = object.getInt("time");
                    // Each of the seven schedule blocks is optional and is read with the same
                    // seven keys. A missing block leaves its MagicSettings field as constructed,
                    // but a present block with a missing key aborts the whole magic_setting
                    // section.
                    if (object.has("memory")) {
                        FeatureSchedule schedule = new FeatureSchedule();
                        JSONObject memory = object.getJSONObject("memory");
                        schedule.status = memory.getBoolean("status");
                        schedule.hour = memory.getInt("hour");
                        schedule.min = memory.getInt("min");
                        schedule.times = memory.getInt("times");
                        schedule.close = memory.getInt("close");
                        schedule.random = memory.getInt("random");
                        schedule.days = memory.getInt("days");
                        magicSetting.memory = schedule;
                    }
                    if (object.has("clean")) {
                        FeatureSchedule schedule = new FeatureSchedule();
                        JSONObject clean = object.getJSONObject("clean");
                        schedule.status = clean.getBoolean("status");
                        schedule.hour = clean.getInt("hour");
                        schedule.min = clean.getInt("min");
                        schedule.times = clean.getInt("times");
                        schedule.close = clean.getInt("close");
                        schedule.random = clean.getInt("random");
                        schedule.days = clean.getInt("days");
                        magicSetting.clean = schedule;
                    }
                    if (object.has("battery_info")) {
                        FeatureSchedule schedule = new FeatureSchedule();
                        JSONObject batteryInfo = object.getJSONObject("battery_info");
                        schedule.status = batteryInfo.getBoolean("status");
                        schedule.hour = batteryInfo.getInt("hour");
                        schedule.min = batteryInfo.getInt("min");
                        schedule.times = batteryInfo.getInt("times");
                        schedule.close = batteryInfo.getInt("close");
                        schedule.random = batteryInfo.getInt("random");
                        schedule.days = batteryInfo.getInt("days");
                        magicSetting.batteryInfo = schedule;
                    }
                    if (object.has("saver")) {
                        FeatureSchedule schedule = new FeatureSchedule();
                        JSONObject saver = object.getJSONObject("saver");
                        schedule.status = saver.getBoolean("status");
                        schedule.hour = saver.getInt("hour");
                        schedule.min = saver.getInt("min");
                        schedule.times = saver.getInt("times");
                        schedule.close = saver.getInt("close");
                        schedule.random = saver.getInt("random");
                        schedule.days = saver.getInt("days");
                        magicSetting.saver = schedule;
                    }
                    if (object.has("drink")) {
                        FeatureSchedule schedule = new FeatureSchedule();
                        JSONObject drink = object.getJSONObject("drink");
                        schedule.status = drink.getBoolean("status");
                        schedule.hour = drink.getInt("hour");
                        schedule.min = drink.getInt("min");
                        schedule.times = drink.getInt("times");
                        schedule.close = drink.getInt("close");
                        schedule.random = drink.getInt("random");
                        schedule.days = drink.getInt("days");
                        magicSetting.drink = schedule;
                    }
                    if (object.has("wifi")) {
                        FeatureSchedule schedule = new FeatureSchedule();
                        JSONObject wifi = object.getJSONObject("wifi");
                        schedule.status = wifi.getBoolean("status");
                        schedule.hour = wifi.getInt("hour");
                        schedule.min = wifi.getInt("min");
                        schedule.times = wifi.getInt("times");
                        schedule.close = wifi.getInt("close");
                        schedule.random = wifi.getInt("random");
                        schedule.days = wifi.getInt("days");
                        magicSetting.wifi = schedule;
                    }
                    if (object.has("charge")) {
                        FeatureSchedule schedule = new FeatureSchedule();
                        JSONObject charge = object.getJSONObject("charge");
                        schedule.status = charge.getBoolean("status");
                        schedule.hour = charge.getInt("hour");
                        schedule.min = charge.getInt("min");
                        schedule.times = charge.getInt("times");
                        schedule.close = charge.getInt("close");
                        schedule.random = charge.getInt("random");
                        schedule.days = charge.getInt("days");
                        magicSetting.charge = schedule;
                    }
                    // This assignment runs only after every nested block has succeeded, so an
                    // exception above leaves the section unset rather than partly filled.
                    setting.magicSetting = magicSetting;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Each key of ad_id names one entry whose value must carry all seven id strings. A
                // single incomplete entry throws out of the loop before the map is stored, which
                // discards every entry, including those already read.
                if (jsonObject.has("ad_id")) {
                    JSONObject ad_id = jsonObject.getJSONObject("ad_id");
                    AdIdSettings adIdSetting = new AdIdSettings();
                    Map<String, AdIdEntry> idEntryMap = new HashMap<>();
                    // Entries go into a HashMap, so the order of the JSON keys has no effect on
                    // the result.
                    Iterator<String> i = ad_id.keys();
                    while (i.hasNext()) {
                        String key = i.next();
                        JSONObject object = ad_id.getJSONObject(key);
                        AdIdEntry entry = new AdIdEntry();
                        entry.admobHigh = object.getString("admob_high");
                        entry.admobMid = object.getString("admob_mid");
                        entry.admobLow = object.getString("admob_low");
                        entry.bannerHigh = object.getString("banner_high");
                        entry.bannerMid = object.getString("banner_mid");
                        entry.bannerLow = object.getString("banner_low");
                        entry.facebook = object.getString("facebook");
                        idEntryMap.put(key, entry);
                    }
                    adIdSetting.adIds = idEntryMap;
                    setting.adIdSetting = adIdSetting;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Same shape as ad_id: one FbClickSettings per key, each needing all five
                // booleans. Any failure drops the entire map, not just the bad entry.
                if (jsonObject.has("fb_setting")) {
                    FbSettings fbSettings = new FbSettings();
                    JSONObject fb_sets = jsonObject.getJSONObject("fb_setting");
                    Map<String, FbClickSettings> fbClickSettingsMap = new HashMap<>();
                    Iterator<String> i = fb_sets.keys();
                    while (i.hasNext()) {
                        String key = i.next();
                        JSONObject object = fb_sets.getJSONObject(key);
                        FbClickSettings settings = new FbClickSettings();
                        settings.title = object.getBoolean("title");
                        settings.body = object.getBoolean("body");
                        settings.icon = object.getBoolean("icon");
                        settings.media = object.getBoolean("media");
                        settings.action = object.getBoolean("action");
                        fbClickSettingsMap.put(key, settings);
                    }
                    fbSettings.clickSettings = fbClickSettingsMap;
                    setting.fbSetting = fbSettings;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Both arrays are required, and a missing one drops the section. An empty array
                // yields an empty list, which the getters below return exactly as they return a
                // missing section.
                if (jsonObject.has("interstitial_setting")) {
                    InterstitialSettings interstitialSettings = new InterstitialSettings();
                    JSONObject interstitial_sets = jsonObject.getJSONObject("interstitial_setting");
                    List<String> admob = new ArrayList<>();
                    JSONArray admob_array = interstitial_sets.getJSONArray("admob");
                    for (int i = 0; i < admob_array.length(); i++) {
                        admob.add(admob_array.getString(i));
                    }
                    List<String> fb = new ArrayList<>();
                    JSONArray fb_array = interstitial_sets.getJSONArray("facebook");
                    for (int i = 0; i < fb_array.length(); i++) {
                        fb.add(fb_array.getString(i));
                    }
                    interstitialSettings.admob = admob;
                    interstitialSettings.facebook = fb;
                    setting.interstitialSetting = interstitialSettings;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Both flags must be present; otherwise resultInterstitialSetting stays as
                // constructed.
                if (jsonObject.has("result_interstitial_show_setting")) {
                    ResultInterstitialSettings resultInterstitialSettings = new ResultInterstitialSettings();
                    JSONObject resultInterstitialSettingsJSONObject = jsonObject.getJSONObject("result_interstitial_show_setting");
                    resultInterstitialSettings.resultBeforeShow = resultInterstitialSettingsJSONObject.getBoolean("result_before_show");
                    resultInterstitialSettings.resultAfterShow = resultInterstitialSettingsJSONObject.getBoolean("result_after_show");
                    setting.resultInterstitialSetting = resultInterstitialSettings;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Feeds getOtherSetting and, through it, isAutoSaver, isAutoClean and
                // isShowQuickCharging. All three keys are required.
                if (jsonObject.has("status_setting")) {
                    StatusSettings status_settings = new StatusSettings();
                    JSONObject status_setting = jsonObject.getJSONObject("status_setting");
                    status_settings.chargeStatus = status_setting.getBoolean("charge_status");
                    status_settings.saverStatus = status_setting.getBoolean("saver_status");
                    status_settings.cleanStatus = status_setting.getBoolean("clean_status");
                    setting.statusSetting = status_settings;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // percent is read as a whole number and is later compared with a 0 to 99 draw in
                // isAutoSaverShowInterstitial.
                if (jsonObject.has("clean_saver_setting")) {
                    CleanSaverSettings clean_settings = new CleanSaverSettings();
                    JSONObject clean_saver_setting = jsonObject.getJSONObject("clean_saver_setting");
                    clean_settings.cleanResult = clean_saver_setting.getBoolean("clean_result");
                    clean_settings.saverResult = clean_saver_setting.getBoolean("saver_result");
                    clean_settings.percent = clean_saver_setting.getInt("percent");
                    setting.cleanSaverSetting = clean_settings;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // All five keys are required. base_url is returned unchanged by getBaiduUrl.
                if (jsonObject.has("bd_setting")) {
                    BaiduSettings baiduSettings = new BaiduSettings();
                    JSONObject bd_setting = jsonObject.getJSONObject("bd_setting");
                    baiduSettings.isOpen = bd_setting.getBoolean("is_open");
                    baiduSettings.times = bd_setting.getInt("times");
                    baiduSettings.time = bd_setting.getInt("time");
                    baiduSettings.installTime = bd_setting.getInt("install_time");
                    baiduSettings.baseUrl = bd_setting.getString("base_url");
                    setting.baiduSetting = baiduSettings;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Reached when fetching or parsing the top-level string fails. The setting built so
            // far is still returned, so the result is never null.
            e.printStackTrace();
        }
        // Because the result is never null, accessors only null-check the section field they read.
        return setting;
    }

    /**
     * Substitutes a default-constructed MagicSettings when magic_setting is absent or failed to
     * parse, so callers never receive null.
     */
    public static MagicSettings getExternalSetting() {
        MagicSettings magicSettings = getServerSetting().magicSetting;
        if (magicSettings == null) {
            magicSettings = new MagicSettings();
        }
        return magicSettings;
    }

    /**
     * Maps a type name, compared ignoring case, to one of seven getters: first, second and third
     * select the High, Mid and Low ids. For example, type "BANNER_SECOND" with key k returns
     * getBannerMidId(k). An unknown type, or a missing ad_id section, returns the empty string.
     */
    public static String getAdId(String key, String type) {
        String id = "";
        AdIdSettings settings = getServerSetting().adIdSetting;
        if (settings != null && settings.adIds != null) {
            if ("admob_first".equalsIgnoreCase(type)) {
                id = settings.getAdmobHighId(key);
            } else if ("admob_second".equalsIgnoreCase(type)) {
                id = settings.getAdmobMidId(key);
            } else if ("admob_third".equalsIgnoreCase(type)) {
                id = settings.getAdmobLowId(key);
            } else if ("banner_first".equalsIgnoreCase(type)) {
                id = settings.getBannerHighId(key);
            } else if ("banner_second".equalsIgnoreCase(type)) {
                id = settings.getBannerMidId(key);
            } else if ("banner_third".equalsIgnoreCase(type)) {
                id = settings.getBannerLowId(key);
            } else if ("facebook".equalsIgnoreCase(type)) {
                id = settings.getFacebookId(key);
            }
        }
        return id;
    }

    /**
     * Falls back twice, once for a missing section and once for a null list, so the result is
     * never null. When the section is present, the list is newly parsed on each call.
     */
    public static List<String> getAdmobInterstitialIds() {
        InterstitialSettings settings = getServerSetting().interstitialSetting;
        if (settings == null) {
            settings = new InterstitialSettings();
        }
        List<String> admob = settings.admob;
        if (admob == null) {
            admob = new ArrayList<>();
        }
        return admob;
    }

    /**
     * Uses the same two-step fallback as the admob list but reads the facebook array.
     */
    public static List<String> getFbInterstitialIds() {
        InterstitialSettings settings = getServerSetting().interstitialSetting;
        if (settings == null) {
            settings = new InterstitialSettings();
        }
        List<String> fb = settings.facebook;
        if (fb == null) {
            fb = new ArrayList<>();
        }
        return fb;
    }

    /**
     * Returns a default FbClickSettings when the section, its map or the given key is missing, so
     * an unknown key never yields null.
     */
    public static FbClickSettings getFbClickSetting(String key) {
        FbSettings fbSettings = getServerSetting().fbSetting;
        FbClickSettings clickSettings = null;
        if (fbSettings != null && fbSettings.clickSettings != null) {
            clickSettings = fbSettings.clickSettings.get(key);
        }
        if (clickSettings == null) {
            clickSettings = new FbClickSettings();
        }
        return clickSettings;
    }

    /**
     * Despite its name, this returns the status_setting values, with a default-constructed object
     * when that section is absent or malformed.
     */
    public static StatusSettings getOtherSetting() {
        StatusSettings statusSettings = getServerSetting().statusSetting;
        if (statusSettings == null) {
            statusSettings = new StatusSettings();
        }
        return statusSettings;
    }

    /**
     * Like every accessor here, each call re-fetches and re-parses the full remote string.
     */
    public static boolean isAutoSaver() {
        return getOtherSetting().saverStatus;
    }

    public static boolean isAutoClean() {
        return getOtherSetting().cleanStatus;
    }

    /**
     * Combines the saverResult flag with a random draw weighted by percent. A default-constructed
     * object is used when clean_saver_setting is absent.
     */
    public static boolean isAutoSaverShowInterstitial() {
        CleanSaverSettings cleanSaverSetting = getServerSetting().cleanSaverSetting;
        if (cleanSaverSetting == null) {
            cleanSaverSetting = new CleanSaverSettings();
        }
        // The && short-circuits, so no random number is drawn when saverResult is false.
        // nextInt(100) yields 0 to 99, so percent 30 passes for draws 0 to 29, about 30 in 100
        // calls. Percent 0 never passes, and 100 or more always passes.
        return cleanSaverSetting.saverResult && new Random().nextInt(100) < cleanSaverSetting.percent;

    }

    public static boolean isShowQuickCharging() {
        return getOtherSetting().chargeStatus;
    }

    /**
     * The decision comes from BaiduSettings.getStatus, not from any check here. A default object
     * stands in when bd_setting is missing or malformed.
     */
    public static boolean isBaiduAdOpen(){
        BaiduSettings baiduSettings = getServerSetting().baiduSetting;
        if (baiduSettings == null) {
            baiduSettings = new BaiduSettings();
        }
        return baiduSettings.getStatus();
    }

    /**
     * Uses the same fallback as isBaiduAdOpen but returns isLoadAd instead of getStatus.
     */
    public static boolean isLoadBaiduAd(){
        BaiduSettings baiduSettings = getServerSetting().baiduSetting;
        if (baiduSettings == null) {
            baiduSettings = new BaiduSettings();
        }
        return baiduSettings.isLoadAd();
    }

    /**
     * Returns baseUrl without any validation. When bd_setting is absent, the value is whatever a
     * default BaiduSettings holds.
     */
    public static String getBaiduUrl() {
        BaiduSettings baiduSettings = getServerSetting().baiduSetting;
        if (baiduSettings == null) {
            baiduSettings = new BaiduSettings();
        }
        return baiduSettings.baseUrl;
    }

    /**
     * Records one more Baidu ad impression; the count restarts when the last one was on another day.
     */
    public static void updateBiduShowInfo() {
        // The counter lives in local stats preferences rather than in the remote config, so it
        // persists across calls and restarts independently of getServerSetting.
        SharedPreferences sharedPreferences = PrefsProvider.getLocalStatShared(GalaxyApplication.getInstance());

        try {
            // The stored value is a JSON string holding last_show_time and show_times. An empty
            // string means nothing has been recorded yet, and the count then starts from 0.
            String info = sharedPreferences.getString("stat_baidu_show_info", "");
            int times = 0;
            JSONObject object;
            if (TextUtils.isEmpty(info)) {
                object = new JSONObject();
            } else {
                object = new JSONObject(info);
                // Throws if the stored JSON lacks last_show_time. The catch then skips the write,
                // so the stored value stays as it was.
                long lastShowTime = object.getLong("last_show_time");
                // The count carries over only when daysBetween returns 0; otherwise times stays 0.
                // For example, show_times 3 recorded today becomes 4, while 3 recorded on an
                // earlier day becomes 1.
                if (MiscUtils.daysBetween(lastShowTime, System.currentTimeMillis()) == 0) {
                    times = object.getInt("show_times");
                }
            }
            // Both keys are rewritten on every call, so the next call compares against this
            // impression's time.
            object.put("last_show_time", System.currentTimeMillis());
            object.put("show_times", times + 1);
            // commit writes synchronously, and its boolean result is not checked.
            sharedPreferences.edit().putString("stat_baidu_show_info", object.toString()).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
