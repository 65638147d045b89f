/*
 * Declares no members, and its private constructor allows no instances from outside the class.
 */
package uc.ucphotoshot.config;

public final class ProtoUtil {
  private ProtoUtil() {
  }
}
