/*
 * Holds a repeated bytes field, number 1, as a list that ItemListBuilder fills. writeTo emits each
 * element in list order, and getSerializedSize computes the total once and caches it.
 */
package uc.ucphotoshot.config;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import com.google.protobuf.ByteString;

import uc.proto.lite.ProtoMessage;
import uc.proto.lite.ProtoOutput;

public final class ItemList extends ProtoMessage {

    ItemList() {}
    List<ByteString> items = Collections.emptyList();

     public static ItemListBuilder newBuilder() {
        return ItemListBuilder.newBuilder();
      }

    @Override
    public final void writeTo(ProtoOutput output) throws IOException {
         getSerializedSize();
         for (ByteString element : items) {
           output.write(1, element);
      }
      
    }

    private int memoizedSize = -1;
    @Override
    public final int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        for (ByteString element : items) {
          size += ProtoOutput.computeSizeNoTag(element);
        }
        // Adds one byte per element for its key, tag 10, which fits in a single byte; three items
        // add 3.
        size += 1 * items.size();
        memoizedSize = size;
        return size;
      }
}
