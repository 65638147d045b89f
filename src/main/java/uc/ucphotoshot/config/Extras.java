/*
 * Holds a ten-field message: name and title strings, seven ints, and one ByteString at field 8,
 * each with a presence flag. writeTo first computes and caches the total size, then emits the set
 * fields in field-number order through ProtoOutput. getSerializedSize sums the same set fields.
 * isInitialized requires title, count, size, label and code. The static mark methods raise single
 * presence flags without touching the values, and newBuilder delegates to ExtrasBuilder.
 */
package uc.ucphotoshot.config;

import java.io.IOException;

import com.google.protobuf.ByteString;

import uc.proto.lite.ProtoMessage;
import uc.proto.lite.ProtoOutput;

public final class Extras extends ProtoMessage  {
  /**
   * These defaults give every getter a non-null value before any field is set: an empty string,
   * zero, or the shared empty ByteString for data.
   */
  Extras() {
   name = "";
    title = "";
    count = 0;
    size = 0;
    kind = 0;
    label = 0;
    code = 0;
    data = ByteString.EMPTY;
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
  ByteString data;
  public boolean hasData() { return dataSet; }
  public ByteString getData() { return data; }

  boolean weightSet;
  int weight;
  public boolean hasWeight() { return weightSet; }
  public int getWeight() { return weight; }

  boolean scoreSet;
  int score;
  public boolean hasScore() { return scoreSet; }
  public int getScore() { return score; }

  /**
   * The required set is the same as in Details. A message missing any of these five fields reports
   * false even when every other field is present.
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
  public final void writeTo(ProtoOutput output)
                      throws IOException {
   
   // Caches the size before any field is written; the result is not used here.
   getSerializedSize();
    if (hasName()) {
      output.write(1, getName());
    }
    if (hasTitle()) {
      output.write(2, getTitle());
    }
    if (hasCount()) {
      output.write(3, getCount());
    }
    if (hasSize()) {
      output.write(4, getSize());
    }
    if (hasKind()) {
      output.write(5, getKind());
    }
    if (hasLabel()) {
      output.write(6, getLabel());
    }
    if (hasCode()) {
      output.write(7, getCode());
    }
    // Field 8 is written only when flagged. An empty ByteString that was explicitly set is still
    // emitted, while an unset one is not.
    if (hasData()) {
      output.write(8, getData());
    }
    if (hasWeight()) {
      output.write(9, getWeight());
    }
    if (hasScore()) {
      output.write(10, getScore());
    }
  }

  /**
   * -1 marks the total as uncomputed. After the first call the cached value is returned even if a
   * flag or value changes later, for example through a mark method.
   */
  private int memoizedSize = -1;
  @Override
  public final int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (hasName()) {
      size += ProtoOutput.computeSize(1, getName());
    }
    if (hasTitle()) {
      size += ProtoOutput.computeSize(2, getTitle());
    }
    if (hasCount()) {
      size += ProtoOutput.computeSize(3, getCount());
    }
    if (hasSize()) {
      size += ProtoOutput.computeSize(4, getSize());
    }
    if (hasKind()) {
      size += ProtoOutput.computeSize(5, getKind());
    }
    if (hasLabel()) {
      size += ProtoOutput.computeSize(6, getLabel());
    }
    if (hasCode()) {
      size += ProtoOutput.computeSize(7, getCode());
    }
    if (hasData()) {
      size += ProtoOutput.computeSize(8, getData());
    }
    if (hasWeight()) {
      size += ProtoOutput.computeSize(9, getWeight());
    }
    if (hasScore()) {
      size += ProtoOutput.computeSize(10, getScore());
    }
    memoizedSize = size;
    return size;
  }

  /**
   * Each marks the field that the ExtrasBuilder setter of the same name fills.
   */
  static void markNameSet(Extras extras) { extras.nameSet = true; }
  static void markTitleSet(Extras extras) { extras.titleSet = true; }
  /**
   * Only the flag changes. After markWidthSet on a fresh Extras, hasCount is true and getCount
   * returns the default 0, which writeTo then emits as field 3.
   */
  static void markWidthSet(Extras extras) { extras.countSet = true; }
  static void markHeightSet(Extras extras) { extras.sizeSet = true; }
  static void markDepthSet(Extras extras) { extras.kindSet = true; }
  static void markColumnsSet(Extras extras) { extras.labelSet = true; }
  static void markRowsSet(Extras extras) { extras.codeSet = true; }
  static void markPayloadSet(Extras extras) { extras.dataSet = true; }
  static void markQualitySet(Extras extras) { extras.weightSet = true; }
  static void markTimeoutSet(Extras extras) { extras.scoreSet = true; }

  /**
   * Builders for Extras come from ExtrasBuilder.
   */
  public static ExtrasBuilder newBuilder() { return ExtrasBuilder.newBuilder(); }
}
