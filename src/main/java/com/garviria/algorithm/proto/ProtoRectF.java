/*
 * Defines a protocol buffers lite message of four float fields (x, y, width, height), with one
 * presence bit per field packed into a single int, plus a Builder that edits a private copy.
 * Parsing enters through the static parseFrom methods, which hand DEFAULT_INSTANCE to the library;
 * the library calls back into dynamicMethod to create a mutable instance and fill it from the
 * stream. Output goes through writeTo and getSerializedSize, which emit only fields whose bit is
 * set, then any unknown fields. The message's setters are private, so changes go through the
 * Builder, which copies the message before each write.
 */
package com.garviria.algorithm.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

/**
 * Holder class only: the private constructor stops instantiation, and registerAllExtensions has an
 * empty body because no extensions are declared, so calling it leaves the registry unchanged.
 */
public final class ProtoRectF {
  private ProtoRectF() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Read-side view shared by MsgRectF and its Builder, so code that only reads the rectangle can
   * accept either one.
   */
  public interface MsgRectFOrBuilder extends
      // @@protoc_insertion_point(interface_extends:MsgRectF)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>required float x = 1;</code>
     */
    boolean hasX();
    /**
     * <code>required float x = 1;</code>
     */
    float getX();

    /**
     * <code>required float y = 2;</code>
     */
    boolean hasY();
    /**
     * <code>required float y = 2;</code>
     */
    float getY();

    /**
     * <code>required float width = 3;</code>
     */
    boolean hasWidth();
    /**
     * <code>required float width = 3;</code>
     */
    float getWidth();

    /**
     * <code>required float height = 4;</code>
     */
    boolean hasHeight();
    /**
     * <code>required float height = 4;</code>
     */
    float getHeight();
  }
  /**
   * Protobuf type {@code MsgRectF}
   */
  public  static final class MsgRectF extends
      com.google.protobuf.GeneratedMessageLite<
          MsgRectF, MsgRectF.Builder> implements
      // @@protoc_insertion_point(message_implements:MsgRectF)
      MsgRectFOrBuilder {
    /**
     * Private so instances come only from the static initializer (DEFAULT_INSTANCE) and from the
     * NEW_MUTABLE_INSTANCE case of dynamicMethod.
     */
    private MsgRectF() {
    }
    /**
     * Presence bits: 0x1 is x, 0x2 is y, 0x4 is width and 0x8 is height; for example, a message
     * with only x and width set holds 0x5.
     */
    private int bitField0_;
    /**
     * Field numbers also fix the wire tag, (number << 3) | 5 for a 32-bit float, so x gives 13 and
     * height (4) gives 37, matching the cases in MERGE_FROM_STREAM.
     */
    public static final int X_FIELD_NUMBER = 1;
    private float x_;
    /**
     * <code>required float x = 1;</code>
     */
    public boolean hasX() {
      // Presence comes from the bit and not from the value, so an x explicitly set to 0F reports
      // true while an unset x, which also reads 0F, reports false.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required float x = 1;</code>
     */
    public float getX() {
      return x_;
    }
    /**
     * <code>required float x = 1;</code>
     */
    private void setX(float value) {
      // Any float is accepted, including NaN, infinities and negative values; the bit is set
      // whatever the value is.
      bitField0_ |= 0x00000001;
      x_ = value;
    }
    /**
     * <code>required float x = 1;</code>
     */
    private void clearX() {
      // Both the bit and the value are reset, so getX returns 0F again and writeTo leaves field 1
      // out.
      bitField0_ = (bitField0_ & ~0x00000001);
      x_ = 0F;
    }

    public static final int Y_FIELD_NUMBER = 2;
    private float y_;
    /**
     * <code>required float y = 2;</code>
     */
    public boolean hasY() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required float y = 2;</code>
     */
    public float getY() {
      return y_;
    }
    /**
     * <code>required float y = 2;</code>
     */
    private void setY(float value) {
      bitField0_ |= 0x00000002;
      y_ = value;
    }
    /**
     * <code>required float y = 2;</code>
     */
    private void clearY() {
      bitField0_ = (bitField0_ & ~0x00000002);
      y_ = 0F;
    }

    public static final int WIDTH_FIELD_NUMBER = 3;
    private float width_;
    /**
     * <code>required float width = 3;</code>
     */
    public boolean hasWidth() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>required float width = 3;</code>
     */
    public float getWidth() {
      return width_;
    }
    /**
     * <code>required float width = 3;</code>
     */
    private void setWidth(float value) {
      bitField0_ |= 0x00000004;
      width_ = value;
    }
    /**
     * <code>required float width = 3;</code>
     */
    private void clearWidth() {
      bitField0_ = (bitField0_ & ~0x00000004);
      width_ = 0F;
    }

    public static final int HEIGHT_FIELD_NUMBER = 4;
    private float height_;
    /**
     * <code>required float height = 4;</code>
     */
    public boolean hasHeight() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>required float height = 4;</code>
     */
    public float getHeight() {
      return height_;
    }
    /**
     * <code>required float height = 4;</code>
     */
    private void setHeight(float value) {
      bitField0_ |= 0x00000008;
      height_ = value;
    }
    /**
     * <code>required float height = 4;</code>
     */
    private void clearHeight() {
      bitField0_ = (bitField0_ & ~0x00000008);
      height_ = 0F;
    }

    /**
     * Cached result of the required-field check: -1 not yet computed, 0 at least one field
     * missing, 1 all four present; it is written only when IS_INITIALIZED is asked to memoize.
     */
    private byte memoizedIsInitialized = -1;

    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fields are written in field-number order and only when their bit is set; a set field costs
      // one tag byte plus four bytes of fixed-width float.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeFloat(1, x_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeFloat(2, y_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeFloat(3, width_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeFloat(4, height_);
      }
      // Unknown fields kept from parsing are written after the known ones, so a parse-then-write
      // round trip keeps data this message does not declare.
      unknownFields.writeTo(output);
    }

    public int getSerializedSize() {
      // memoizedSerializedSize is -1 until first computed, then reused on later calls instead of
      // being summed again.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Each present float adds 5 bytes (1 tag byte + 4 data bytes), so a message with all four
      // fields set and no unknown fields measures 20.
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(1, x_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(2, y_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(3, width_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(4, height_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Every parseFrom overload passes DEFAULT_INSTANCE as the prototype and lets the library do
     * the work; because all four fields are required, the library rejects input lacking any of
     * them with InvalidProtocolBufferException.
     */
    public static com.garviria.algorithm.proto.ProtoRectF.MsgRectF parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.garviria.algorithm.proto.ProtoRectF.MsgRectF parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.garviria.algorithm.proto.ProtoRectF.MsgRectF parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.garviria.algorithm.proto.ProtoRectF.MsgRectF parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.garviria.algorithm.proto.ProtoRectF.MsgRectF parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.garviria.algorithm.proto.ProtoRectF.MsgRectF parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Delimited variants first read a varint length prefix and then parse exactly that many bytes,
     * so several messages can share one stream.
     */
    public static com.garviria.algorithm.proto.ProtoRectF.MsgRectF parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.garviria.algorithm.proto.ProtoRectF.MsgRectF parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.garviria.algorithm.proto.ProtoRectF.MsgRectF parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.garviria.algorithm.proto.ProtoRectF.MsgRectF parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * toBuilder reaches the NEW_BUILDER case of dynamicMethod; the prototype overload then merges
     * the given message's set fields into the fresh builder.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.garviria.algorithm.proto.ProtoRectF.MsgRectF prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code MsgRectF}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.garviria.algorithm.proto.ProtoRectF.MsgRectF, Builder> implements
        // @@protoc_insertion_point(builder_implements:MsgRectF)
        com.garviria.algorithm.proto.ProtoRectF.MsgRectFOrBuilder {
      // Construct using com.garviria.algorithm.proto.ProtoRectF.MsgRectF.newBuilder()
      private Builder() {
        // The builder starts out pointing at the shared immutable default and gets its own mutable
        // copy on the first write.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>required float x = 1;</code>
       */
      public boolean hasX() {
        // Reads go straight to the current instance with no copy, so a fresh builder reports the
        // default's unset state.
        return instance.hasX();
      }
      /**
       * <code>required float x = 1;</code>
       */
      public float getX() {
        return instance.getX();
      }
      /**
       * <code>required float x = 1;</code>
       */
      public Builder setX(float value) {
        // copyOnWrite must come before the write because instance may still be DEFAULT_INSTANCE or
        // a message already handed out by build(); writing into it directly would change that
        // shared object.
        copyOnWrite();
        instance.setX(value);
        return this;
      }
      /**
       * <code>required float x = 1;</code>
       */
      public Builder clearX() {
        // Clearing also copies first, for the same reason as setting; it then drops both the value
        // and the presence bit of x.
        copyOnWrite();
        instance.clearX();
        return this;
      }

      /**
       * <code>required float y = 2;</code>
       */
      public boolean hasY() {
        return instance.hasY();
      }
      /**
       * <code>required float y = 2;</code>
       */
      public float getY() {
        return instance.getY();
      }
      /**
       * <code>required float y = 2;</code>
       */
      public Builder setY(float value) {
        copyOnWrite();
        instance.setY(value);
        return this;
      }
      /**
       * <code>required float y = 2;</code>
       */
      public Builder clearY() {
        copyOnWrite();
        instance.clearY();
        return this;
      }

      /**
       * <code>required float width = 3;</code>
       */
      public boolean hasWidth() {
        return instance.hasWidth();
      }
      /**
       * <code>required float width = 3;</code>
       */
      public float getWidth() {
        return instance.getWidth();
      }
      /**
       * <code>required float width = 3;</code>
       */
      public Builder setWidth(float value) {
        copyOnWrite();
        instance.setWidth(value);
        return this;
      }
      /**
       * <code>required float width = 3;</code>
       */
      public Builder clearWidth() {
        copyOnWrite();
        instance.clearWidth();
        return this;
      }

      /**
       * <code>required float height = 4;</code>
       */
      public boolean hasHeight() {
        return instance.hasHeight();
      }
      /**
       * <code>required float height = 4;</code>
       */
      public float getHeight() {
        return instance.getHeight();
      }
      /**
       * <code>required float height = 4;</code>
       */
      public Builder setHeight(float value) {
        copyOnWrite();
        instance.setHeight(value);
        return this;
      }
      /**
       * <code>required float height = 4;</code>
       */
      public Builder clearHeight() {
        copyOnWrite();
        instance.clearHeight();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:MsgRectF)
    }
    /**
     * Single dispatch point that the GeneratedMessageLite base class calls for allocation,
     * required-field checks, merging, stream parsing and parser lookup; any method kind not
     * handled below ends in UnsupportedOperationException.
     */
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.garviria.algorithm.proto.ProtoRectF.MsgRectF();
        }
        // A non-null result (DEFAULT_INSTANCE) means every required field is present and null
        // means one is missing; the checks run x, y, width, height and stop at the first field
        // that is absent.
        case IS_INITIALIZED: {
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          // arg0 tells whether to store the outcome in memoizedIsInitialized; when false, the
          // check is repeated on every call.
          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          if (!hasX()) {
            if (shouldMemoize) memoizedIsInitialized = 0;
            return null;
          }
          if (!hasY()) {
            if (shouldMemoize) memoizedIsInitialized = 0;
            return null;
          }
          if (!hasWidth()) {
            if (shouldMemoize) memoizedIsInitialized = 0;
            return null;
          }
          if (!hasHeight()) {
            if (shouldMemoize) memoizedIsInitialized = 0;
            return null;
          }
          if (shouldMemoize) memoizedIsInitialized = 1;
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // No repeated or nested message fields exist to freeze, so nothing needs doing here.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // arg1 is the message being combined into this one; each field's value is chosen by the
        // visitor from both sides' presence and values.
        case VISIT: {
          GeneratedMessageLite.Visitor visitor =
              (GeneratedMessageLite.Visitor) arg0;
          com.garviria.algorithm.proto.ProtoRectF.MsgRectF other = (com.garviria.algorithm.proto.ProtoRectF.MsgRectF) arg1;
          x_ = visitor.visitFloat(
              hasX(), x_,
              other.hasX(), other.x_);
          y_ = visitor.visitFloat(
              hasY(), y_,
              other.hasY(), other.y_);
          width_ = visitor.visitFloat(
              hasWidth(), width_,
              other.hasWidth(), other.width_);
          height_ = visitor.visitFloat(
              hasHeight(), height_,
              other.hasHeight(), other.height_);
          // Presence bits from other are OR-ed in only for this one visitor instance. With any
          // other visitor the values are combined through visitor.visitFloat, but bitField0_ is left
          // unchanged.
          if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        // Reads tags until 0, which marks the end of input, or until parseUnknownField returns
        // false; a field that appears twice keeps its last value, since each read simply
        // overwrites.
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Case order does not matter in a Java switch; any tag not listed, including a
                // known field number sent with a different wire type (field 1 as a varint is tag
                // 8), is kept as an unknown field.
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                case 13: {
                  bitField0_ |= 0x00000001;
                  x_ = input.readFloat();
                  break;
                }
                case 21: {
                  bitField0_ |= 0x00000002;
                  y_ = input.readFloat();
                  break;
                }
                case 29: {
                  bitField0_ |= 0x00000004;
                  width_ = input.readFloat();
                  break;
                }
                case 37: {
                  bitField0_ |= 0x00000008;
                  height_ = input.readFloat();
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // dynamicMethod declares no checked exceptions, so parse errors are wrapped in
            // RuntimeException, with the partly filled message attached for the caller.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // A successful MERGE_FROM_STREAM has no return of its own and falls through to this case,
        // so it also yields DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking on the class builds the parser at most once; the volatile
          // PARSER makes the finished object visible to other threads that skip the lock.
          if (PARSER == null) {    synchronized (com.garviria.algorithm.proto.ProtoRectF.MsgRectF.class) {
              if (PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<MsgRectF>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:MsgRectF)
    private static final com.garviria.algorithm.proto.ProtoRectF.MsgRectF DEFAULT_INSTANCE;
    static {
      // The default has every bit clear and every value 0F; makeImmutable marks it so builders
      // copy it before writing instead of changing it.
      DEFAULT_INSTANCE = new MsgRectF();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * The returned message has no fields set, so it fails the required-field check until a builder
     * fills in all four.
     */
    public static com.garviria.algorithm.proto.ProtoRectF.MsgRectF getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Filled lazily by the GET_PARSER case; it stays null until the first parser request.
     */
    private static volatile Parser<MsgRectF> PARSER;

    public static Parser<MsgRectF> parser() {
      // getParserForType reaches the GET_PARSER case of dynamicMethod, so this returns the same
      // lazily created parser on every call.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  // @@protoc_insertion_point(outer_class_scope)
}
