package uc.ucphotoshot.config;

import java.io.IOException;

import uc.proto.codec.CodedOutput;
import uc.proto.codec.ProtoMessage;

/**
 * Message with three optional strings: title (1), url (2), description (3); PhotoInfoBuilder2
 * still requires description.
 */
public final class PhotoInfo2 extends ProtoMessage {
  PhotoInfo2() {}
  
  boolean titleSet;
  String title = "";
  
  boolean urlSet;
  String url = "";
  
  boolean descriptionSet;
  String description = "";
  public boolean hasDescription() { return descriptionSet; }
  
  /**
   * -1 means not yet computed; only fields whose flag is set count.
   */
  private int memoizedSize = -1;
  @Override
  public final int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;
    
    size = 0;
    if (titleSet) size += CodedOutput.computeStringSize(1, title);
    if (urlSet) size += CodedOutput.computeStringSize(2, url);
    if (descriptionSet) size += CodedOutput.computeStringSize(3, description);
    
    memoizedSize = size;
    return size;
  }
  
  @Override
  public final void writeTo(CodedOutput output) throws IOException {
    // Caches the size before writing.
    getSerializedSize();
    if (titleSet) output.writeString(1, title);
    if (urlSet) output.writeString(2, url);
    if (descriptionSet) output.writeString(3, description);
  }
  
  public static PhotoInfoBuilder2 newBuilder() {
    return PhotoInfoBuilder2.create();
  }
}
