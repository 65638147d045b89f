/*
 * Fills a LinkInfo from encoded input or through setters, then releases it once through build;
 * buildMessage routes the base class's parse path to the same build. The setters write the
 * message's package-private fields and flags directly.
 */
package uc.ucphotoshot.config;

import uc.proto.lite.ProtoInput;
import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoMessage;

/**
 * Builds one LinkInfo; after build the builder holds no message.
 */
public final class LinkInfoBuilder extends ProtoBuilder {
  LinkInfo message;
  
  LinkInfoBuilder() {}
  
  static LinkInfoBuilder create() {
    LinkInfoBuilder builder = new LinkInfoBuilder();
    // create is the only place a message is made; the bare constructor leaves it null, so setters
    // on such a builder throw.
    builder.message = new LinkInfo();
    return builder;
  }
  
  @Override
  public final ProtoMessage buildMessage() {
    return build();
  }
  
  /**
   * Tag 10 is field 1, 18 is field 2, 26 is field 3, all length-delimited, since (field << 3) | 2.
   * Tag 0 ends input.
   */
  @Override
  public final ProtoBuilder mergeFrom(ProtoInput input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 10: 
          setTitle(input.readString());
          break;
        case 18: 
          setUrl(input.readString());
          break;
        case 26: 
          setDescription(input.readString());
          break;
        default:
          // An unknown tag is handed to the base class; a false return ends reading and keeps
          // every field already set.
          if (!parseUnknownField(input, tag)) {
            return this;
          }
          
          break;
      }
    }
  }
  
  /**
   * Setters reject null; a field counts as set by its flag, so an empty string still counts as
   * set.
   */
  public LinkInfoBuilder setTitle(String value) {
    if (value == null) throw new NullPointerException();
    message.titleSet = true;
    message.title = value;
    return this;
  }
  
  public LinkInfoBuilder setUrl(String value) {
    if (value == null) throw new NullPointerException();
    message.urlSet = true;
    message.url = value;
    return this;
  }
  
  public LinkInfoBuilder setDescription(String value) {
    if (value == null) throw new NullPointerException();
    message.descriptionSet = true;
    message.description = value;
    return this;
  }
  
  /**
   * Only description is required; title and url may be missing.
   */
  public LinkInfo build() {
    // A builder that has already been built has a null message, so it skips the check and returns
    // null.
    if ((message != null) && (!message.hasDescription())) {
      throw new RuntimeException("builder has not initialized");
    }
    LinkInfo result = message;
    // Clearing message gives the caller sole use of the result; a later setter passes its null
    // check and then throws when it reaches the missing message.
    message = null;
    return result;
  }
}
