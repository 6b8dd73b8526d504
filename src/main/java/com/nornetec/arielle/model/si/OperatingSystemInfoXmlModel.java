/*
 * Immutable operating system record of a name, an environment string and the desktop width and
 * height as integers.
 */
package com.nornetec.arielle.model.si;

public class OperatingSystemInfoXmlModel {
    private final String name;

    private final String windowsEnvironment;

    private final int desktopWidth;
    private final int desktopHeight;

    public String getName() {
        return name;
    }

    public String getWindowsEnvironment() {
        return windowsEnvironment;
    }

    public int getDesktopWidth() {
        return desktopWidth;
    }

    public int getDesktopHeight() {
        return desktopHeight;
    }

    public OperatingSystemInfoXmlModel(String name, String windowsEnvironment, int desktopWidth, int desktopHeight ) {
        this.name = name;
        this.windowsEnvironment = windowsEnvironment;
        this.desktopWidth = desktopWidth;
        this.desktopHeight = desktopHeight;
    }

    /**
     * The default uses -1 for both dimensions, unlike the empty strings used for text, so a
     * negative width or height marks a record built without data.
     */
    public OperatingSystemInfoXmlModel() {
        this("", "", -1, -1);
    }
}
