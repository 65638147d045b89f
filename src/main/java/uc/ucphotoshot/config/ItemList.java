package uc.ucphotoshot.config;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Holds repeated field 1. It stays on the shared empty list until a builder adds an element.
 */
public final class ItemList extends uc.a.a.f {

    ItemList() {}
    List<uc.a.a.a_2> items = Collections.emptyList();

     public static ItemListBuilder newBuilder() {
        return ItemListBuilder.newBuilder();
      }

    @Override
    public final void a(uc.a.a.c output) throws IOException {
         a();
         for (uc.a.a.a_2 element : items) {
           output.a(1, element);
      }
      
    }

    private int memoizedSize = -1;
    @Override
    public final int a() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        for (uc.a.a.a_2 element : items) {
          size += uc.a.a.c.a(element);
        }
        // Each element also carries a one-byte tag (10), so three elements add 3 on top of their
        // own sizes.
        size += 1 * items.size();
        memoizedSize = size;
        return size;
      }
}
