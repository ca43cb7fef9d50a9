// Stand-in for the Nokia settings API (com.nokia.mid.setting), which no served package
// provides: the phone's settings by id (0 until the phone changes one) and their listeners.
package com.nokia.mid.setting;

import java.util.Hashtable;
import java.util.Vector;

public final class Setting {
    private static final Hashtable values = new Hashtable();
    private static final Vector listeners = new Vector();

    private Setting() {
    }

    public static int getSetting(int id) {
        Integer value = (Integer) values.get(new Integer(id));
        return value == null ? 0 : value.intValue();
    }

    public static void subscribeListener(SettingListener listener) {
        listeners.addElement(listener);
    }

    public static void unSubscribeListener(SettingListener listener) {
        listeners.removeElement(listener);
    }

    /** Stands for the phone: setting id takes value, and every subscribed listener is told. */
    public static void change(int id, int value) {
        values.put(new Integer(id), new Integer(value));
        for (int i = 0; i < listeners.size(); i++) {
            ((SettingListener) listeners.elementAt(i)).settingChanged(id, value);
        }
    }
}
