/*
 * Defines MsgGrid, an immutable lite protocol-buffer message holding an optional 64-bit id, an
 * optional name and a repeated list of MsgRectSlot messages, together with its Builder and a read
 * interface both share. The builder copies its backing instance before every change and forwards
 * each setter to a private mutator on that instance. Presence bits in bitField0_ decide what
 * writeTo and getSerializedSize emit. Parsing goes through GeneratedMessageLite, which calls
 * dynamicMethod to create an instance, fill it from the stream and check that id, name and every
 * slot are set. One frozen DEFAULT_INSTANCE seeds builders, parsers and cleared fields.
 */
package com.garviria.algorithm.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class ProtoGrid {
  private ProtoGrid() {}
  /**
   * Registers nothing; the registry passed in is left unchanged.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  /**
   * Read accessors shared by MsgGrid and its Builder, so code can read either one the same way.
   */
  public interface MsgGridOrBuilder extends
      MessageLiteOrBuilder {

    boolean hasId();
    long getId();

    boolean hasName();
    String getName();
    ByteString
        getNameBytes();

    java.util.List<ProtoRectSlot.MsgRectSlot>
        getSlotsList();
    ProtoRectSlot.MsgRectSlot getSlots(int index);
    int getSlotsCount();
  }
  /**
   * Cannot be changed from outside once built; changes happen only through Builder, which calls
   * the private setters below.
   */
  public static final class MsgGrid extends
      GeneratedMessageLite<
          MsgGrid, MsgGrid.Builder> implements
      MsgGridOrBuilder {
    /**
     * Gives name and slots non-null starting values, so getName and getSlotsList never return null
     * on an unset message.
     */
    private MsgGrid() {
      name_ = "";
      slots_ = emptyProtobufList();
    }
    /**
     * Presence bits: 0x1 marks id as set and 0x2 marks name as set. Slots need no bit because an
     * empty list means absent.
     */
    private int bitField0_;
    /**
     * Cached IS_INITIALIZED answer: -1 means not yet checked, 0 means a required value is missing,
     * 1 means complete.
     */
    private byte memoizedIsInitialized = -1;
    public static final int ID_FIELD_NUMBER = 1;
    private long id_;
    @Override
    public boolean hasId() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    @Override
    public long getId() {
      return id_;
    }
    /**
     * Sets the presence bit too, so even an explicit 0 is written by writeTo.
     */
    private void setId(long value) {
      bitField0_ |= 0x00000001;
      id_ = value;
    }
    /**
     * Drops the bit and resets the value, so after clearId, getId returns 0 and hasId returns
     * false.
     */
    private void clearId() {
      bitField0_ = (bitField0_ & ~0x00000001);
      id_ = 0L;
    }

    public static final int NAME_FIELD_NUMBER = 2;
    private String name_;
    @Override
    public boolean hasName() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    @Override
    public String getName() {
      return name_;
    }
    @Override
    public ByteString
        getNameBytes() {
      // Encodes a fresh UTF-8 ByteString on each call rather than caching one.
      return ByteString.copyFromUtf8(name_);
    }
    private void setName(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      bitField0_ |= 0x00000002;
      name_ = value;
    }
    private void clearName() {
      bitField0_ = (bitField0_ & ~0x00000002);
      // Restores the default instance's name rather than null, so getName stays non-null.
      name_ = getDefaultInstance().getName();
    }
    private void setNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
      bitField0_ |= 0x00000002;
      // The bytes are decoded once here, so name_ always holds a String.
      name_ = value.toStringUtf8();
    }

    public static final int SLOTS_FIELD_NUMBER = 3;
    /**
     * Starts as the shared immutable empty list; the first mutation swaps in a modifiable copy via
     * ensureSlotsIsMutable.
     */
    private Internal.ProtobufList<ProtoRectSlot.MsgRectSlot> slots_;
    @Override
    public List<ProtoRectSlot.MsgRectSlot> getSlotsList() {
      // Returns the backing list itself; on a built message that list has been frozen by
      // MAKE_IMMUTABLE.
      return slots_;
    }
    public List<? extends ProtoRectSlot.MsgRectSlotOrBuilder>
        getSlotsOrBuilderList() {
      return slots_;
    }
    @Override
    public int getSlotsCount() {
      return slots_.size();
    }
    @Override
    public ProtoRectSlot.MsgRectSlot getSlots(int index) {
      return slots_.get(index);
    }
    public ProtoRectSlot.MsgRectSlotOrBuilder getSlotsOrBuilder(
        int index) {
      return slots_.get(index);
    }
    /**
     * Copy on first write: a list shared with the default instance or frozen by MAKE_IMMUTABLE is
     * replaced by a modifiable copy, so the shared list is never changed.
     */
    private void ensureSlotsIsMutable() {
      if (!slots_.isModifiable()) {
        slots_ = GeneratedMessageLite.mutableCopy(slots_);
       }
    }

    private void setSlots(
        int index, ProtoRectSlot.MsgRectSlot value) {
      if (value == null) { throw new NullPointerException(); }
      ensureSlotsIsMutable();
      slots_.set(index, value);
    }
    /**
     * The value is built at call time, so later changes to builderForValue do not reach this list.
     */
    private void setSlots(
        int index, ProtoRectSlot.MsgRectSlot.Builder builderForValue) {
      ensureSlotsIsMutable();
      slots_.set(index, builderForValue.build());
    }
    private void addSlots(ProtoRectSlot.MsgRectSlot value) {
      if (value == null) { throw new NullPointerException(); }
      ensureSlotsIsMutable();
      slots_.add(value);
    }
    private void addSlots(
        int index, ProtoRectSlot.MsgRectSlot value) {
      if (value == null) { throw new NullPointerException(); }
      ensureSlotsIsMutable();
      slots_.add(index, value);
    }
    private void addSlots(
        ProtoRectSlot.MsgRectSlot.Builder builderForValue) {
      ensureSlotsIsMutable();
      slots_.add(builderForValue.build());
    }
    private void addSlots(
        int index, ProtoRectSlot.MsgRectSlot.Builder builderForValue) {
      ensureSlotsIsMutable();
      slots_.add(index, builderForValue.build());
    }
    private void addAllSlots(
        Iterable<? extends ProtoRectSlot.MsgRectSlot> values) {
      ensureSlotsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, slots_);
    }
    /**
     * Swaps in the shared empty list instead of clearing in place, so a list still referenced
     * elsewhere is left untouched.
     */
    private void clearSlots() {
      slots_ = emptyProtobufList();
    }
    private void removeSlots(int index) {
      ensureSlotsIsMutable();
      slots_.remove(index);
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Fields go out in field-number order, and each optional field only when its presence bit is
      // set.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt64(1, id_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeString(2, getName());
      }
      // Each slot is written as its own length-delimited entry under field 3; an empty list writes
      // nothing.
      for (int i = 0; i < slots_.size(); i++) {
        output.writeMessage(3, slots_.get(i));
      }
      // Fields that parsing did not recognise are written back unchanged.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // memoizedSerializedSize is -1 until the first call, after which the cached size is
      // returned. For example, with only id=5 set, the size is 1 tag byte plus 1 varint byte,
      // giving 2.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeInt64Size(1, id_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeStringSize(2, getName());
      }
      for (int i = 0; i < slots_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(3, slots_.get(i));
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static MsgGrid parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static MsgGrid parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MsgGrid parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static MsgGrid parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MsgGrid parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static MsgGrid parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, so several messages can be read back to back from one
     * stream.
     */
    public static MsgGrid parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MsgGrid parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MsgGrid parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static MsgGrid parseFrom(
        com.google.protobuf.CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the default instance, so every field begins unset.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the set fields of prototype into a fresh builder, with its slots appended onto the
     * empty list.
     */
    public static Builder newBuilder(MsgGrid prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Holds a private MsgGrid and changes it only through the message's private setters.
     * copyOnWrite runs first in every setter, so a message already returned by build is not
     * altered afterwards.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          MsgGrid, Builder>
        implements
        MsgGridOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public boolean hasId() {
        return instance.hasId();
      }
      @Override
      public long getId() {
        return instance.getId();
      }
      public Builder setId(long value) {
        copyOnWrite();
        instance.setId(value);
        return this;
      }
      public Builder clearId() {
        copyOnWrite();
        instance.clearId();
        return this;
      }

      @Override
      public boolean hasName() {
        return instance.hasName();
      }
      @Override
      public String getName() {
        return instance.getName();
      }
      @Override
      public ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      public Builder setName(
          String value) {
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      public Builder clearName() {
        copyOnWrite();
        instance.clearName();
        return this;
      }
      public Builder setNameBytes(
          ByteString value) {
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }

      @Override
      public List<ProtoRectSlot.MsgRectSlot> getSlotsList() {
        // Wrapped so callers cannot alter the list directly and bypass copyOnWrite.
        return Collections.unmodifiableList(
            instance.getSlotsList());
      }
      @Override
      public int getSlotsCount() {
        return instance.getSlotsCount();
      }
      @Override
      public ProtoRectSlot.MsgRectSlot getSlots(int index) {
        return instance.getSlots(index);
      }
      public Builder setSlots(
          int index, ProtoRectSlot.MsgRectSlot value) {
        copyOnWrite();
        instance.setSlots(index, value);
        return this;
      }
      public Builder setSlots(
          int index, ProtoRectSlot.MsgRectSlot.Builder builderForValue) {
        copyOnWrite();
        instance.setSlots(index, builderForValue);
        return this;
      }
      public Builder addSlots(ProtoRectSlot.MsgRectSlot value) {
        copyOnWrite();
        instance.addSlots(value);
        return this;
      }
      public Builder addSlots(
          int index, ProtoRectSlot.MsgRectSlot value) {
        copyOnWrite();
        instance.addSlots(index, value);
        return this;
      }
      public Builder addSlots(
          ProtoRectSlot.MsgRectSlot.Builder builderForValue) {
        copyOnWrite();
        instance.addSlots(builderForValue);
        return this;
      }
      public Builder addSlots(
          int index, ProtoRectSlot.MsgRectSlot.Builder builderForValue) {
        copyOnWrite();
        instance.addSlots(index, builderForValue);
        return this;
      }
      public Builder addAllSlots(
          Iterable<? extends ProtoRectSlot.MsgRectSlot> values) {
        copyOnWrite();
        instance.addAllSlots(values);
        return this;
      }
      public Builder clearSlots() {
        copyOnWrite();
        instance.clearSlots();
        return this;
      }
      public Builder removeSlots(int index) {
        copyOnWrite();
        instance.removeSlots(index);
        return this;
      }

    }
    /**
     * The one dispatch point GeneratedMessageLite uses for construction, validation, freezing,
     * merging and parsing. The method argument picks the operation, and what arg0 and arg1 mean
     * depends on it.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new MsgGrid();
        }
        case IS_INITIALIZED: {
          byte isInitialized = memoizedIsInitialized;
          // DEFAULT_INSTANCE stands for a true answer and null for a false one, so a memoized 1 or
          // 0 skips the checks below.
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          // id and name must be set, and every slot must be initialized.
          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          if (!hasId()) {
            if (shouldMemoize) memoizedIsInitialized = 0;
            return null;
          }
          if (!hasName()) {
            if (shouldMemoize) memoizedIsInitialized = 0;
            return null;
          }
          // Nested slots are checked too, so one slot missing its own required fields makes the
          // whole grid uninitialized.
          for (int i = 0; i < getSlotsCount(); i++) {
            if (!getSlots(i).isInitialized()) {
              if (shouldMemoize) memoizedIsInitialized = 0;
              return null;
            }
          }
          if (shouldMemoize) memoizedIsInitialized = 1;
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Only the list needs freezing, since the scalar fields change only through private
          // setters.
          slots_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // Combines or compares each field with the matching field of arg1 through the visitor
        // passed in arg0.
        case VISIT: {
          GeneratedMessageLite.Visitor visitor =
              (GeneratedMessageLite.Visitor) arg0;
          MsgGrid other = (MsgGrid) arg1;
          id_ = visitor.visitLong(
              hasId(), id_,
              other.hasId(), other.id_);
          name_ = visitor.visitString(
              hasName(), name_,
              other.hasName(), other.name_);
          slots_= visitor.visitList(slots_,
              other.slots_);
          // Only a merge copies presence bits across, so a field set in either message stays set;
          // other visitors leave this message's bits as they are.
          if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
              // readTag returns 0 at end of input, which ends the loop.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown fields are kept for writeTo. A false result signals an end-group tag,
                  // which also stops parsing.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                // Tag 8 is field 1 with varint wire type: (1 << 3) | 0.
                case 8: {
                  bitField0_ |= 0x00000001;
                  id_ = input.readInt64();
                  break;
                }
                // Tag 18 is field 2 with length-delimited wire type: (2 << 3) | 2.
                case 18: {
                  String s = input.readString();
                  bitField0_ |= 0x00000002;
                  name_ = s;
                  break;
                }
                // Tag 26 is field 3 with length-delimited wire type: (3 << 3) | 2. Each occurrence
                // appends one slot, so repeated entries build up in stream order.
                case 26: {
                  if (!slots_.isModifiable()) {
                    slots_ = GeneratedMessageLite.mutableCopy(slots_);
                  }
                  slots_.add(
                      input.readMessage(ProtoRectSlot.MsgRectSlot.parser(), extensionRegistry));
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              // The partly filled message is attached to the exception, which is then wrapped as
              // unchecked because dynamicMethod declares no checked exceptions.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
              // Plain I/O errors are first turned into InvalidProtocolBufferException, so callers
              // unwrap one exception type.
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
          // Once parsing is done, falls through to return the default instance.
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking: the volatile PARSER lets the unlocked read see a fully built
          // parser, and the lock ensures only one is created.
          if (PARSER == null) {    synchronized (MsgGrid.class) {
              if (PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<MsgGrid>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Reached for any MethodToInvoke value that has no case above.
      throw new UnsupportedOperationException();
    }


    private static final MsgGrid DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new MsgGrid();
      // Freezing the default makes its slots list immutable, which is why every list mutator first
      // calls ensureSlotsIsMutable.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static MsgGrid getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<MsgGrid> PARSER;

    public static Parser<MsgGrid> parser() {
      // getParserForType reaches the GET_PARSER case of dynamicMethod, which creates PARSER on
      // first use.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


}
