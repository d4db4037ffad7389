package com.drabeto.cleanmaster.cleaner.antivirus.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app the CPU cooler lists, with the CPU ticks sampled when it was found.
 */
public class CpuCoolerAppBean implements Parcelable {
    private int processId;
    private String processName;
    private String processPackageName;
    private long totalCpuTime;
    private long appCpuTime;
    private int processCpuRateInPercentage;
    private boolean selected;

    /**
     * Instances come only from the Builder or from a Parcel.
     */
    private CpuCoolerAppBean() {
    }

    /**
     * Reads must follow writeToParcel field by field and in type. Changing one side only shifts
     * every later field.
     */
    protected CpuCoolerAppBean(Parcel in) {
        processId = in.readInt();
        processName = in.readString();
        processPackageName = in.readString();
        totalCpuTime = in.readLong();
        appCpuTime = in.readLong();
        processCpuRateInPercentage = in.readInt();
        // Any nonzero byte reads as selected.
        selected = in.readByte() != 0;
    }

    public static final Creator<CpuCoolerAppBean> CREATOR = new Creator<CpuCoolerAppBean>() {
        @Override
        public CpuCoolerAppBean createFromParcel(Parcel in) {
            return new CpuCoolerAppBean(in);
        }

        @Override
        public CpuCoolerAppBean[] newArray(int size) {
            return new CpuCoolerAppBean[size];
        }
    };

    /**
     * Order must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(processId);
        dest.writeString(processName);
        dest.writeString(processPackageName);
        dest.writeLong(totalCpuTime);
        dest.writeLong(appCpuTime);
        dest.writeInt(processCpuRateInPercentage);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags.
        return 0;
    }

    public int getProcessId() {
        return processId;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcessPackageName() {
        return processPackageName;
    }

    public long getTotalCpuTime() {
        return totalCpuTime;
    }

    public long getAppCpuTime() {
        return appCpuTime;
    }

    public int getProcessCpuRateInPercentage() {
        return processCpuRateInPercentage;
    }

    public void setProcessCpuRateInPercentage(int processCpuRateInPercentage) {
        this.processCpuRateInPercentage = processCpuRateInPercentage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Sets the sampled values. The CPU rate and selected stay 0 and false until set on the built
     * bean.
     */
    public static class Builder {
        private final CpuCoolerAppBean bean = new CpuCoolerAppBean();

        public Builder setProcessId(int processId) {
            bean.processId = processId;
            return this;
        }

        public Builder setProcessName(String processName) {
            bean.processName = processName;
            return this;
        }

        public Builder setProcessPackageName(String processPackageName) {
            bean.processPackageName = processPackageName;
            return this;
        }

        public Builder setTotalCpuTime(long totalCpuTime) {
            bean.totalCpuTime = totalCpuTime;
            return this;
        }

        public Builder setAppCpuTime(long appCpuTime) {
            bean.appCpuTime = appCpuTime;
            return this;
        }

        /**
         * Every call returns the one bean this Builder owns, so setters called after build change
         * that same bean.
         */
        public CpuCoolerAppBean build() {
            return bean;
        }
    }
}
