/*
 * Has no members, and its private constructor blocks instantiation.
 */
package uc.ucphotoshot.config;

public final class ProtoUtil2 {
  private ProtoUtil2() {}
}
