/*
 * Holds one segment's bytes along with its index, byte offset and length.
 */
package uc.ucphotoshot.Core;

final class SegmentData
{

    public int offset;
    public int index;
    public int length;
    public byte data[];

    SegmentData()
    {
    }
}
