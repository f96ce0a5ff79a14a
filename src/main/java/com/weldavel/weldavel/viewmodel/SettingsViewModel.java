/*
 * Lists the settings entries the app can show, as a single enum.
 */
package com.weldavel.weldavel.viewmodel;

/**
 * Settings related types
 */

public class SettingsViewModel {

    public enum SettingsType {
        eSettingsAccount,
        eSettingsDisarmPassword,
        eSettingsSilentAlarm,
        eSettingsHelp,
        eSettingsPrivacyPolicy
    }
}
