/*
 * Collects ByteString items for an ItemList from wire data or from another ItemList. build then
 * freezes the list, hands the message over and drops its own reference.
 */
package uc.ucphotoshot.config;

import java.util.ArrayList;
import java.util.Collections;

import com.google.protobuf.ByteString;

import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoInput;
import uc.proto.lite.ProtoMessage;

public final class ItemListBuilder extends ProtoBuilder {
    ItemList result;
    ItemListBuilder() {}

    static ItemListBuilder newBuilder() {
        ItemListBuilder builder = new ItemListBuilder();
        builder.result = new ItemList();
        return builder;
    }

    @Override
    public final ProtoBuilder mergeFrom(ProtoInput input) {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1, length-delimited. Each occurrence appends one more item, so
                // repeats accumulate instead of overwriting.
                case 10:
                    addItem(input.readBytes());
                    break;
                default: {
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                    }
                }
            }
    }

    @Override
    public final ProtoMessage buildMessage() {
        return build();
    }

    public ItemListBuilder addItem(ByteString value) {
    if(value == null) {
      throw new NullPointerException();
    }
    // The starting list is the immutable empty list, so the first add swaps in an ArrayList. A
    // null value has already thrown above, which keeps nulls out of the list.
    if(result.items.isEmpty()) {
      result.items = new ArrayList<ByteString>();
    }
    result.items.add(value);
    return this;
  }
    public ItemListBuilder addAllItems(ItemList other) {
        if (!other.items.isEmpty()) {
          if (result.items.isEmpty()) {
            result.items = new ArrayList<ByteString>();
          }
          result.items.addAll(other.items);
        }
        return this;
      }

    public ItemList build() {
        // This is an identity test. A list that was never replaced stays the shared empty list and
        // needs no wrapper. Any other list is wrapped, so adding to the built message's list
        // throws.
        if (result.items != Collections.EMPTY_LIST) {
          result.items =
            Collections.unmodifiableList(result.items);
        }
        ItemList returnMe = result;
        result = null;
        return returnMe;
    }

    

}
