// Control of LocationService through its binder: location updates, track recording and its results.
package com.norrolio.l4_clean.aidl;

interface ILocationInterface {
    boolean isLocating();
    void startLocation();
    void stopLocation();
    boolean isRecording();
    void startRecord();
    void stopRecord();
    long getStartTime();
    long getStopTime();
    double getTotalDistance();
    double getAverageSpeed();
    double getLowestSpeed();
    double getHighestSpeed();
}
