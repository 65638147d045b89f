/*
 * Mutable record with no methods; its package-private fields are set and read directly. The
 * numeric columns are ints and all the others are strings.
 */
package uc.ucphotoshot.Core;

/**
 * One row of the ophistory table, fields in column order (DbHelper.onCreate). uuid identifies the
 * row for deleteOpRecord.
 */
final class OpRecord {
	String imei;
	String version;
	String osId;
	String userAgent;
	String screen;
	String businessId;
	String platformId;
	int operation;
	String time;
	int size;
	String resolution;
	String accessPoint;
	int battery;
	int album;
	int upload;
	String uuid;
}
