/*
 * Converts between app data and the protobuf messages of config/: build* methods fill a builder
 * and serialize it to bytes, and parse* methods copy the first length bytes of a reply and parse
 * them. Every common-server request starts from envelope, which stamps the kind and the version
 * code, and then attaches one payload message. Replies that fail to parse, and PhotoInfo replies
 * without a code, raise AuthException, while the PhotoMeta readers and parseCountResult raise
 * ResponseParseException.
 */
package uc.ucphotoshot.camera;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import com.google.protobuf.ByteString;

import uc.ucphotoshot.config.Extras;
import uc.ucphotoshot.config.ItemList;
import uc.ucphotoshot.config.ItemListBuilder;
import uc.ucphotoshot.config.Meta;
import uc.ucphotoshot.config.PhotoDetail;
import uc.ucphotoshot.config.PhotoInfo;
import uc.ucphotoshot.config.LinkInfo;
import uc.ucphotoshot.config.PhotoItem;
import uc.ucphotoshot.config.PhotoMeta;
import uc.ucphotoshot.config.PhotoRequest;
import uc.ucphotoshot.config.PhotoTask;
import uc.ucphotoshot.config.ShotDetails;
import uc.ucphotoshot.config.ShotDetailsBuilder;
import uc.ucphotoshot.exception.AuthException;
import uc.ucphotoshot.exception.ResponseParseException;

/**
 * Request bodies and replies of both servers, as config/ messages.
 * Common server (ServerUrls.serverName): every request is a ShotDetails whose name (field 1)
 * tells the kind ("detail", "check", "segment", "report", "config") and whose version (field 11)
 * is the app's version code. File details ride in its Meta (fileSize, fileMd5), a segment in its
 * Extras, a usage record in its ItemList (one UTF-8 item per ophistory column). Replies are
 * PhotoInfo (code), PhotoRequest (status, missing segment indices) and LinkInfo (update).
 * Photo server: PhotoDetail (uplapply), PhotoTask (photopush), LinkInfo (checksess), PhotoItem
 * (servlogin, register); replies PhotoInfo and PhotoMeta (status, name, e-mail, session, ticket).
 */
public final class RequestCodec {
	/**
	 * Passed as kind to envelope; each common-server build method uses exactly one.
	 */
	public static final String KIND_DETAIL = "detail";
	public static final String KIND_CHECK = "check";
	public static final String KIND_SEGMENT = "segment";
	public static final String KIND_REPORT = "report";
	public static final String KIND_CONFIG = "config";

	private static ShotDetailsBuilder envelope(Context context, String kind) {
		// When the package info cannot be read, the version code stays 0 and the request is still
		// built.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ShotDetails.newBuilder().setName(kind).setVersion(versionCode);
	}

	/**
	 * null becomes an empty byte string; UTF-8 is a charset every Java platform provides, so the
	 * catch is not reached in practice.
	 */
	private static ByteString utf8(String s) {
		try {
			return ByteString.copyFrom((s == null ? "" : s).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Inverse of utf8, for byte fields of replies.
	 */
	private static String text(ByteString data) {
		try {
			return new String(data.toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Generated protobuf setters reject null, so string fields go through here.
	 */
	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	public static byte[] buildSimpleRequest(String user, String fileMd5, String session, String sign) {
		// Mapping: user to name, file MD5 to path, session to title, sign to tag.
		return PhotoDetail.newBuilder().setName(nonNull(user)).setPath(fileMd5).setTitle(session)
				.setTag(sign).build().toByteArray();
	}

	public static byte[] buildDetailRequest(Context context, String user, String fileMd5, int fileSize) {
		// Meta's version carries the file size and its name the MD5; buildListRequest sends the
		// same Meta with another kind and no owner.
		return envelope(context, KIND_DETAIL).setOwner(nonNull(user))
				.setMeta(Meta.newBuilder().setVersion(fileSize).setName(fileMd5)).build().toByteArray();
	}

	public static byte[] buildListRequest(Context context, String fileMd5, int fileSize) {
		return envelope(context, KIND_CHECK)
				.setMeta(Meta.newBuilder().setVersion(fileSize).setName(fileMd5)).build().toByteArray();
	}

	public static byte[] buildUploadRequest(Context context, String fileMd5, int fileSize, byte[] data,
			int index, int offset, int length) {
		// Extras fields are reused: title holds the MD5, width the file size, height the segment
		// index, rows the offset, columns the length. Only the first length bytes of data are
		// copied, so data may be a larger buffer; offset is sent as a number and not used to slice
		// data. Example: length 4096 with a 65536-byte buffer sends 4096 bytes.
		return envelope(context, KIND_SEGMENT).setExtras(Extras.newBuilder().setTitle(fileMd5)
				.setWidth(fileSize).setHeight(index).setColumns(length).setRows(offset)
				.setPayload(ByteString.copyFrom(data, 0, length))).build().toByteArray();
	}

	public static byte[] buildFileRequest(String user, String nameMd5, String fileMd5, String session,
			byte[] comment, int fileSize, String sign) {
		// comment is copied whole into payload; the file size goes into priority and the name MD5
		// into description.
		return PhotoTask.newBuilder().setName(nonNull(user)).setType(fileMd5).setDescription(nameMd5)
				.setPath(session).setPriority(fileSize).setPayload(ByteString.copyFrom(comment))
				.setNote(sign).build().toByteArray();
	}

	/** The ophistory row, one item per column in table order. */
	public static byte[] buildReportRequest(Context context, String imei, String version, String osId,
			String userAgent, String screen, String businessId, String platformId, int operation,
			String time, int size, String resolution, String accessPoint, int battery, int album,
			int upload) {
		// Numbers are sent as decimal text, so battery 85 becomes "85"; null strings become empty
		// items through utf8, so the list always has 15 items in this order.
		String[] row = { imei, version, osId, userAgent, screen, businessId, platformId,
				String.valueOf(operation), time, String.valueOf(size), resolution, accessPoint,
				String.valueOf(battery), String.valueOf(album), String.valueOf(upload) };
		ItemListBuilder items = ItemList.newBuilder();
		for (int i = 0; i < row.length; i++)
			items.addItem(utf8(row[i]));
		return envelope(context, KIND_REPORT).setItems(items).build().toByteArray();
	}

	public static byte[] buildConfigRequest(Context context) {
		// Sends only the envelope: kind and version code.
		return envelope(context, KIND_CONFIG).build().toByteArray();
	}

	public static byte[] buildAuthRequest(String uid, String session) {
		return LinkInfo.newBuilder().setTitle(nonNull(uid)).setDescription(nonNull(session)).build()
				.toByteArray();
	}

	/** Single sign-on with the browser's icon data. */
	public static byte[] buildSessionRequest(Context context, String iconData) {
		// The icon text goes as UTF-8 bytes, and note is set to the empty string.
		return PhotoItem.newBuilder().setIcon(utf8(iconData)).setNote("").build().toByteArray();
	}

	/** Login with name and password. */
	public static byte[] buildToggleRequest(String user, String password, boolean remember) {
		// The password travels in label, and remember becomes 1 or 0 in index.
		return PhotoItem.newBuilder().setName(nonNull(user)).setLabel(nonNull(password))
				.setIndex(remember ? 1 : 0).setNote("").build().toByteArray();
	}

	public static byte[] buildSignedRequest(String iconData, String password, String deviceId,
			String user, String email) {
		// Mapping: icon text as UTF-8, password in label, device id in kind, user in name, e-mail
		// in note.
		return PhotoItem.newBuilder().setIcon(utf8(iconData)).setLabel(nonNull(password))
				.setKind(nonNull(deviceId)).setName(nonNull(user)).setNote(nonNull(email)).build()
				.toByteArray();
	}

	public static String buildSessionUrl(String session) {
		try {
			// URL-encoding keeps characters such as & or = in the session from splitting the
			// query; null gives an empty session value.
			return ServerUrls.keepSessUrl + "?session=" + URLEncoder.encode(nonNull(session), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A reply without its code is refused. */
	private static PhotoInfo info(byte[] data, int length) throws AuthException {
		PhotoInfo info;
		try {
			// Only the first length bytes are parsed, since the buffer may be larger than the
			// received reply; runtime parse failures become AuthException.
			info = PhotoInfo.parseFrom(Arrays.copyOf(data, length));
		} catch (RuntimeException e) {
			throw new AuthException();
		}
		if (!info.hasCode())
			throw new AuthException();
		return info;
	}

	public static int parseIntResult(byte[] data, int length) throws AuthException {
		// parseIntResult, parseStatus and parseResultCode all return the same code field.
		return info(data, length).getCode();
	}

	public static int parseStatus(byte[] data, int length) throws AuthException {
		return info(data, length).getCode();
	}

	public static int parseResultCode(byte[] data, int length) throws AuthException {
		return info(data, length).getCode();
	}

	/** True when the server took the record (code 0). */
	public static boolean parseBoolResult(byte[] data, int length) throws AuthException {
		return info(data, length).getCode() == 0;
	}

	/** [0] the status, [1] the view URL or null. */
	public static Object[] parseIntAndObjectPair(byte[] data, int length) throws AuthException {
		PhotoInfo info = info(data, length);
		// An absent text field gives null rather than an empty string.
		return new Object[] { Integer.valueOf(info.getCode()), info.hasText() ? info.getText() : null };
	}

	/** The status; the missing segment indices are added to list. */
	public static int parseStatusWithList(byte[] data, int length, List list) throws AuthException {
		PhotoRequest reply;
		try {
			reply = PhotoRequest.parseFrom(Arrays.copyOf(data, length));
		} catch (RuntimeException e) {
			throw new AuthException();
		}
		// Indices are appended without clearing list, so callers pass an empty one; no presence
		// check applies, so a reply without a count yields the getter's default.
		list.addAll(reply.getItems());
		return reply.getCount();
	}

	/** 1 with [title, APK URL, description] when there is an update, else 0. */
	public static int parseInfoList(byte[] data, int length, List<String> list) throws AuthException {
		LinkInfo reply;
		try {
			reply = LinkInfo.parseFrom(Arrays.copyOf(data, length));
		} catch (RuntimeException e) {
			throw new AuthException();
		}
		// The presence of url alone decides an update; title and description are added even when
		// unset, as their defaults.
		if (!reply.hasUrl())
			return 0;
		list.add(reply.getTitle());
		list.add(reply.getUrl());
		list.add(reply.getDescription());
		return 1;
	}

	private static PhotoMeta meta(byte[] data, int length) throws ResponseParseException {
		try {
			return (PhotoMeta) PhotoMeta.newBuilder().mergeFrom(Arrays.copyOf(data, length)).buildMessage();
		} catch (RuntimeException e) {
			// Unlike the PhotoInfo readers, failures here become ResponseParseException.
			throw new ResponseParseException();
		}
	}

	/** [0] status, [1] user name, [2] e-mail, [3] session, [4] ticket. */
	public static Object[] parseAkResult(byte[] data, int length) throws ResponseParseException {
		PhotoMeta reply = meta(data, length);
		// The status comes from version, the e-mail from author, the session from source, and the
		// ticket from the data bytes read as UTF-8.
		return new Object[] { Integer.valueOf(reply.getVersion()), reply.getName(), reply.getAuthor(),
				reply.getSource(), text(reply.getData()) };
	}

	public static Object[] parseAeResult(byte[] data, int length) throws ResponseParseException {
		// Replies of this kind share parseAkResult's five-slot layout.
		return parseAkResult(data, length);
	}

	public static int parseCountResult(byte[] data, int length) throws ResponseParseException {
		try {
			return info(data, length).getCode();
		} catch (AuthException e) {
			// A bad reply or a missing code is reported as ResponseParseException, so callers
			// handle one exception type.
			throw new ResponseParseException();
		}
	}
}
