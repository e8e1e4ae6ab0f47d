/*
 * Holds one message type with a single required rectangle field, for the lite protocol buffer
 * runtime. A MsgRectSlot keeps the rectangle and a presence bit, and its Builder changes a private
 * copy through copyOnWrite and the message's private setters. dynamicMethod answers the runtime's
 * requests to create, check, merge, parse and freeze instances. All parsing starts from
 * DEFAULT_INSTANCE and the one lazily made PARSER.
 */
package com.garviria.algorithm.proto;

public final class ProtoRectSlot {
  private ProtoRectSlot() {}
  /**
   * Does nothing, because the type declares no extensions.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  public interface MsgRectSlotOrBuilder extends
      // @@protoc_insertion_point(interface_extends:MsgRectSlot)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>required .MsgRectF rect = 1;</code>
     */
    boolean hasRect();
    /**
     * <code>required .MsgRectF rect = 1;</code>
     */
    com.garviria.algorithm.proto.ProtoRectF.MsgRectF getRect();
  }
  /**
   * Protobuf type {@code MsgRectSlot}
   */
  public  static final class MsgRectSlot extends
      com.google.protobuf.GeneratedMessageLite<
          MsgRectSlot, MsgRectSlot.Builder> implements
      // @@protoc_insertion_point(message_implements:MsgRectSlot)
      MsgRectSlotOrBuilder {
    private MsgRectSlot() {
    }
    /**
     * Presence bits. Bit 0x1 is set while rect has been set or parsed, and that bit alone decides
     * whether writeTo and getSerializedSize include the field.
     */
    private int bitField0_;
    public static final int RECT_FIELD_NUMBER = 1;
    private com.garviria.algorithm.proto.ProtoRectF.MsgRectF rect_;
    /**
     * <code>required .MsgRectF rect = 1;</code>
     */
    public boolean hasRect() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required .MsgRectF rect = 1;</code>
     */
    public com.garviria.algorithm.proto.ProtoRectF.MsgRectF getRect() {
      // An unset field reads as the MsgRectF default instance and never as null, so hasRect, not a
      // null check, tells whether the field is present.
      return rect_ == null ? com.garviria.algorithm.proto.ProtoRectF.MsgRectF.getDefaultInstance() : rect_;
    }
    /**
     * <code>required .MsgRectF rect = 1;</code>
     */
    private void setRect(com.garviria.algorithm.proto.ProtoRectF.MsgRectF value) {
      // A null value is refused before any state changes, so the field and its bit stay as they
      // were.
      if (value == null) {
        throw new NullPointerException();
      }
      rect_ = value;
      bitField0_ |= 0x00000001;
    }
    /**
     * <code>required .MsgRectF rect = 1;</code>
     */
    private void setRect(
        com.garviria.algorithm.proto.ProtoRectF.MsgRectF.Builder builderForValue) {
      // Builds the given builder now, so later changes to that builder do not reach this message.
      rect_ = builderForValue.build();
      bitField0_ |= 0x00000001;
    }
    /**
     * <code>required .MsgRectF rect = 1;</code>
     */
    private void mergeRect(com.garviria.algorithm.proto.ProtoRectF.MsgRectF value) {
      // Merges field by field only into a rect that is set and not the default instance. Otherwise
      // the given value simply becomes the rect. Either way, the field then counts as present.
      if (rect_ != null &&
          rect_ != com.garviria.algorithm.proto.ProtoRectF.MsgRectF.getDefaultInstance()) {
        rect_ =
          com.garviria.algorithm.proto.ProtoRectF.MsgRectF.newBuilder(rect_).mergeFrom(value).buildPartial();
      } else {
        rect_ = value;
      }
      bitField0_ |= 0x00000001;
    }
    /**
     * <code>required .MsgRectF rect = 1;</code>
     */
    private void clearRect() {
      rect_ = null;
      bitField0_ = (bitField0_ & ~0x00000001);
    }

    /**
     * Caches the initialization check: -1 means not yet known, 0 means not initialized and 1 means
     * initialized.
     */
    private byte memoizedIsInitialized = -1;

    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Field 1 is written as a length-delimited nested message only when present, and
      // unrecognised fields kept from parsing are written after it.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeMessage(1, getRect());
      }
      unknownFields.writeTo(output);
    }

    public int getSerializedSize() {
      // -1 means not yet computed; once computed, the size is returned without being counted
      // again.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // computeMessageSize counts the field's tag, the nested message's length prefix and its
        // bytes, which matches what writeTo writes.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, getRect());
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot prototype) {
      // Copies the set fields of prototype into a fresh builder that starts from the default
      // instance.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code MsgRectSlot}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot, Builder> implements
        // @@protoc_insertion_point(builder_implements:MsgRectSlot)
        com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlotOrBuilder {
      // Construct using com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>required .MsgRectF rect = 1;</code>
       */
      public boolean hasRect() {
        return instance.hasRect();
      }
      /**
       * <code>required .MsgRectF rect = 1;</code>
       */
      public com.garviria.algorithm.proto.ProtoRectF.MsgRectF getRect() {
        return instance.getRect();
      }
      /**
       * <code>required .MsgRectF rect = 1;</code>
       */
      public Builder setRect(com.garviria.algorithm.proto.ProtoRectF.MsgRectF value) {
        // copyOnWrite gives the builder its own instance before the change, so messages already
        // built from this builder keep their values.
        copyOnWrite();
        instance.setRect(value);
        return this;
      }
      /**
       * <code>required .MsgRectF rect = 1;</code>
       */
      public Builder setRect(
          com.garviria.algorithm.proto.ProtoRectF.MsgRectF.Builder builderForValue) {
        copyOnWrite();
        instance.setRect(builderForValue);
        return this;
      }
      /**
       * <code>required .MsgRectF rect = 1;</code>
       */
      public Builder mergeRect(com.garviria.algorithm.proto.ProtoRectF.MsgRectF value) {
        copyOnWrite();
        instance.mergeRect(value);
        return this;
      }
      /**
       * <code>required .MsgRectF rect = 1;</code>
       */
      public Builder clearRect() {
        copyOnWrite();
        instance.clearRect();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:MsgRectSlot)
    }
    /**
     * The runtime's single entry point for this type. It asks by MethodToInvoke, the meaning of
     * arg0 and arg1 depends on the request, and any request not handled below throws
     * UnsupportedOperationException.
     */
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot();
        }
        case IS_INITIALIZED: {
          byte isInitialized = memoizedIsInitialized;
          // A cached answer is returned at once; the runtime reads a non-null result as
          // initialized and null as not initialized.
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          // arg0 says whether to cache the answer; when it is false, the check is repeated on
          // every call.
          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // rect is required, so a message without it fails, and so does one whose rect lacks its
          // own required fields.
          if (!hasRect()) {
            if (shouldMemoize) memoizedIsInitialized = 0;
            return null;
          }
          if (!getRect().isInitialized()) {
            if (shouldMemoize) memoizedIsInitialized = 0;
            return null;
          }
          if (shouldMemoize) memoizedIsInitialized = 1;
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          com.google.protobuf.GeneratedMessageLite.Visitor visitor =
              (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
          com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot other = (com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot) arg1;
          // The visitor decides how rect_ and other.rect_ combine. For a merge, the presence bits
          // of other are added, so a field set in either message is set in the result.
          rect_ = visitor.visitMessage(rect_, other.rect_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // A tag combines field number and wire type as (number << 3) | type, and 0 means the
              // input has ended.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // An unrecognised field is kept as unknown. parseUnknownField returns false at an
                // end-group tag, which also ends this message. Java still matches the case 10
                // label below, even though default is written first.
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                // Tag 10 is field 1 with wire type 2: (1 << 3) | 2 = 10, which is the
                // length-delimited rect message.
                case 10: {
                  com.garviria.algorithm.proto.ProtoRectF.MsgRectF.Builder subBuilder = null;
                  // If rect was already read, the new occurrence is merged into the old one
                  // instead of replacing it, so a rect that appears twice on the wire keeps the
                  // fields of both.
                  if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    subBuilder = rect_.toBuilder();
                  }
                  rect_ = input.readMessage(com.garviria.algorithm.proto.ProtoRectF.MsgRectF.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(rect_);
                    rect_ = subBuilder.buildPartial();
                  }
                  bitField0_ |= 0x00000001;
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Parse errors leave as RuntimeExceptions that carry the partly read message. A plain
            // IOException is first wrapped in InvalidProtocolBufferException with the same text.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // The merge case has no return, so after its loop control falls into this case and the
        // merge request returns the default instance; the parsed data stays in this message.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking on the volatile field makes the parser only once, even when
          // several threads ask at the same time.
          if (PARSER == null) {    synchronized (com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot.class) {
              if (PARSER == null) {
                PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<MsgRectSlot>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:MsgRectSlot)
    private static final com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new MsgRectSlot();
      // Frozen at class load; every builder and every parse starts from this instance.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static com.garviria.algorithm.proto.ProtoRectSlot.MsgRectSlot getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<MsgRectSlot> PARSER;

    public static com.google.protobuf.Parser<MsgRectSlot> parser() {
      // getParserForType sends a GET_PARSER request to dynamicMethod, so this returns the one
      // lazily made parser.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  // @@protoc_insertion_point(outer_class_scope)
}
