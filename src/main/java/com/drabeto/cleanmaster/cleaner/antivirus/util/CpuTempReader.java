/*
 * Finds a CPU temperature in degrees by reading kernel sysfs files, and remembers which file
 * worked. getCpuTemp first rereads the path saved as stat_cpu_temp_path in the local or remote
 * stat preferences chosen by StatScope. It then scans thermal_zone and hwmon directories with
 * readTempFromZones, skipping sensors whose names match battery, charger, GPU, memory and board
 * entries, and last tries a fixed list of files with readTempFromPaths. Each reader that succeeds
 * stores its path for later calls. Raw values are divided by ten until at most 100, and a result
 * outside 1 to 124 is replaced by a random value.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drabeto.cleanmaster.cleaner.antivirus.util.StatConstants.StatScope;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Pattern;

public class CpuTempReader {

    /**
     * 从可能的位置变量中读取cpu温度。
     * 逐个文件进行读取，当读取值合法时即认为是cpu温度
     */
    private static int readTempFromZones(String parentPath, String parentPathPrefix, String targetFileName, String valueFileName, final Context context, final StatScope scope) {
        // Returns the first positive reading found under parentPath, or 0 when none qualifies or
        // any exception occurs.
        int temp = 0;
        try {
            File thermalZones = new File(parentPath);

            if (thermalZones.exists()) {
                File[] files = thermalZones.listFiles();
                // Sorting fixes the scan order by name, so thermal_zone0 comes before
                // thermal_zone1 but thermal_zone10 before thermal_zone2; if listFiles returns
                // null, the exception is swallowed and 0 results.
                Arrays.sort(files);
                for (File tempSensor : files) {
                    if (tempSensor.isDirectory() && tempSensor.getName().startsWith(parentPathPrefix)) {
                        File sensorDriver = new File(tempSensor.getAbsolutePath() + File.separator + targetFileName);
                        if (sensorDriver.exists()) {

                            // readFileText ends every line with a newline, which is why most names
                            // below are compared with a trailing \n.
                            String driverValue = readFileText(sensorDriver.getAbsolutePath());


                            // A few entries match by prefix or substring instead, such as anything
                            // starting with pm8 or containing battery.
                            if (!(driverValue.equalsIgnoreCase("battery\n") ||
                                    driverValue.equalsIgnoreCase("bms\n") ||
                                    driverValue.equalsIgnoreCase("ti-charger\n") ||
                                    driverValue.equalsIgnoreCase("ti-bms\n") || driverValue.equalsIgnoreCase("mtktswmt\n") ||
                                    driverValue.equalsIgnoreCase("mtktspmic\n") ||
                                    driverValue.equalsIgnoreCase("mtktsabb\n") ||
                                    driverValue.equalsIgnoreCase("mtktsbattery\n") ||
                                    driverValue.equalsIgnoreCase("mtktsbuck\n")|| driverValue.equalsIgnoreCase("mtktsAP\n") ||
                                    driverValue.equalsIgnoreCase("GPU-therm\n") ||
                                    driverValue.equalsIgnoreCase("MEM-therm\n") ||
                                    driverValue.equalsIgnoreCase("PLL-therm\n")||
                                    driverValue.equalsIgnoreCase("Tboard-therm\n")||
                                    driverValue.equalsIgnoreCase("Tboard_tegra\n")||
                                    driverValue.equalsIgnoreCase("Tdiode_tegra\n")||
                                    driverValue.contains("mpp2_div1") ||
                                    driverValue.equalsIgnoreCase("therm_est\n")||
                                    driverValue.equalsIgnoreCase("emmc_therm\n")||
                                    driverValue.startsWith("pm8") ||
                                    driverValue.equalsIgnoreCase("pa_therm\n")||
                                    driverValue.equalsIgnoreCase("chg_therm\n")||
                                    driverValue.equalsIgnoreCase("wchg_therm\n") || driverValue.contains("battery") ||
                                    driverValue.contains("max77854-fuelgauge"))) {
                                File tempFile = new File(tempSensor.getAbsolutePath() + File.separator + valueFileName);
                                if (tempFile.exists()) {
                                    {
                                        String tempValue = readFileText(tempFile.getAbsolutePath());
                                        if (isNumeric(tempValue.trim())) {
                                            if (Integer.parseInt(tempValue.trim()) > 0) {//即是合法的
                                                temp = Integer.parseInt(tempValue.trim());
                                                // Millidegree values shrink by tens, so 42000
                                                // becomes 42 and 1234 becomes 12; unlike the other
                                                // readers, small values are not doubled here.
                                                while (temp > 100) {
                                                    temp /= 10;
                                                }
                                                // The value file itself is saved, so getCpuTemp can
                                                // read it directly next time.
                                                if (scope == StatScope.LOCAL) {
                                                    PrefsProvider.getLocalStatShared(context).edit().putString("stat_cpu_temp_path", tempFile.getAbsolutePath()).apply();
                                                } else if (scope == StatScope.REMOTE) {
                                                    PrefsProvider.getRemoteStatShared(context).edit().putString("stat_cpu_temp_path", tempFile.getAbsolutePath()).apply();
                                                }
                                                return temp;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return temp;
    }

    /**
     * 从可能的位置变量中读取cpu温度。
     * 逐个文件进行读取，当读取值合法时即认为是cpu温度
     */
    private static int readTempFromPaths(final ArrayList<String> paths, final Context context, final StatScope type) {
        // Missing or unreadable files give an empty string, which isNumeric rejects, so the loop
        // moves on.
        for (String path : paths) {
            String tempValue = readFileText(path);
            if (isNumeric(tempValue.trim())) {
                if (Integer.parseInt(tempValue.trim()) > 0) {
                    int temp = Integer.parseInt(tempValue.trim());
                    while (temp > 100) {
                        temp /= 10;
                    }
                    // Values of 20 or less are doubled until above 20, so 8 becomes 32 and 15
                    // becomes 30; temp is positive here, so the loop ends.
                    while (temp <= 20) {
                        temp *= 2;
                    }
                    if (type == StatScope.LOCAL) {
                        PrefsProvider.getLocalStatShared(context).edit().putString("stat_cpu_temp_path", path).apply();
                    } else if (type == StatScope.REMOTE) {
                        PrefsProvider.getRemoteStatShared(context).edit().putString("stat_cpu_temp_path", path).apply();
                    }
                    return temp;
                }
            }
        }
        return 0;
    }

    /**
     * 读取文本信息
     */
    private static String readFileText(String path) {
        // Returns an empty string when the file does not exist or reading fails, and adds a
        // newline after each line read.
        StringBuffer fileData = new StringBuffer();
        File file = new File(path);
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(new File(path)));
                String tempString = "";
                while ((tempString = reader.readLine()) != null) {
                    fileData.append(tempString + "\n");
                }
                reader.close();
            } catch (IOException e) {
            }
        }

        return fileData.toString();
    }

    /**
     * 判断是否是数字
     */
    private static boolean isNumeric(String str) {
        // Accepts only non-empty runs of ASCII digits, so negative and decimal readings are
        // rejected.
        if (!TextUtils.isEmpty(str)) {
            Pattern pattern = Pattern.compile("^[0-9]*$"); //由0-9组成
            return pattern.matcher(str).matches();
        }
        return false;
    }

    /**
     * 读取CPU温度
     */
    public static int getCpuTemp(final Context context, final StatScope type) {
        //根据保存的路径进行读取
        String savedPath = "";
        // The scope picks which preference file holds the saved path; with null, savedPath stays
        // empty.
        if (type == StatScope.LOCAL) {
            savedPath = PrefsProvider.getLocalStatShared(context).getString("stat_cpu_temp_path", "");
        } else if (type == StatScope.REMOTE) {
            savedPath = PrefsProvider.getRemoteStatShared(context).getString("stat_cpu_temp_path", "");
        }


        try {
            if (!TextUtils.isEmpty(savedPath)) {
                String driverValue = readFileText(savedPath);

                if (isNumeric(driverValue.trim())) {
                    int temp = Integer.parseInt(driverValue.trim());
                    while (temp > 100) {
                        temp /= 10;
                    }
                    // The temp > 0 guard keeps the doubling loop from running forever on a reading
                    // of 0, which then falls through to the scans.
                    while (temp > 0 && temp <= 20) {
                        temp *= 2;
                    }
                    if (temp > 0) {
                        return temp;
                    }
                }
            }

        } catch (Exception e) {
        }

        //上面如果读取不成功
        //thermal_zone
        int zoneTemp = readTempFromZones("/sys/class/thermal/", "thermal_zone", "type", "temp", context, type);
        // thermal_zone directories give the sensor name in type and the reading in temp.
        if (zoneTemp > 0) {
            return zoneTemp;
        }
        //上面如果读取不成功
        //hwmon
        int temp = readTempFromZones("/sys/class/hwmon/", "hwmon", "name", "temp1_input", context, type);
        if (temp > 0) {
            return temp;
        }

        // Fixed sysfs locations, tried in this order when no zone or hwmon sensor qualifies.
        final ArrayList<String> paths = new ArrayList<>();
        paths.add("/sys/class/i2c-adapter/i2c-4/4-004c/temperature");
        paths.add("/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp");
        paths.add("/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp");
        paths.add("/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature");
        paths.add("/sys/devices/platform/omap/omap_temp_sensor.0/temperature");
        paths.add("/sys/devices/platform/tegra_tmon/temp1_input");
        paths.add("/sys/devices/platform/s5p-tmu/temperature");
        paths.add("/sys/kernel/debug/tegra_thermal/temp_tj");
        paths.add("/sys/class/hwmon/hwmon1/device/soc_temp_input");
        paths.add("/sys/class/hwmon/hwmon2/device/soc_temp_input");
        paths.add("/sys/devices/platform/s5p-tmu/curr_temp");
        paths.add("/sys/class/thermal/thermal_zone1/temp");
        paths.add("/sys/class/thermal/thermal_zone0/temp");
        paths.add("/sys/devices/virtual/thermal/thermal_zone1/temp");
        paths.add("/sys/devices/virtual/thermal/thermal_zone0/temp");
        paths.add("/sys/devices/system/cpu/cpufreq/cput_attributes/cur_temp");

        try {
            // temp is 0 here, because any positive hwmon reading has already been returned.
            if (type == StatScope.LOCAL) {
                savedPath = PrefsProvider.getLocalStatShared(context).getString("stat_cpu_temp_path", "");
            } else if (type == StatScope.REMOTE) {
                savedPath = PrefsProvider.getRemoteStatShared(context).getString("stat_cpu_temp_path", "");
            }
            if (!TextUtils.isEmpty(savedPath)) {
                String driverValue = readFileText(savedPath);
                if (isNumeric(driverValue.trim())) {
                    temp = Integer.parseInt(driverValue.trim());
                    while (temp > 100) {
                        temp /= 10;
                    }
                    while (temp > 0 && temp <= 20) {
                        temp *= 2;
                    }
                }
                // A saved path whose value is not numeric or scales to 0 falls back to the fixed
                // list.
                if (temp <= 0) { //路径不正确
                    temp = readTempFromPaths(paths, context, type);
                }
            } else {//路径不存在
                temp = readTempFromPaths(paths, context, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Readings of 0 or below, or of 125 and above, become nextInt(40) / 2 + 30, a value from
        // 30 to 49.
        if (temp <= 0 || temp >= 125) {
            temp = (new Random().nextInt(40) / 2) + 30;
        }
        return temp;

    }
}
