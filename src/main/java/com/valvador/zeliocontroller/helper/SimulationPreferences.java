package com.valvador.zeliocontroller.helper;

import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.util.PreferencesBase;

/**
 * Simulator inputs stored in "zelio_persistence_data". Each getter returns its argument when the
 * key is absent. apply() updates the in-memory preferences at once and saves to disk in the
 * background.
 */
public class SimulationPreferences extends PreferencesBase {

    public SimulationPreferences() {
        super(ZelioApp.getApplication(), "zelio_persistence_data");
    }

    public int getSimulationL1(int l1Default) {
        return prefs.getInt("SIMULATION_L1", l1Default);
    }

    public float getSimulationFrequency(float hzDefault) {
        return prefs.getFloat("SIMULATION_FREQUENCY", hzDefault);
    }

    public int getSimulationL2(int l2Default) {
        return prefs.getInt("SIMULATION_L2", l2Default);
    }

    public int getSimulationL3(int l3Default) {
        return prefs.getInt("SIMULATION_L3", l3Default);
    }

    public boolean getSimulationPhaseAngle(boolean phaseAngleDefault) {
        return prefs.getBoolean("SIMULATION_PHASE_ANGLE", phaseAngleDefault);
    }

    public boolean getSimulationPhaseLost(boolean phaseLostDefault) {
        return prefs.getBoolean("SIMULATION_PHASE_LOST", phaseLostDefault);
    }

    /**
     * Defaults to false, and this class only ever sets it to true, never back.
     */
    public boolean hasWritePermissionInfo() {
        return prefs.getBoolean("WRITE_PERMISSION_INFO", false);
    }

    /**
     * The key string must stay identical in the getter and setter. Renaming it drops the stored
     * value.
     */
    public boolean getDiagnoseTc212224Checked(boolean diagnoseDefault) {
        return prefs.getBoolean("DIAGNOSE_TC_212224_CHECKED", diagnoseDefault);
    }

    public void setSimulationL1(int l1) {
        prefs.edit().putInt("SIMULATION_L1", l1).apply();
    }

    public void setSimulationFrequency(float hz) {
        prefs.edit().putFloat("SIMULATION_FREQUENCY", hz).apply();
    }

    public void setSimulationL2(int l2) {
        prefs.edit().putInt("SIMULATION_L2", l2).apply();
    }

    public void setSimulationL3(int l3) {
        prefs.edit().putInt("SIMULATION_L3", l3).apply();
    }

    public void setSimulationPhaseAngle(boolean enabled) {
        prefs.edit().putBoolean("SIMULATION_PHASE_ANGLE", enabled).apply();
    }

    public void setSimulationPhaseLost(boolean enabled) {
        prefs.edit().putBoolean("SIMULATION_PHASE_LOST", enabled).apply();
    }

    public void setWritePermissionInfo() {
        prefs.edit().putBoolean("WRITE_PERMISSION_INFO", true).apply();
    }

    public void setDiagnoseTc212224Checked(boolean checked) {
        prefs.edit().putBoolean("DIAGNOSE_TC_212224_CHECKED", checked).apply();
    }
}
