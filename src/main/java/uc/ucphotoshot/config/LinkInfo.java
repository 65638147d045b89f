/*
 * Holds a message of three strings, each with a flag; the flags alone decide what is sized and
 * written, so an empty string that was set is still encoded. The size is computed once and then
 * cached.
 */
package uc.ucphotoshot.config;

import java.io.IOException;

import uc.proto.lite.ProtoOutput;
import uc.proto.lite.ProtoMessage;

/**
 * Message with three optional strings: title (1), url (2), description (3); LinkInfoBuilder
 * still requires description.
 */
public final class LinkInfo extends ProtoMessage {
  LinkInfo() {}
  
  boolean titleSet;
  String title = "";
  
  boolean urlSet;
  String url = "";
  
  boolean descriptionSet;
  String description = "";
  public boolean hasDescription() { return descriptionSet; }
  public boolean hasUrl() { return urlSet; }
  public String getTitle() { return title; }
  public String getUrl() { return url; }
  public String getDescription() { return description; }

  /** Reads a whole message, as RequestCodec does with the update reply. */
  public static LinkInfo parseFrom(byte[] data) {
    // The bytes go through a fresh builder and its build rule, so input without field 3 makes
    // parseFrom throw.
    return (LinkInfo) LinkInfoBuilder.create().mergeFrom(data).buildMessage();
  }
  
  /**
   * -1 means not yet computed; only fields whose flag is set count.
   */
  private int memoizedSize = -1;
  @Override
  public final int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;
    
    size = 0;
    if (titleSet) size += ProtoOutput.computeSize(1, title);
    if (urlSet) size += ProtoOutput.computeSize(2, url);
    if (descriptionSet) size += ProtoOutput.computeSize(3, description);
    
    // Nothing ever resets the cache, so the fields must stay unchanged once the size has first
    // been taken.
    memoizedSize = size;
    return size;
  }
  
  @Override
  public final void writeTo(ProtoOutput output) throws IOException {
    // Caches the size before writing.
    getSerializedSize();
    // Fields are written in ascending number, 1 to 3, and each only when its flag is set.
    if (titleSet) output.write(1, title);
    if (urlSet) output.write(2, url);
    if (descriptionSet) output.write(3, description);
  }
  
  public static LinkInfoBuilder newBuilder() {
    return LinkInfoBuilder.create();
  }
}
