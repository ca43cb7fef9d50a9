// Stand-in for the Nokia settings API (com.nokia.mid.setting), which no served package
// provides: told when a phone setting changes.
package com.nokia.mid.setting;

public interface SettingListener {
    void settingChanged(int id, int value);
}
