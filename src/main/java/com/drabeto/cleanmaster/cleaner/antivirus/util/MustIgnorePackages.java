/*
 * Supplies a fixed set of package names, from core system components and providers to a range of
 * third-party apps. Each call builds a new HashSet, so callers may change the result without
 * affecting later calls.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util;

import java.util.HashSet;
import java.util.Set;

public class MustIgnorePackages {

    public static Set<String> getMustIgnoreSysPkg(){
        // A HashSet gives constant-time contains checks for callers matching package names.
        Set<String> mustIgnores = new HashSet<>();
        mustIgnores.add("android");
        mustIgnores.add("system");
        mustIgnores.add("com.android.phone");
        mustIgnores.add("com.android.smspush");
        mustIgnores.add("com.android.providers.media");
        mustIgnores.add("com.android.mms");
        mustIgnores.add("com.android.providers.downloads");
        mustIgnores.add("com.google.android.gms");
        mustIgnores.add("com.android.musicfx");
        mustIgnores.add("com.android.contacts");
        mustIgnores.add("com.miui.core");
        mustIgnores.add("com.android.providers.contacts");
        mustIgnores.add("com.android.incallui");

        // samsung
        mustIgnores.add("com.sec.android.app.launcher");
        mustIgnores.add("com.osp.app.signin");
        mustIgnores.add("com.sec.spp.push");
        mustIgnores.add("com.sec.android.provider.logsprovider");


        //lg
        mustIgnores.add("com.lge.mrg.service");//MRM Service
        mustIgnores.add("com.lge.ia.task.informant"); //Metric Service


        // 桌面拦截的应用汇总写在这里
        mustIgnores.add("com.mivamobi.locker");
        mustIgnores.add("com.astrill.astrillvpn");
        mustIgnores.add("com.github.shadowsocks");
        mustIgnores.add("free.vpn.unblock.proxy.vpnmaster");
        mustIgnores.add("com.jrzheng.supervpnfree");
        mustIgnores.add("net.openvpn.openvpn");
        mustIgnores.add("com.easyovpn.easyovpn");
        mustIgnores.add("org.hola");
        mustIgnores.add("hotspotshield.android.vpn");
        mustIgnores.add("com.freevpnintouch");
        mustIgnores.add("com.aed.droidvpn");
        mustIgnores.add("com.avast.android.vpn");
        // This name is already added above; the set keeps a single copy.
        mustIgnores.add("free.vpn.unblock.proxy.vpnmaster");
        mustIgnores.add("com.player.spider");
        return mustIgnores;
    }
}
