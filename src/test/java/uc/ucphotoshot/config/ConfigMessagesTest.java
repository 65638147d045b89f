/*
 * Checks this package's lite protobuf messages against the protobuf library's wire format. Most
 * cases go through roundTrip: a message writes its bytes, the matching ProtoBuilder merges them
 * back, and the parsed message must write identical bytes before a few fields are read back by
 * getter or public field. Reply messages are parsed from bytes written with CodedOutputStream,
 * including extra fields and a repeated field sent both unpacked and packed. The last tests check
 * that bad wire data comes out as IllegalArgumentException wrapping
 * InvalidProtocolBufferException, and that a missing required field fails with the message
 * "builder has not initialized".
 */
package uc.ucphotoshot.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoMessage;

public class ConfigMessagesTest {

    private static ByteString bytes(String s) {
        // getBytes uses the platform charset, which gives the same bytes for the ASCII strings
        // these tests use.
        return ByteString.copyFrom(s.getBytes());
    }

    /** Writes message, parses it with builder, and checks the parsed message writes the same bytes. */
    private static ProtoMessage roundTrip(ProtoMessage message, ProtoBuilder builder) {
        // Comparing whole byte arrays, not single fields, also catches fields that are dropped,
        // reordered or written differently after parsing.
        byte[] data = message.toByteArray();
        ProtoMessage parsed = builder.mergeFrom(data).buildMessage();
        assertArrayEquals(data, parsed.toByteArray());
        return parsed;
    }

    private static Extras extras() {
        // Every setter is filled, so build passes the required-field check that an Extras holding
        // only a name and a width fails.
        return Extras.newBuilder().setName("n").setTitle("t").setWidth(1).setHeight(2).setDepth(3)
                .setColumns(4).setRows(5).setPayload(bytes("p")).setQuality(-6).setTimeout(7).build();
    }

    @Test
    public void shotDetailsTreeSurvivesWriteAndParse() {
        // Details has private setters only, so it is read from Extras' bytes: fields 1-7 and 9 have
        // Details' numbers and types, and Extras' bytes field 8 is unknown to Details.
        Details details =
                (Details) DetailsBuilder.newBuilder().mergeFrom(extras().toByteArray()).buildMessage();
        // Values land by field number: code reads Extras' rows value 5, and extra reads its
        // quality of -6.
        assertEquals("t", details.getTitle());
        assertEquals(5, details.getCode());
        assertFalse(details.hasTag());
        assertEquals(-6, details.getExtra());

        ShotDetails sent = ShotDetails.newBuilder().setName("seq").setTitle("title").setPath("author")
                .setHost("caption").setScheme("location").setToken("camera").setSecret("lens")
                .setLocale("software").setRegion("created").setSource("modified").setVersion(-1)
                .setLimit(480).setStamp("orient").setChannel("sRGB").setLabel("auto").setOwner("wb")
                .setAgent("flash").setCount(300).setSession("comment").setDevice("keyword")
                .setItems(ItemList.newBuilder().addItem(bytes("a")).addItem(bytes("b")))
                .setMeta(Meta.newBuilder().setVersion(9).setName("m"))
                .setExtras(Extras.newBuilder().mergeFrom(extras()))
                .mergeDetails(details).build();
        // The cast is needed because roundTrip returns the ProtoMessage type.
        ShotDetails got = (ShotDetails) roundTrip(sent, ShotDetails.newBuilder());
        assertEquals("seq", got.name);
        // A negative int32 has to keep its sign across the varint encoding and back.
        assertEquals(-1, got.version);
        // Setters and readers name the same field differently: count 300 comes back as duration,
        // device as keyword, payload as getData and timeout 7 as getScore.
        assertEquals(300, got.duration);
        assertEquals("keyword", got.keyword);
        assertEquals(2, got.getItems().items.size());
        assertArrayEquals("b".getBytes(), got.getItems().items.get(1).toByteArray());
        assertEquals(9, got.getMeta().getVersion());
        assertEquals("m", got.getMeta().getName());
        assertArrayEquals("p".getBytes(), got.getExtras().getData().toByteArray());
        assertEquals(7, got.getExtras().getScore());
        // The Details merged in from Extras' bytes survive as a nested message, with its extra of
        // -6.
        assertEquals(-6, got.getDetails().getExtra());
    }

    @Test
    public void requestMessagesSurviveWriteAndParse() {
        PhotoTask task = (PhotoTask) roundTrip(PhotoTask.newBuilder().setName("user").setType("md5")
                .setDescription("file").setPath("session").setPriority(1024).setPayload(bytes("c"))
                .setNote("sig").build(), PhotoTask.newBuilder());
        // 1024 needs a two-byte varint, so the field cannot pass as a single byte.
        assertEquals(1024, task.priority);
        assertEquals("sig", task.note);
        PhotoItem item = (PhotoItem) roundTrip(PhotoItem.newBuilder().setName("a").setKind("b")
                .setIndex(3).setLabel("c").setIcon(bytes("icon")).setCaption("d").setNote("e").build(),
                PhotoItem.newBuilder());
        assertArrayEquals("icon".getBytes(), item.icon.toByteArray());
        PhotoDetail detail = (PhotoDetail) roundTrip(PhotoDetail.newBuilder().setName("a").setPath("b")
                .setWidth(640).setTitle("c").setOwner("d").setSize(-2).setTag("e").build(),
                PhotoDetail.newBuilder());
        // A negative size survives the round trip, just as the negative version above does.
        assertEquals(-2, detail.size);
        LinkInfo info = (LinkInfo) roundTrip(LinkInfo.newBuilder().setTitle("t").setUrl("u")
                .setDescription("d").build(), LinkInfo.newBuilder());
        assertEquals("u", info.url);
    }

    @Test
    public void replyMessagesParseWhatTheLibraryWritesAndWriteItBack() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        // Fields 9 and 10 are not read by the checks here, but the parse has to step over them,
        // including the fixed64's eight bytes.
        out.writeInt32(1, 1);
        out.writeString(2, "http://view");
        out.writeString(9, "unknown string");
        out.writeFixed64(10, 77L);
        out.flush();
        PhotoInfo info = PhotoInfo.parseFrom(bytes.toByteArray());
        assertEquals(1, info.getCode());
        assertEquals("http://view", info.getText());
        // Parsing what PhotoInfo itself wrote gives back the same text.
        assertEquals("http://view", PhotoInfo.parseFrom(info.toByteArray()).getText());

        // After a flush the same CodedOutputStream can be reused, and reset clears only the buffer
        // underneath it.
        bytes.reset();
        out.writeInt32(1, 0);
        out.writeString(2, "user");
        out.writeString(3, "mail");
        out.writeString(4, "session");
        out.writeByteArray(5, "ticket".getBytes());
        out.flush();
        // Built from the library's bytes, then round-tripped, so PhotoMeta's own output must also
        // come back unchanged.
        PhotoMeta meta = (PhotoMeta) roundTrip((PhotoMeta) PhotoMeta.newBuilder()
                .mergeFrom(bytes.toByteArray()).buildMessage(), PhotoMeta.newBuilder());
        assertTrue(meta.hasVersion());
        assertEquals("session", meta.getSource());
        assertArrayEquals("ticket".getBytes(), meta.getData().toByteArray());

        // Items come one per tag and packed; the message writes them back one per tag.
        bytes.reset();
        out.writeString(1, "md5");
        out.writeInt32(2, 15);
        out.writeInt32(4, 7);
        // Packed form: tag 4 as length-delimited, then a length of 2 + 10 = 12 bytes, because 300
        // takes two varint bytes and -1 as int32 takes ten.
        out.writeTag(4, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeUInt32NoTag(
                CodedOutputStream.computeInt32SizeNoTag(300) + CodedOutputStream.computeInt32SizeNoTag(-1));
        out.writeInt32NoTag(300);
        out.writeInt32NoTag(-1);
        out.flush();
        PhotoRequest request = (PhotoRequest) roundTrip(
                PhotoRequestBuilder.create().mergeFrom(bytes.toByteArray()).buildMessage(),
                PhotoRequestBuilder.create());
        assertEquals(15, request.getCount());
        // The unpacked 7 and the packed 300 and -1 join in wire order.
        assertEquals(Arrays.asList(7, 300, -1), request.getItems());
    }

    @Test
    public void truncatedOrMalformedInputIsRefused() {
        // Title and description are enough to build, whereas LinkInfo with only a title is refused
        // below.
        byte[] whole = LinkInfo.newBuilder().setTitle("title").setDescription("d").build().toByteArray();
        byte[][] bad = {
                Arrays.copyOf(whole, whole.length - 1), // string cut short
                {8, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1}, // varint longer than ten bytes
                {15}, // wire type 7 does not exist
                {12}, // end of a group that never started
        };
        // Each input must fail inside mergeFrom itself, not at a later build.
        for (byte[] data : bad) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                    () -> LinkInfo.newBuilder().mergeFrom(data));
            // The library's parse error is kept as the cause, so callers can still tell a
            // wire-format fault apart.
            assertTrue(e.getCause() instanceof InvalidProtocolBufferException);
        }
    }

    private static void refused(ThrowingRunnable run) {
        // Only a RuntimeException carrying this exact message counts as a refusal.
        assertEquals("builder has not initialized", assertThrows(RuntimeException.class, run).getMessage());
    }

    @Test
    public void missingRequiredFieldIsRefusedByTheBuilder() {
        refused(() -> Extras.newBuilder().setName("n").setWidth(1).build());
        refused(() -> PhotoTask.newBuilder().setName("n").setType("t").build());
        refused(() -> LinkInfo.newBuilder().setTitle("t").build());
        // A nested Extras lacking its required fields fails the parse of the ShotDetails holding it.
        byte[] partial = {(byte) 186, 1, 2, 10, 0};
        // This refusal comes from mergeFrom, because the nested message is checked while it is
        // being parsed.
        refused(() -> ShotDetails.newBuilder().mergeFrom(partial));
        // PhotoMeta requires its version, PhotoRequest its name and count.
        refused(() -> PhotoMeta.newBuilder().mergeFrom(new byte[] {18, 0}).buildMessage());
        refused(() -> PhotoRequestBuilder.create().mergeFrom(new byte[] {10, 0}).buildMessage());
    }
}
