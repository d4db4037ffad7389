/*
 * Builds a table of estimated power items for radios and hardware, rebuilt whenever signal
 * strength or Bluetooth state changes. The constructor loads a map of average power values through
 * reflection on the platform's PowerProfile class, fills the table once, and then starts
 * listening. fillBean hands each item's type, the power map, the last GSM signal strength and the
 * Bluetooth state to a ValuePairCalculator and copies back two integers. The listeners share
 * signalStrength and btState, and neither schedules a rebuild until both have left their -1
 * starting value.
 */
package com.flurry.android.analytics.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.flurry.android.AdConfigManager;
import com.flurry.android.ConfigProvider;
import com.flurry.android.StringCipher;
import com.flurry.record.PowerProfileHelper;
import com.flurry.sdk.DelayedTasks;
import com.flurry.sdk.ValuePairCalculator;
import com.flurry.sdk.PowerItemBean;
import com.flurry.sdk.PowerParams;

import java.lang.reflect.Field;
import java.util.HashMap;

public class RadioPowerMonitor {

    /**
     * Keys 1 to 7 are fixed slots. Slots 1 to 5 are filled on every rebuild; slots 6 and 7 only
     * while hasSim is true.
     */
    public SparseArray<PowerItemBean> beans
            = new SparseArray<PowerItemBean>();

    /**
     * Registered only when a SIM was found. The strength is saved each time, but a rebuild is
     * scheduled only once a Bluetooth broadcast has set btState.
     */
    PhoneStateListener signalListener = new PhoneStateListener() {
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            RadioPowerMonitor.this.signalStrength = signalStrength.getGsmSignalStrength();
            if (RadioPowerMonitor.this.btState != -1) {
                DelayedTasks.post(new Runnable() {
                    public void run() {
                        RadioPowerMonitor.this.populateBeans();
                    }
                });
            }
        }
    };

    /**
     * Both Bluetooth actions save their state extra into btState, defaulting to 0. Without a SIM
     * signalStrength stays -1, so these broadcasts never trigger a rebuild.
     */
    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                RadioPowerMonitor.this.btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (signalStrength == -1) {
                    return;
                }
                DelayedTasks.post(new Runnable() {
                    public void run() {
                        RadioPowerMonitor.this.populateBeans();
                    }
                });
            } else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                RadioPowerMonitor.this.btState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
                if (signalStrength == -1) {
                    return;
                }
                DelayedTasks.post(new Runnable() {
                    public void run() {
                        RadioPowerMonitor.this.populateBeans();
                    }
                });
            }
        }
    };

    private TelephonyManager telephonyManager;

    /**
     * -1 means no Bluetooth broadcast has arrived yet.
     */
    private int btState = -1;

    private boolean hasSim = true;

    private Context context;

    private HashMap<String, Double> powerProfile;

    /**
     * -1 means no signal update has arrived yet.
     */
    private int signalStrength = -1;

    /**
     * The profile must load before populateBeans because fillBean passes it to every calculator.
     * Since hasSim is still at its default of true during this first build, slots 6 and 7 are
     * always filled once, and with both inputs at -1.
     */
    public RadioPowerMonitor() {
        context = AdConfigManager.getInstance().getContext();
        loadPowerProfile();
        populateBeans();
        registerListeners();
    }

    /**
     * Types not listed in the switch, such as 15, leave calculator null, and the bean keeps its
     * default values.
     */
    private void fillBean(PowerItemBean bean) {
        ValuePairCalculator calculator = null;
        switch (bean.type) {
            case 10:
                calculator = new ValuePairCalculator(this.context, this.powerProfile,
                        new PowerParams(1, 1, 2, 1, 1, 4, 1));
                break;
            case 11:
                calculator = new ValuePairCalculator(this.context, this.powerProfile,
                        new PowerParams(2, 2, 2, 0, 1, 4, 1));
                break;
            case 12:
                calculator = new ValuePairCalculator(this.context, this.powerProfile,
                        new PowerParams(3, 0, 2, 1, 0, 4, 1));
                break;
            case 13:
                calculator = new ValuePairCalculator(this.context, this.powerProfile,
                        new PowerParams(4, 1, 2, 1, 1, 4, 1));
                break;
            case 14:
                calculator = new ValuePairCalculator(this.context, this.powerProfile,
                        new PowerParams(5, 0, 2, 1, 1, 4, 1));
                break;
            case 16:
                calculator = new ValuePairCalculator(this.context, this.powerProfile,
                        new PowerParams(7, 1, 2, 1, 1, 0, 1));
                break;
            case 17:
                calculator = new ValuePairCalculator(this.context, this.powerProfile,
                        new PowerParams(8, 0, 2, 1, 1, 2, 1));
                break;
            case 18:
                calculator = new ValuePairCalculator(this.context, this.powerProfile,
                        new PowerParams(9, 0, 2, 1, 1, 4, 3));
                break;
        }
        if (calculator != null) {
            // A one-element result leaves both values untouched. Otherwise the first two entries
            // are parsed as decimal integers, and a non-numeric entry throws NumberFormatException
            // out of fillBean.
            String[] values = calculator.compute(this.signalStrength, this.btState);
            if (!(values.length == 1)) {
                bean.primaryValue = Integer.valueOf(values[0]);
                bean.secondaryValue = Integer.valueOf(values[1]);
            }
        }
    }

    /**
     * Any failure to find or construct PowerProfile is caught by the outer catch, which leaves the
     * map empty or only partly filled.
     */
    private void loadPowerProfile() {
        this.powerProfile = new HashMap();
        try {
            Object powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(new Class[]{Context.class}).newInstance(new Object[]{this.context});
            for (Field field : Class.forName("com.android.internal.os.PowerProfile").getDeclaredFields()) {
                // public static final constants
                if (field.getModifiers() == 25) {
                    String name = field.getName();
                    if (name.startsWith("POWER") && powerProfile != null) {
                        try {
                            // For a static field the object passed to get is ignored, and the
                            // constant's value becomes the map key.
                            String key = (String) field.get(name);
                            // This key is spread over one entry per CPU speed: with speedCount 3
                            // the entries are cpu.speeds0, cpu.speeds1 and cpu.speeds2.
                            if ("cpu.speeds".equals(key)) {
                                int speedCount;
                                try {
                                    speedCount = PowerProfileHelper.getCpuSpeedCount(this.context);
                                } catch (Exception e) {
                                    // If the count cannot be read, a single entry with suffix 0 is
                                    // stored.
                                    speedCount = 1;
                                }
                                for (int i = 0; i < speedCount; i++) {
                                    this.powerProfile.put(key + i, PowerProfileHelper.getAveragePower(this.context, key, i));
                                }
                            } else {
                                this.powerProfile.put(key, PowerProfileHelper.getAveragePower(this.context, key));
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodError e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The service name comes from StringCipher.decryptString, and the result is cast to
     * TelephonyManager.
     */
    private void registerListeners() {
        this.telephonyManager = (TelephonyManager) this.context.getSystemService(StringCipher.decryptString("rHlkiYN1IfcV9Gw6XsKfkA=="));
        // An absent or unknown SIM means no usable SIM. The signal listener and the 2g and 3g beans are
        // then skipped.
        if (this.telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT || this.telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
            this.hasSim = false;
        }
        if (this.hasSim) {
            this.telephonyManager.listen(this.signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        // The Bluetooth receiver is registered whatever the SIM state is.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        this.context.registerReceiver(this.bluetoothReceiver, intentFilter);
    }

    /**
     * The table is cleared and refilled in place, so a reader on another thread can briefly see
     * missing slots. Slot order does not follow type order: slot 1 holds type 10, slot 2 type 18,
     * slot 3 type 14, slot 4 type 13 and slot 5 type 12.
     */
    public void populateBeans() {
        this.beans.clear();
        PowerItemBean bean = new PowerItemBean();
        bean.type = 10;
        // The names for slots 1, 2 and 3 are looked up in ConfigProvider under keys a16, a17 and
        // a14; the others are literals.
        bean.name = ConfigProvider.getInstance().getString("a16");
        fillBean(bean);
        this.beans.put(1, bean);
        bean = new PowerItemBean();
        bean.type = 18;
        bean.name = ConfigProvider.getInstance().getString("a17");
        fillBean(bean);
        this.beans.put(2, bean);
        bean = new PowerItemBean();
        bean.type = 12;
        bean.name = "gps";
        fillBean(bean);
        this.beans.put(5, bean);
        bean = new PowerItemBean();
        bean.type = 13;
        bean.name = "audio";
        fillBean(bean);
        this.beans.put(4, bean);
        bean = new PowerItemBean();
        bean.type = 14;
        bean.name = ConfigProvider.getInstance().getString("a14");
        fillBean(bean);
        this.beans.put(3, bean);
        if (this.hasSim) {
            bean = new PowerItemBean();
            bean.type = 16;
            bean.name = "2g";
            fillBean(bean);
            this.beans.put(6, bean);
            bean = new PowerItemBean();
            bean.type = 17;
            bean.name = "3g";
            fillBean(bean);
            this.beans.put(7, bean);
        }
    }

    /**
     * Slots 1 to 3 are filled on every rebuild, so these getters return a bean after construction
     * apart from during a rebuild.
     */
    public PowerItemBean getFirstBean() {
        return this.beans.get(1);
    }

    public PowerItemBean getSecondBean() {
        return this.beans.get(2);
    }

    public PowerItemBean getThirdBean() {
        return this.beans.get(3);
    }
}
