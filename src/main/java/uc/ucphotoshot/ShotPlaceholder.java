/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package uc.ucphotoshot;

public final class ShotPlaceholder
{
}
