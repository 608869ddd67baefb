/*
 * Holds the host app's settings for the feedback screens as plain getter and setter pairs: two
 * switches, an app icon value and four colours. The colours start at -1, which the screens take as
 * the bundled default until a setter changes them. The switches start false and the icon value
 * starts at 0. Nothing is checked on set, so the reader must handle whatever value was stored.
 */
package com.dordeno.moblie.component.feedback.config;

/**
 * How the host app dresses the feedback screens; -1 for a colour means the bundled default.
 */
public class FeedbackConfig {
    private boolean optionEnabled;
    private boolean callEnabled;
    private int appIcon;
    /**
     * A caller that wants the default colour back must set -1 again explicitly, because no reset
     * is provided.
     */
    private int primaryColor = -1;
    private int secondaryColor = -1;
    private int tertiaryColor = -1;
    private int sendButtonColor = -1;

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public void setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }

    public boolean isCallEnabled() {
        return callEnabled;
    }

    public void setCallEnabled(boolean callEnabled) {
        this.callEnabled = callEnabled;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(int appIcon) {
        this.appIcon = appIcon;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public int getTertiaryColor() {
        return tertiaryColor;
    }

    public void setTertiaryColor(int tertiaryColor) {
        this.tertiaryColor = tertiaryColor;
    }

    public int getSendButtonColor() {
        return sendButtonColor;
    }

    public void setSendButtonColor(int sendButtonColor) {
        this.sendButtonColor = sendButtonColor;
    }
}
