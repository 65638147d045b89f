package uc.ucphotoshot.config;

import java.io.IOException;

/**
 * Ten fields, each with a set flag. The same five fields as in Details are required.
 */
public final class Extras extends uc.a.a.f  {
  Extras() {
   name = "";
    title = "";
    count = 0;
    size = 0;
    kind = 0;
    label = 0;
    code = 0;
    data = uc.a.a.a_2.a;
    weight = 0;
    score = 0;
  }



  boolean nameSet;
  String name;
  public boolean hasName() { return nameSet; }
  public String getName() { return name; }

  boolean titleSet;
  String title;
  public boolean hasTitle() { return titleSet; }
  public String getTitle() { return title; }

  boolean countSet;
  int count;
  public boolean hasCount() { return countSet; }
  public int getCount() { return count; }

  boolean sizeSet;
  int size;
  public boolean hasSize() { return sizeSet; }
  public int getSize() { return size; }

  boolean kindSet;
  int kind;
  public boolean hasKind() { return kindSet; }
  public int getKind() { return kind; }

  boolean labelSet;
  int label;
  public boolean hasLabel() { return labelSet; }
  public int getLabel() { return label; }

  boolean codeSet;
  int code;
  public boolean hasCode() { return codeSet; }
  public int getCode() { return code; }

  boolean dataSet;
  uc.a.a.a_2 data;
  public boolean hasData() { return dataSet; }
  public uc.a.a.a_2 getData() { return data; }

  boolean weightSet;
  int weight;
  public boolean hasWeight() { return weightSet; }
  public int getWeight() { return weight; }

  boolean scoreSet;
  int score;
  public boolean hasScore() { return scoreSet; }
  public int getScore() { return score; }

  /**
   * title, count, size, label and code must all be set. The other five fields are optional.
   */
  public final boolean isInitialized() {
    if (!titleSet) return false;
    if (!countSet) return false;
    if (!sizeSet) return false;
    if (!labelSet) return false;
    if (!codeSet) return false;
    return true;
  }

  @Override
  public final void a(uc.a.a.c output)
                      throws IOException {
   
   // As in Details, the size is computed and cached before writing.
   a();
    if (hasName()) {
      output.a(1, getName());
    }
    if (hasTitle()) {
      output.a(2, getTitle());
    }
    if (hasCount()) {
      output.a(3, getCount());
    }
    if (hasSize()) {
      output.a(4, getSize());
    }
    if (hasKind()) {
      output.a(5, getKind());
    }
    if (hasLabel()) {
      output.a(6, getLabel());
    }
    if (hasCode()) {
      output.a(7, getCode());
    }
    if (hasData()) {
      output.a(8, getData());
    }
    if (hasWeight()) {
      output.a(9, getWeight());
    }
    if (hasScore()) {
      output.a(10, getScore());
    }
  }

  /**
   * A value of -1 means the size has not been computed. The cached value is never reset, so the
   * fields must stay fixed after the first call.
   */
  private int memoizedSize = -1;
  @Override
  public final int a() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (hasName()) {
      size += uc.a.a.c.b(1, getName());
    }
    if (hasTitle()) {
      size += uc.a.a.c.b(2, getTitle());
    }
    if (hasCount()) {
      size += uc.a.a.c.b(3, getCount());
    }
    if (hasSize()) {
      size += uc.a.a.c.b(4, getSize());
    }
    if (hasKind()) {
      size += uc.a.a.c.b(5, getKind());
    }
    if (hasLabel()) {
      size += uc.a.a.c.b(6, getLabel());
    }
    if (hasCode()) {
      size += uc.a.a.c.b(7, getCode());
    }
    if (hasData()) {
      size += uc.a.a.c.b(8, getData());
    }
    if (hasWeight()) {
      size += uc.a.a.c.b(9, getWeight());
    }
    if (hasScore()) {
      size += uc.a.a.c.b(10, getScore());
    }
    memoizedSize = size;
    return size;
  }

  /**
   * Builders for Extras come from ConfigBuilder2.
   */
  public static ConfigBuilder2 newBuilder() { return ConfigBuilder2.newBuilder(); }
}
