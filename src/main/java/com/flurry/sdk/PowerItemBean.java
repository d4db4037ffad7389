package com.flurry.sdk;

/**
 * One power item of RadioPowerMonitor: its type code, display name and value pair.
 */
public class PowerItemBean {

    public int type;

    public String name;

    public int primaryValue;

    public int secondaryValue;
}
