/*
 * Defines MsgPhoto, a protocol-buffers lite message with three scalar fields: id as int64, and
 * width and height as float, numbered 1 to 3. Each field has a presence bit in bitField0_ that its
 * setter raises and its clear method drops. writeTo, getSerializedSize, the initialization check
 * and merging all consult those bits rather than the stored values. Parsing runs through
 * DEFAULT_INSTANCE and dynamicMethod, and every change goes through Builder, which copies on write
 * before calling the private setters. A message counts as initialized only when all three fields
 * are present.
 */
package com.garviria.algorithm.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holder for the message type and its read interface; the private constructor keeps it from being
 * instantiated elsewhere.
 */
public final class ProtoPhoto {
    private ProtoPhoto() {
    }

    /**
     * Empty body: the message declares no extensions, so there is nothing to register.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class MsgPhoto extends GeneratedMessageLite<MsgPhoto, MsgPhoto.Builder> implements
            MsgPhotoOrBuilder {
        /**
         * Field numbers combined with wire types give the tags MERGE_FROM_STREAM matches: 8 for id
         * (1 << 3 | 0, varint), 21 for width (2 << 3 | 5, 32-bit) and 29 for height (3 << 3 | 5).
         */
        public static final int ID_FIELD_NUMBER = 1;
        public static final int WIDTH_FIELD_NUMBER = 2;
        public static final int HEIGHT_FIELD_NUMBER = 3;
        /**
         * Shared prototype that every parseFrom overload, newBuilder and parser() start from.
         */
        private static final MsgPhoto DEFAULT_INSTANCE = new MsgPhoto();
        /**
         * Built lazily in GET_PARSER with double-checked locking; volatile makes the assigned
         * parser visible to other threads.
         */
        private static volatile Parser<MsgPhoto> PARSER;
        /**
         * Presence bits: 0x1 for id, 0x2 for width and 0x4 for height. Only the bit marks a field
         * as set, so an explicit 0 stays distinct from a field that was never set.
         */
        private int bitField0_;
        private long id_;
        private float width_;
        private float height_;
        /**
         * Tri-state cache for IS_INITIALIZED: -1 means not yet computed, 0 means known false, 1
         * means known true.
         */
        private byte memoizedIsInitialized = -1;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private MsgPhoto() {
        }

        public static MsgPhoto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Each parse overload decodes the whole input into a new message through DEFAULT_INSTANCE;
         * malformed bytes surface as InvalidProtocolBufferException, and stream failures as
         * IOException.
         */
        public static MsgPhoto parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgPhoto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgPhoto parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgPhoto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgPhoto parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgPhoto parseFrom(InputStream input,
                                         ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several photos can be
         * read back to back from one stream.
         */
        public static MsgPhoto parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgPhoto parseDelimitedFrom(InputStream input,
                                                  ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgPhoto parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgPhoto parseFrom(CodedInputStream input,
                                         ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MsgPhoto prototype) {
            // Merging into an empty builder copies only the fields present in prototype.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Parser<MsgPhoto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public boolean hasId() {
            // True once setId has run or id was read from input, even when the value is 0; only
            // clearId resets it.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public long getId() {
            return id_;
        }

        private void setId(long value) {
            // The bit is raised together with the value, so setId(0) still makes hasId true and
            // writeTo emit the field.
            bitField0_ |= 0x00000001;
            id_ = value;
        }

        private void clearId() {
            // Drops bit 0x1 and resets the value, so the message reads as if id had never been
            // set.
            bitField0_ = (bitField0_ & ~0x00000001);
            id_ = 0L;
        }

        public boolean hasWidth() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public float getWidth() {
            return width_;
        }

        private void setWidth(float value) {
            bitField0_ |= 0x00000002;
            width_ = value;
        }

        private void clearWidth() {
            bitField0_ = (bitField0_ & ~0x00000002);
            // Resetting to 0F along with the bit means getWidth returns the default after
            // clearing.
            width_ = 0F;
        }

        public boolean hasHeight() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public float getHeight() {
            return height_;
        }

        private void setHeight(float value) {
            bitField0_ |= 0x00000004;
            height_ = value;
        }

        private void clearHeight() {
            bitField0_ = (bitField0_ & ~0x00000004);
            height_ = 0F;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            // Only fields whose bit is set are written, in field-number order, followed by any
            // unknown fields kept from parsing.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt64(1, id_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeFloat(2, width_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeFloat(3, height_);
            }
            unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            // memoizedSerializedSize holds -1 until the first computation; after that the cached
            // total is returned directly.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // computeInt64Size is one tag byte plus the varint: id 300 needs 2 varint bytes, 3
                // in all, while any negative id needs 10 varint bytes, 11 in all.
                size += CodedOutputStream.computeInt64Size(1, id_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                // A float field always costs 5 bytes: 1 for the tag and 4 for the value.
                size += CodedOutputStream.computeFloatSize(2, width_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeFloatSize(3, height_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        @SuppressWarnings("unchecked")
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            // Single entry point GeneratedMessageLite calls for type-specific work; each case
            // returns its result as Object, and an unhandled MethodToInvoke throws
            // UnsupportedOperationException.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new MsgPhoto();
                }
                case IS_INITIALIZED: {
                    byte isInitialized = memoizedIsInitialized;
                    // A non-null return (DEFAULT_INSTANCE) means initialized and null means not; a
                    // cached answer skips the checks.
                    if (isInitialized == 1) return DEFAULT_INSTANCE;
                    if (isInitialized == 0) return null;

                    // arg0 says whether to cache. The three presence checks run in field order,
                    // and the first missing field returns null, so a photo with id and width but
                    // no height is not initialized.
                    boolean shouldMemoize = ((Boolean) arg0);
                    if (!hasId()) {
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
                    // All fields are scalars, so there is no list or nested message to freeze.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    MsgPhoto other = (MsgPhoto) arg1;
                    // Each visit call receives both presence flags along with both values; with
                    // the merge visitor, other's value replaces this one only where other has the
                    // field.
                    id_ = visitor.visitLong(hasId(), id_,
                            other.hasId(), other.id_);
                    width_ = visitor.visitFloat(hasWidth(), width_,
                            other.hasWidth(), other.width_);
                    height_ = visitor.visitFloat(hasHeight(), height_,
                            other.hasHeight(), other.height_);
                    // Only for the visitor MergeFromVisitor.INSTANCE are other's presence bits ORed in, so a field set
                    // on either side stays marked present.
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                // Tag 8 carries id as a varint. A repeated occurrence overwrites
                                // the earlier one, so the last value in the input wins.
                                case 8: {
                                    bitField0_ |= 0x00000001;
                                    id_ = input.readInt64();
                                    break;
                                }
                                // Tags 21 and 29 carry width and height as 4-byte little-endian
                                // floats, each also raising its presence bit.
                                case 21: {
                                    bitField0_ |= 0x00000002;
                                    width_ = input.readFloat();
                                    break;
                                }
                                case 29: {
                                    bitField0_ |= 0x00000004;
                                    height_ = input.readFloat();
                                    break;
                                }
                                default: {
                                    // Unrecognised tags are kept in unknownFields so writeTo can
                                    // emit them again; a false return, as for an end-group tag,
                                    // stops parsing.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Errors leave the loop as RuntimeException carrying the partly filled
                            // message through setUnfinishedMessage; a plain IOException is first
                            // wrapped as InvalidProtocolBufferException.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // Once parsing is done, falls through to return the default instance.
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (MsgPhoto.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Mutable front end. Reads go straight to the held instance, while each setter or clear
         * method calls copyOnWrite before delegating to the message's private method and returns
         * this for chaining.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        MsgPhoto, Builder> implements
                MsgPhotoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public boolean hasId() {
                return instance.hasId();
            }

            public long getId() {
                return instance.getId();
            }

            public Builder setId(long value) {
                // copyOnWrite before the change keeps any message already built from this builder
                // unchanged.
                copyOnWrite();
                instance.setId(value);
                return this;
            }

            public Builder clearId() {
                copyOnWrite();
                instance.clearId();
                return this;
            }

            public boolean hasWidth() {
                return instance.hasWidth();
            }

            public float getWidth() {
                return instance.getWidth();
            }

            public Builder setWidth(float value) {
                copyOnWrite();
                instance.setWidth(value);
                return this;
            }

            public Builder clearWidth() {
                copyOnWrite();
                instance.clearWidth();
                return this;
            }

            public boolean hasHeight() {
                return instance.hasHeight();
            }

            public float getHeight() {
                return instance.getHeight();
            }

            public Builder setHeight(float value) {
                copyOnWrite();
                instance.setHeight(value);
                return this;
            }

            public Builder clearHeight() {
                copyOnWrite();
                instance.clearHeight();
                return this;
            }

        }
    }

    /**
     * Read-only view implemented by both MsgPhoto and its Builder, exposing each field's value
     * together with its presence flag.
     */
    public interface MsgPhotoOrBuilder extends
            MessageLiteOrBuilder {

        boolean hasId();

        long getId();

        boolean hasWidth();

        float getWidth();

        boolean hasHeight();

        float getHeight();
    }
}
