/*
 * Tracks one in-flight segment: its index, its request id and its failure count.
 */
package uc.ucphotoshot.Core;

final class SegmentInfo
{

    public int segmentIndex = 0;
    public int taskId = 0;
    public int retries = 0;

    SegmentInfo()
    {
    }
}
