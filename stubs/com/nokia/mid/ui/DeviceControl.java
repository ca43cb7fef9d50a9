// Stand-in for the Nokia UI API's DeviceControl (com.nokia.mid.ui), which no served package
// provides: the phone's backlight and vibrator. Each vibration request prints one line.
package com.nokia.mid.ui;

public final class DeviceControl {
    private DeviceControl() {
    }

    public static void setLights(int num, int level) {
    }

    public static void startVibra(int freq, int duration) {
        System.out.println("vibra: " + duration + " ms at frequency " + freq);
    }

    public static void stopVibra() {
    }
}
