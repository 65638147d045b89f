package uc.ucphotoshot.config;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import uc.proto.codec.CodedOutput;
import uc.proto.codec.ProtoMessage;

/**
 * Message with required name (field 1) and count (field 2), optional tag (field 3) and repeated
 * int items (field 4); built by PhotoRequestBuilder.
 */
public final class PhotoRequest extends ProtoMessage {
  PhotoRequest() {}
  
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
  
  List items = Collections.emptyList();
  public List getItems() { return items; }
  
  /**
   * Only name and count are required; tag and items may be absent.
   */
  public final boolean isInitialized() {
    if (!nameSet) return false;
    if (!countSet) return false;
    return true;
  }
  
  /**
   * -1 means not yet computed; the first result is cached.
   */
  private int memoizedSize = -1;
  @Override
  public final int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;
    
    size = 0;
    if (nameSet) size += CodedOutput.computeStringSize(1, name);
    if (countSet) size += CodedOutput.computeInt32Size(2, count);
    if (tagSet) size += CodedOutput.computeStringSize(3, tag);
    for (Integer i : (List<Integer>) items) {
      size += CodedOutput.computeInt32SizeNoTag(i);
    }
    // Each item carries its own one-byte tag: field 4 as a varint is (4 << 3) | 0 = 32, below 128.
    size += 1 * items.size();
    
    memoizedSize = size;
    return size;
  }
  
  @Override
  public final void writeTo(CodedOutput output) throws IOException {
    // Computes and caches the size before any bytes are written.
    getSerializedSize();
    if (nameSet) output.writeString(1, name);
    if (countSet) output.writeInt32(2, count);
    if (tagSet) output.writeString(3, tag);
    for (Integer i : (List<Integer>) items) {
      output.writeInt32(4, i.intValue());
    }
  }
}
