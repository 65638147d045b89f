/*
 * Global factor that UIComponent multiplies its touch slop by.
 */
package uc.uibase;

public final class Density {
    public static float scale = 1.0F;
}
