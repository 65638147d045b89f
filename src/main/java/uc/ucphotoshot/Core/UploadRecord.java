/*
 * Holds one uploadhistory row, filled by HistoryDb.getUploadRecord from its four columns.
 */
package uc.ucphotoshot.Core;

final public class UploadRecord
{
    public String path;
    public String url;
    public String time;
    public String uuid;
}
