/*
 * Fills a PhotoRequest from protobuf wire input or from another message and hands it out through
 * build, which throws when name or count is missing. A builder fills a single message: build
 * returns it, wraps a non-empty item list as unmodifiable and then drops its own reference.
 */
package uc.ucphotoshot.config;

import java.util.ArrayList;
import java.util.Collections;

import uc.proto.lite.ProtoInput;
import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoMessage;

public final class PhotoRequestBuilder extends ProtoBuilder {
  PhotoRequest message;
  
  PhotoRequestBuilder() {}
  
  static PhotoRequestBuilder create() {
    PhotoRequestBuilder builder = new PhotoRequestBuilder();
    builder.message = new PhotoRequest();
    return builder;
  }
  
  @Override
  public final ProtoMessage buildMessage() {
    return build();
  }
  
  @Override
  public final ProtoBuilder mergeFrom(ProtoInput input) {
    // Each tag is the field number shifted left by three plus the wire type: 26 is field 3 with
    // type 2 (length-delimited), while 32 and 34 are field 4 as a single varint or as a packed
    // block. Tag 0 marks the end of input.
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 10: 
          setName(input.readString());
          break;
        case 16: 
          setCount(input.readInt());
          break;
        case 26: 
          setTag(input.readString());
          break;
        case 32: 
          addItem(input.readInt());
          break;
        case 34: 
          // packed repeated items
          int length = input.pushLimit(input.readRawVarint32());
          // Reads ints until the length read before pushLimit is used up, then passes pushLimit's
          // result back to popLimit.
          while (input.getBytesUntilLimit() > 0) {
            addItem(input.readInt());
          }
          input.popLimit(length);
          break;
        default:
          // Unknown tags go to parseUnknownField; a false result ends parsing and returns the
          // fields read so far.
          if (!parseUnknownField(input, tag)) {
            return this;
          }
          
          break;
      }
    }
  }
  
  private PhotoRequestBuilder setName(String value) {
    if (value == null) throw new NullPointerException();
    message.nameSet = true;
    message.name = value;
    return this;
  }
  
  private PhotoRequestBuilder setCount(int value) {
    message.countSet = true;
    message.count = value;
    return this;
  }
  
  private PhotoRequestBuilder setTag(String value) {
    if (value == null) throw new NullPointerException();
    message.tagSet = true;
    message.tag = value;
    return this;
  }
  
  private PhotoRequestBuilder addItem(int value) {
    // The shared empty list cannot be added to, so the first item swaps in a fresh ArrayList.
    if (message.items.isEmpty()) {
      message.items = new ArrayList();
    }
    message.items.add(value);
    return this;
  }
  
  /**
   * Fields set in other overwrite this builder's values and its items are appended, so merging the
   * same message twice duplicates its items.
   */
  public final PhotoRequestBuilder mergeFrom(PhotoRequest other) {
    if (other.hasName()) setName(other.getName());
    if (other.hasCount()) setCount(other.getCount());
    if (other.hasTag()) setTag(other.getTag());
    if (!other.getItems().isEmpty()) {
      if (message.items.isEmpty()) {
        message.items = new ArrayList();
      }
      message.items.addAll(other.getItems());
    }
    return this;
  }
  
  public final PhotoRequest build() {
    if ((message != null) && (!message.isInitialized())) {
      throw new RuntimeException("builder has not initialized");
    }
    PhotoRequest result = message;
    if (message.items != Collections.EMPTY_LIST) {
      message.items = Collections.unmodifiableList(message.items);
    }
    message = null;
    return result;
  }
}
