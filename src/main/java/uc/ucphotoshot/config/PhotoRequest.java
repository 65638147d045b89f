/*
 * Holds one decoded request with a required string (field 1), a required int (field 2), an
 * optional string (field 3) and a repeated int list (field 4). It is filled only through
 * PhotoRequestBuilder, computes its wire size once and writes its fields back in field order.
 */
package uc.ucphotoshot.config;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import uc.proto.lite.ProtoOutput;
import uc.proto.lite.ProtoMessage;

public final class PhotoRequest extends ProtoMessage {
  PhotoRequest() {}
  
  /**
   * Each has-flag records whether its field was present, because the default value alone cannot
   * tell an absent field from a sent empty one.
   */
  boolean nameSet;
  String name = "";
  public boolean hasName() { return nameSet; }
  public String getName() { return name; }
  
  boolean countSet;
  int count = 0;
  public boolean hasCount() { return countSet; }
  public int getCount() { return count; }
  
  boolean tagSet;
  String tag = "";
  public boolean hasTag() { return tagSet; }
  public String getTag() { return tag; }
  
  List<Integer> items = Collections.emptyList();
  public List<Integer> getItems() { return items; }

  /** Reads a whole message, as RequestCodec does with the missing-segment reply. */
  public static PhotoRequest parseFrom(byte[] data) {
    return (PhotoRequest) PhotoRequestBuilder.create().mergeFrom(data).buildMessage();
  }
  
  public final boolean isInitialized() {
    if (!nameSet) return false;
    if (!countSet) return false;
    return true;
  }
  
  /**
   * -1 means not yet computed; caching works because build drops the builder's reference to the
   * message.
   */
  private int memoizedSize = -1;
  @Override
  public final int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;
    
    size = 0;
    if (nameSet) size += ProtoOutput.computeSize(1, name);
    if (countSet) size += ProtoOutput.computeSize(2, count);
    if (tagSet) size += ProtoOutput.computeSize(3, tag);
    for (Integer i : items) {
      size += ProtoOutput.computeSizeNoTag(i);
    }
    // Each item costs one tag byte, since field 4 with wire type 0 gives tag 32, which fits in one
    // varint byte.
    size += 1 * items.size();
    
    memoizedSize = size;
    return size;
  }
  
  @Override
  public final void writeTo(ProtoOutput output) throws IOException {
    getSerializedSize();
    if (nameSet) output.write(1, name);
    if (countSet) output.write(2, count);
    if (tagSet) output.write(3, tag);
    // Items are written one tag per value, even when they arrived packed.
    for (Integer i : items) {
      output.write(4, i.intValue());
    }
  }
}
