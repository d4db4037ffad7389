package com.lorvono.resources;

/**
 * Holds int IDs for string resources. Each ID must equal the one the resource table assigns to
 * that name; a mismatched number makes a lookup return a different string or fail, and nothing
 * here checks it. The class is final and only has static members, so it is never subclassed or
 * needed as an instance.
 */
public final class ResourceIds {
   /**
    * Two kinds of fields live here. Fields with an initializer are compile-time constants, so
    * javac copies their values into every class that reads them. Changing one of those values
    * means recompiling the callers too, or they keep the old number. Fields without an initializer
    * are set in the static block below. They are not constants, so they are read at run time and
    * cannot appear as switch case labels or annotation values.
    */
   public static final class StringIds {
      /**
       * IDs rise by one per name in name order, from 2131427329 here to 2131427666 for
       * junk_zhuoyigame. All values stay below Integer.MAX_VALUE (2147483647), so they fit in an
       * int without wrapping.
       */
      public static final int abc_action_bar_home_description = 2131427329;
      public static final int abc_action_bar_up_description = 2131427330;
      public static final int abc_action_menu_overflow_description = 2131427331;
      public static final int abc_action_mode_done = 2131427332;
      public static final int abc_activity_chooser_view_see_all = 2131427333;
      public static final int abc_activitychooserview_choose_application = 2131427334;
      public static final int abc_capital_off = 2131427335;
      public static final int abc_capital_on = 2131427336;
      public static final int abc_font_family_body_1_material = 2131427337;
      public static final int abc_font_family_body_2_material = 2131427338;
      public static final int abc_font_family_button_material = 2131427339;
      public static final int abc_font_family_caption_material = 2131427340;
      public static final int abc_font_family_display_1_material = 2131427341;
      public static final int abc_font_family_display_2_material = 2131427342;
      public static final int abc_font_family_display_3_material = 2131427343;
      public static final int abc_font_family_display_4_material = 2131427344;
      public static final int abc_font_family_headline_material = 2131427345;
      public static final int abc_font_family_menu_material = 2131427346;
      public static final int abc_font_family_subhead_material = 2131427347;
      public static final int abc_font_family_title_material = 2131427348;
      public static final int abc_menu_alt_shortcut_label = 2131427349;
      public static final int abc_menu_ctrl_shortcut_label = 2131427350;
      public static final int abc_menu_delete_shortcut_label = 2131427351;
      public static final int abc_menu_enter_shortcut_label = 2131427352;
      public static final int abc_menu_function_shortcut_label = 2131427353;
      public static final int abc_menu_meta_shortcut_label = 2131427354;
      public static final int abc_menu_shift_shortcut_label = 2131427355;
      public static final int abc_menu_space_shortcut_label = 2131427356;
      public static final int abc_menu_sym_shortcut_label = 2131427357;
      public static final int abc_prepend_shortcut_label = 2131427358;
      public static final int abc_search_hint = 2131427359;
      public static final int abc_searchview_description_clear = 2131427360;
      public static final int abc_searchview_description_query = 2131427361;
      public static final int abc_searchview_description_search = 2131427362;
      public static final int abc_searchview_description_submit = 2131427363;
      public static final int abc_searchview_description_voice = 2131427364;
      public static final int abc_shareactionprovider_share_with = 2131427365;
      public static final int abc_shareactionprovider_share_with_application = 2131427366;
      public static final int abc_toolbar_collapse_description = 2131427367;
      /**
       * The jump from 2131427367 to 2131427378 means IDs in between belong to names not listed in
       * this class. A new field must take its number from the resource table, not from the next
       * free number here.
       */
      public static final int app_name = 2131427378;
      /**
       * A blank final. The static block must assign it exactly once, or the class does not
       * compile.
       */
      public static final int bad_file;
      /**
       * A constant, so its value is inlined into callers. junk_BigFans_Studio and the other junk_
       * fields up to junk_zhuoyigame (except those with an initializer) are blank finals, which
       * are read at run time.
       */
      public static final int clear_now = 2131427409;
      public static final int junk_BigFans_Studio;
      public static final int junk_Cat_Studio;
      public static final int junk_Cootek;
      public static final int junk_Droid_Studio_Game;
      public static final int junk_Droidhen_Game;
      public static final int junk_GOMO_Go;
      public static final int junk_GameStar;
      public static final int junk_Handcent;
      public static final int junk_Kate;
      public static final int junk_PlayFlock_game;
      public static final int junk_Pokercity;
      public static final int junk_TweetCaster;
      public static final int junk_UC_game;
      public static final int junk_Video_Show;
      public static final int junk_Video_Show_thumbnails;
      public static final int junk_Vital_Games;
      public static final int junk_Youai;
      public static final int junk_acer_inc;
      public static final int junk_ad_cache;
      /**
       * One of the few junk_ fields with an initializer; it sits at 2131427480, between
       * junk_ad_cache (2131427479) and junk_ai_factory_games (2131427481). Keep its number in step
       * with those neighbours.
       */
      public static final int junk_advice = 2131427480;
      public static final int junk_ai_factory_games;
      public static final int junk_app_name = 2131427482;
      public static final int junk_atlogis_map;
      public static final int junk_aura_game_cache;
      public static final int junk_avl;
      public static final int junk_bear_infested;
      public static final int junk_bf_game;
      public static final int junk_boyaa_game;
      public static final int junk_budge_Studios;
      public static final int junk_cache_junk;
      public static final int junk_cache_name;
      public static final int junk_camCard;
      public static final int junk_camel_games;
      public static final int junk_cat_Daddy_Games;
      public static final int junk_cat_studio_hk_game;
      public static final int junk_city_maps_togo;
      public static final int junk_clauncher_theme;
      public static final int junk_clean = 2131427498;
      public static final int junk_cleanmaster;
      public static final int junk_colopl;
      public static final int junk_com_pinger_textfree;
      public static final int junk_crossField;
      public static final int junk_cubicsparrow;
      public static final int junk_customscan_title;
      public static final int junk_cutt_company;
      public static final int junk_cyou;
      public static final int junk_daxin_residual;
      public static final int junk_debug_cache;
      public static final int junk_degoo_game_cache;
      public static final int junk_degoo_game_residual;
      /**
       * A constant that fills the gap between junk_degoo_game_residual (2131427510) and
       * junk_dou_guo (2131427512). junk_junk_dena_co_ltd is a separate field with its own ID.
       */
      public static final int junk_dena_co_ltd = 2131427511;
      public static final int junk_dou_guo;
      public static final int junk_draw_a_stickman;
      public static final int junk_eastmoney;
      public static final int junk_empty_folder;
      public static final int junk_es_file_explorer;
      public static final int junk_ezweather_widget;
      public static final int junk_factory_widgets;
      public static final int junk_fantasyland = 2131427519;
      public static final int junk_fc_nes_game;
      public static final int junk_felink;
      public static final int junk_fifa_residual;
      public static final int junk_fishing_joy;
      public static final int junk_fishing_joy_2;
      public static final int junk_fishing_people;
      public static final int junk_fishingjoy3;
      public static final int junk_g5e_games;
      public static final int junk_g_gee_games;
      public static final int junk_game6677;
      public static final int junk_game_cache;
      public static final int junk_gameloft_game_cache;
      public static final int junk_gaode_map;
      public static final int junk_glu_gwallet_residual;
      public static final int junk_go_Keyboard_Dev_Team;
      public static final int junk_go_sms;
      public static final int junk_greenleaf_translator;
      /**
       * The constant 2131427538 lies between junk_greenleaf_translator and junk_happyelements. It
       * differs from junk_junk_greenlife_apps, which gets 2131427555 in the static block.
       */
      public static final int junk_greenlife_apps = 2131427538;
      public static final int junk_happyelements;
      public static final int junk_heroIron;
      public static final int junk_hero_craft = 2131427541;
      public static final int junk_herocraft_residual;
      public static final int junk_hi_dogs;
      public static final int junk_hi_kitties;
      public static final int junk_hilik_game_residual;
      public static final int junk_history_cache;
      public static final int junk_hot_school_game_residual;
      public static final int junk_iDOTOOLS;
      public static final int junk_icloud_zone_cache;
      public static final int junk_image_cache_name;
      public static final int junk_iu_game_residual;
      public static final int junk_joyce_game_residual;
      public static final int junk_joym_game;
      public static final int junk_junk_dena_co_ltd;
      public static final int junk_junk_greenlife_apps;
      public static final int junk_junk_hero_craft;
      public static final int junk_junk_play_scape;
      public static final int junk_junk_suffix;
      /**
       * 2131427559 comes right after junk_junk_suffix (2131427558) and before junk_king2_game
       * (2131427560), so the name order and the number order agree.
       */
      public static final int junk_keep = 2131427559;
      public static final int junk_king2_game;
      public static final int junk_kobobooks;
      public static final int junk_kof97;
      public static final int junk_kongregate;
      public static final int junk_lakoo_game_residual;
      public static final int junk_launcher_91;
      public static final int junk_liaapps;
      public static final int junk_linekong_game;
      public static final int junk_locojoy_game;
      public static final int junk_logFiles;
      public static final int junk_mafengwo_mobile;
      public static final int junk_magmic_game;
      public static final int junk_mantano_sas;
      public static final int junk_mapbarMap;
      public static final int junk_memory_boost = 2131427574;
      public static final int junk_mi_log_cache;
      public static final int junk_mismarcadores;
      public static final int junk_mobage_game;
      public static final int junk_mobisystems_residual_files;
      public static final int junk_mof_game;
      public static final int junk_mojang_ab = 2131427580;
      public static final int junk_mominis_residual;
      public static final int junk_moqikaka;
      public static final int junk_mynet_haber;
      public static final int junk_netease_game;
      public static final int junk_neutroncode;
      public static final int junk_northPark;
      public static final int junk_nuan_new;
      public static final int junk_obsolete_apks;
      public static final int junk_ojsar;
      public static final int junk_one_dict;
      public static final int junk_onemore_game;
      public static final int junk_onenineeight_game;
      public static final int junk_opera_browser;
      public static final int junk_orange_game;
      public static final int junk_peak_games;
      public static final int junk_photo_grid;
      public static final int junk_plant_vs_zombies;
      public static final int junk_play_crab_game_residual;
      /**
       * 2131427599 here and 2131427557 for junk_junk_play_scape are two separate resources that
       * differ only by the repeated prefix.
       */
      public static final int junk_play_scape = 2131427599;
      public static final int junk_pocketgems;
      public static final int junk_pokercity_residual;
      public static final int junk_popcap;
      public static final int junk_qianxun;
      public static final int junk_qihoo_software;
      public static final int junk_qixiong_game_residual;
      public static final int junk_qq_game;
      public static final int junk_qq_game_residual;
      public static final int junk_record_overtime;
      public static final int junk_recruit_holdings;
      public static final int junk_redisual_junk_files;
      public static final int junk_residual_360;
      public static final int junk_residual_zdworks;
      public static final int junk_rocketmind_games;
      public static final int junk_royal_game_residual;
      public static final int junk_ru_kuchaknig;
      public static final int junk_runtastic;
      public static final int junk_scoompa;
      public static final int junk_sdg_game;
      public static final int junk_securax_ltd;
      public static final int junk_seeker_ggame;
      public static final int junk_sinyee_residual;
      public static final int junk_sixseven_game_cache;
      public static final int junk_smart_mobile_app;
      public static final int junk_smartstudy_Pinkfong;
      public static final int junk_smilegate_megaport;
      public static final int junk_soft_desktop;
      public static final int junk_sohunews;
      public static final int junk_soul_hunters_residual;
      public static final int junk_spil_games_residual;
      public static final int junk_spore_miracle_game_residual;
      public static final int junk_ssSDK;
      public static final int junk_starvision_cache;
      public static final int junk_stove_platform_cache;
      public static final int junk_superdream_info_company;
      public static final int junk_system_cache;
      public static final int junk_tap4fun_games;
      public static final int junk_telltale_games;
      public static final int junk_tempFiles;
      public static final int junk_tencent_game;
      public static final int junk_tencent_game_cache;
      public static final int junk_tencent_game_residual;
      public static final int junk_test_data_cache;
      public static final int junk_thumbnails_folder;
      public static final int junk_tiny_scanner_residual;
      public static final int junk_tjxm_game;
      public static final int junk_touchtao_game_residual;
      public static final int junk_township_residual;
      public static final int junk_trendmicro;
      public static final int junk_tuomi_game;
      public static final int junk_tuyoo_game_residual;
      public static final int junk_ubisoft_entertainment;
      public static final int junk_uninstall_app;
      public static final int junk_unity_3d_folder;
      public static final int junk_useless_game_cache;
      public static final int junk_venus_photo_editor;
      public static final int junk_video_cache_name;
      public static final int junk_weckj_game_residual;
      public static final int junk_weplay_game_cache;
      public static final int junk_xun_lei;
      public static final int junk_xunfeishuru;
      public static final int junk_xung_Le;
      public static final int junk_yandex_navigator_residual;
      public static final int junk_yiya_education_residual;
      public static final int junk_yodawnla_game_cache;
      public static final int junk_zeptolab;
      public static final int junk_zhuoyigame;
      /**
       * The jump from 2131427666 to 2131427786 means names in between are not listed in this
       * class.
       */
      public static final int search_menu_title = 2131427786;
      public static final int sponsored_txt = 2131427792;
      public static final int status_bar_notification_info_overflow = 2131427793;

      static {
         // A static initializer runs once, when StringIds is first initialized, before any code
         // can read these fields. Reading one of them from another class's static initializer
         // during that same initialization can still see 0.
         bad_file = 2131427390;
         // From here on the assignments follow the declaration order, each one more than the
         // previous except at gaps. If a number is reused, two names resolve to the same string,
         // and neither the compiler nor this class reports it.
         junk_BigFans_Studio = 2131427461;
         junk_Cat_Studio = 2131427462;
         junk_Cootek = 2131427463;
         junk_Droid_Studio_Game = 2131427464;
         junk_Droidhen_Game = 2131427465;
         junk_GOMO_Go = 2131427466;
         junk_GameStar = 2131427467;
         junk_Handcent = 2131427468;
         junk_Kate = 2131427469;
         junk_PlayFlock_game = 2131427470;
         junk_Pokercity = 2131427471;
         junk_TweetCaster = 2131427472;
         junk_UC_game = 2131427473;
         junk_Video_Show = 2131427474;
         junk_Video_Show_thumbnails = 2131427475;
         junk_Vital_Games = 2131427476;
         junk_Youai = 2131427477;
         junk_acer_inc = 2131427478;
         junk_ad_cache = 2131427479;
         junk_ai_factory_games = 2131427481;
         junk_atlogis_map = 2131427483;
         junk_aura_game_cache = 2131427484;
         junk_avl = 2131427485;
         junk_bear_infested = 2131427486;
         junk_bf_game = 2131427487;
         junk_boyaa_game = 2131427488;
         junk_budge_Studios = 2131427489;
         junk_cache_junk = 2131427490;
         junk_cache_name = 2131427491;
         junk_camCard = 2131427492;
         junk_camel_games = 2131427493;
         junk_cat_Daddy_Games = 2131427494;
         junk_cat_studio_hk_game = 2131427495;
         junk_city_maps_togo = 2131427496;
         junk_clauncher_theme = 2131427497;
         junk_cleanmaster = 2131427499;
         junk_colopl = 2131427500;
         junk_com_pinger_textfree = 2131427501;
         junk_crossField = 2131427502;
         junk_cubicsparrow = 2131427503;
         junk_customscan_title = 2131427504;
         junk_cutt_company = 2131427505;
         junk_cyou = 2131427506;
         junk_daxin_residual = 2131427507;
         junk_debug_cache = 2131427508;
         junk_degoo_game_cache = 2131427509;
         junk_degoo_game_residual = 2131427510;
         junk_dou_guo = 2131427512;
         junk_draw_a_stickman = 2131427513;
         junk_eastmoney = 2131427514;
         junk_empty_folder = 2131427515;
         junk_es_file_explorer = 2131427516;
         junk_ezweather_widget = 2131427517;
         junk_factory_widgets = 2131427518;
         junk_fc_nes_game = 2131427520;
         junk_felink = 2131427521;
         junk_fifa_residual = 2131427522;
         junk_fishing_joy = 2131427523;
         junk_fishing_joy_2 = 2131427524;
         junk_fishing_people = 2131427525;
         junk_fishingjoy3 = 2131427526;
         // The step from junk_fishingjoy3 (2131427526) to 2131427528 skips 2131427527; no field
         // here uses that value.
         junk_g5e_games = 2131427528;
         junk_g_gee_games = 2131427529;
         junk_game6677 = 2131427530;
         junk_game_cache = 2131427531;
         junk_gameloft_game_cache = 2131427532;
         junk_gaode_map = 2131427533;
         junk_glu_gwallet_residual = 2131427534;
         junk_go_Keyboard_Dev_Team = 2131427535;
         junk_go_sms = 2131427536;
         junk_greenleaf_translator = 2131427537;
         junk_happyelements = 2131427539;
         junk_heroIron = 2131427540;
         junk_herocraft_residual = 2131427542;
         junk_hi_dogs = 2131427543;
         junk_hi_kitties = 2131427544;
         junk_hilik_game_residual = 2131427545;
         junk_history_cache = 2131427546;
         junk_hot_school_game_residual = 2131427547;
         junk_iDOTOOLS = 2131427548;
         junk_icloud_zone_cache = 2131427549;
         junk_image_cache_name = 2131427550;
         junk_iu_game_residual = 2131427551;
         junk_joyce_game_residual = 2131427552;
         junk_joym_game = 2131427553;
         junk_junk_dena_co_ltd = 2131427554;
         junk_junk_greenlife_apps = 2131427555;
         junk_junk_hero_craft = 2131427556;
         junk_junk_play_scape = 2131427557;
         junk_junk_suffix = 2131427558;
         junk_king2_game = 2131427560;
         junk_kobobooks = 2131427561;
         junk_kof97 = 2131427562;
         junk_kongregate = 2131427563;
         junk_lakoo_game_residual = 2131427564;
         junk_launcher_91 = 2131427565;
         junk_liaapps = 2131427566;
         junk_linekong_game = 2131427567;
         junk_locojoy_game = 2131427568;
         junk_logFiles = 2131427569;
         junk_mafengwo_mobile = 2131427570;
         junk_magmic_game = 2131427571;
         junk_mantano_sas = 2131427572;
         junk_mapbarMap = 2131427573;
         junk_mi_log_cache = 2131427575;
         junk_mismarcadores = 2131427576;
         junk_mobage_game = 2131427577;
         junk_mobisystems_residual_files = 2131427578;
         junk_mof_game = 2131427579;
         junk_mominis_residual = 2131427581;
         junk_moqikaka = 2131427582;
         junk_mynet_haber = 2131427583;
         junk_netease_game = 2131427584;
         junk_neutroncode = 2131427585;
         junk_northPark = 2131427586;
         junk_nuan_new = 2131427587;
         junk_obsolete_apks = 2131427588;
         junk_ojsar = 2131427589;
         junk_one_dict = 2131427590;
         junk_onemore_game = 2131427591;
         junk_onenineeight_game = 2131427592;
         junk_opera_browser = 2131427593;
         junk_orange_game = 2131427594;
         junk_peak_games = 2131427595;
         junk_photo_grid = 2131427596;
         junk_plant_vs_zombies = 2131427597;
         junk_play_crab_game_residual = 2131427598;
         junk_pocketgems = 2131427600;
         junk_pokercity_residual = 2131427601;
         junk_popcap = 2131427602;
         junk_qianxun = 2131427603;
         junk_qihoo_software = 2131427604;
         junk_qixiong_game_residual = 2131427605;
         junk_qq_game = 2131427606;
         junk_qq_game_residual = 2131427607;
         junk_record_overtime = 2131427608;
         junk_recruit_holdings = 2131427609;
         junk_redisual_junk_files = 2131427610;
         junk_residual_360 = 2131427611;
         junk_residual_zdworks = 2131427612;
         junk_rocketmind_games = 2131427613;
         junk_royal_game_residual = 2131427614;
         junk_ru_kuchaknig = 2131427615;
         junk_runtastic = 2131427616;
         junk_scoompa = 2131427617;
         junk_sdg_game = 2131427618;
         junk_securax_ltd = 2131427619;
         junk_seeker_ggame = 2131427620;
         junk_sinyee_residual = 2131427621;
         junk_sixseven_game_cache = 2131427622;
         junk_smart_mobile_app = 2131427623;
         junk_smartstudy_Pinkfong = 2131427624;
         junk_smilegate_megaport = 2131427625;
         junk_soft_desktop = 2131427626;
         junk_sohunews = 2131427627;
         junk_soul_hunters_residual = 2131427628;
         junk_spil_games_residual = 2131427629;
         junk_spore_miracle_game_residual = 2131427630;
         junk_ssSDK = 2131427631;
         junk_starvision_cache = 2131427632;
         junk_stove_platform_cache = 2131427633;
         junk_superdream_info_company = 2131427634;
         junk_system_cache = 2131427635;
         junk_tap4fun_games = 2131427636;
         junk_telltale_games = 2131427637;
         junk_tempFiles = 2131427638;
         junk_tencent_game = 2131427639;
         junk_tencent_game_cache = 2131427640;
         junk_tencent_game_residual = 2131427641;
         junk_test_data_cache = 2131427642;
         junk_thumbnails_folder = 2131427643;
         junk_tiny_scanner_residual = 2131427644;
         junk_tjxm_game = 2131427645;
         junk_touchtao_game_residual = 2131427646;
         junk_township_residual = 2131427647;
         junk_trendmicro = 2131427648;
         junk_tuomi_game = 2131427649;
         junk_tuyoo_game_residual = 2131427650;
         junk_ubisoft_entertainment = 2131427651;
         junk_uninstall_app = 2131427652;
         junk_unity_3d_folder = 2131427653;
         junk_useless_game_cache = 2131427654;
         junk_venus_photo_editor = 2131427655;
         junk_video_cache_name = 2131427656;
         junk_weckj_game_residual = 2131427657;
         junk_weplay_game_cache = 2131427658;
         junk_xun_lei = 2131427659;
         junk_xunfeishuru = 2131427660;
         junk_xung_Le = 2131427661;
         junk_yandex_navigator_residual = 2131427662;
         junk_yiya_education_residual = 2131427663;
         junk_yodawnla_game_cache = 2131427664;
         junk_zeptolab = 2131427665;
         junk_zhuoyigame = 2131427666;
      }
   }
}
