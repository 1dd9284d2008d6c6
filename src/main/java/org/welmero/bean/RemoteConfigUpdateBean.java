package org.welmero.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import neptune.flat.ItemTable;
import neptune.flat.ModuleListTable;
import neptune.flat.TripleStringTable;

/**
 * A remote config answer: the token to send back (specialInfo) and, per module, its version,
 * interval and config changes. A change's label is its action: 1 removes the key, -1 deletes the
 * value, anything else (or none) sets it.
 */
public class RemoteConfigUpdateBean implements Parcelable {
    public String specialInfo;
    public final List<ModuleBean> moduleBeanList = new ArrayList<>();

    public RemoteConfigUpdateBean(ModuleListTable table) {
        specialInfo = table.getToken();
        ItemTable item = new ItemTable();
        TripleStringTable entry = new TripleStringTable();
        for (int i = 0; i < table.getModuleCount(); i++) {
            table.getModule(item, i);
            ModuleBean module = new ModuleBean(item.getName(), item.getVersion(), item.getInterval());
            for (int j = 0; j < item.getEntryCount(); j++) {
                item.getEntry(entry, j);
                String label = entry.getLabel();
                module.configUpdateBeanList.add(new ConfigUpdateBean(entry.getKey(), entry.getValue(),
                        parseAction(label)));
            }
            moduleBeanList.add(module);
        }
    }

    private static int parseAction(String label) {
        if (TextUtils.isEmpty(label)) {
            return 0;
        }
        try {
            return Integer.parseInt(label);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static class ModuleBean {
        public final String moduleName;
        public final long vc;
        public final int interval;
        public final List<ConfigUpdateBean> configUpdateBeanList = new ArrayList<>();

        public ModuleBean(String moduleName, long vc, int interval) {
            this.moduleName = moduleName;
            this.vc = vc;
            this.interval = interval;
        }
    }

    public static class ConfigUpdateBean {
        public final String configName;
        public final String configValue;
        public final int configAction;

        public ConfigUpdateBean(String configName, String configValue, int configAction) {
            this.configName = configName;
            this.configValue = configValue;
            this.configAction = configAction;
        }
    }

    protected RemoteConfigUpdateBean(Parcel in) {
        specialInfo = in.readString();
        for (int i = in.readInt(); i > 0; i--) {
            ModuleBean module = new ModuleBean(in.readString(), in.readLong(), in.readInt());
            for (int j = in.readInt(); j > 0; j--) {
                module.configUpdateBeanList.add(new ConfigUpdateBean(in.readString(), in.readString(), in.readInt()));
            }
            moduleBeanList.add(module);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(specialInfo);
        dest.writeInt(moduleBeanList.size());
        for (ModuleBean module : moduleBeanList) {
            dest.writeString(module.moduleName);
            dest.writeLong(module.vc);
            dest.writeInt(module.interval);
            dest.writeInt(module.configUpdateBeanList.size());
            for (ConfigUpdateBean config : module.configUpdateBeanList) {
                dest.writeString(config.configName);
                dest.writeString(config.configValue);
                dest.writeInt(config.configAction);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemoteConfigUpdateBean> CREATOR = new Creator<RemoteConfigUpdateBean>() {
        @Override
        public RemoteConfigUpdateBean createFromParcel(Parcel in) {
            return new RemoteConfigUpdateBean(in);
        }

        @Override
        public RemoteConfigUpdateBean[] newArray(int size) {
            return new RemoteConfigUpdateBean[size];
        }
    };
}
