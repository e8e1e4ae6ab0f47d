/*
 * Defines MsgGridList, a protocol-buffers lite message whose only field, items, is a repeated list
 * of ProtoGrid.MsgGrid written as field 1. The static parseFrom and parseDelimitedFrom overloads
 * pass the frozen DEFAULT_INSTANCE to GeneratedMessageLite, which calls back into dynamicMethod to
 * create instances, decode the stream, merge, check initialization and supply the lazily built
 * parser. Readers use the public getters. Changes go through Builder, which calls copyOnWrite and
 * then the private mutators; those call ensureItemsIsMutable, so a list still shared with another
 * instance is copied before it is changed.
 */
package com.garviria.algorithm.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Holder for the message type and its read interface; the private constructor keeps it from being
 * instantiated elsewhere.
 */
public final class ProtoGridList {
    private ProtoGridList() {
    }

    /**
     * Empty body: the message declares no extensions, so there is nothing to add to the registry.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class MsgGridList extends GeneratedMessageLite<MsgGridList, MsgGridList.Builder> implements
            MsgGridListOrBuilder {
        /**
         * Field number of items. Combined with wire type 2 (length-delimited) it gives tag 10 (1
         * << 3 | 2), the value writeTo emits for each element and MERGE_FROM_STREAM matches.
         */
        public static final int ITEMS_FIELD_NUMBER = 1;
        /**
         * Shared prototype that every parseFrom overload, newBuilder and parser() start from; the
         * static block below freezes it.
         */
        private static final MsgGridList DEFAULT_INSTANCE = new MsgGridList();
        /**
         * Built lazily in GET_PARSER with double-checked locking; volatile makes the assigned
         * parser visible to other threads without taking the lock again.
         */
        private static volatile Parser<MsgGridList> PARSER;
        /**
         * Tri-state cache for IS_INITIALIZED: -1 means not yet computed, 0 means known false, 1
         * means known true.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Starts as the shared empty list, so a message that never gets items allocates nothing of
         * its own.
         */
        private Internal.ProtobufList<ProtoGrid.MsgGrid> items_ = emptyProtobufList();

        static {
            // Marks the default's items list immutable, so any mutator working on an instance that
            // still shares it makes a private copy first.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private MsgGridList() {
        }

        public static MsgGridList getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Each parse overload decodes the whole input into a new message through DEFAULT_INSTANCE;
         * malformed bytes surface as InvalidProtocolBufferException, and stream failures as
         * IOException.
         */
        public static MsgGridList parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgGridList parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgGridList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgGridList parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgGridList parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgGridList parseFrom(InputStream input,
                                            ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, which lets several
         * messages be read back to back from one stream.
         */
        public static MsgGridList parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgGridList parseDelimitedFrom(InputStream input,
                                                     ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgGridList parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgGridList parseFrom(CodedInputStream input,
                                            ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // The builder starts from the frozen default, and its first write copies, so the
            // default itself is never changed.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MsgGridList prototype) {
            // Merging into an empty builder copies the prototype's items; under merge rules they
            // are appended after the builder's existing, here empty, list.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Parser<MsgGridList> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Returns items_ itself rather than a copy.
         */
        public List<ProtoGrid.MsgGrid> getItemsList() {
            return items_;
        }

        public List<? extends ProtoGrid.MsgGridOrBuilder> getItemsOrBuilderList() {
            return items_;
        }

        public int getItemsCount() {
            return items_.size();
        }

        public ProtoGrid.MsgGrid getItems(int index) {
            // index must lie in 0..getItemsCount()-1; otherwise the list's get throws
            // IndexOutOfBoundsException.
            return items_.get(index);
        }

        public ProtoGrid.MsgGridOrBuilder getItemsOrBuilder(int index) {
            return items_.get(index);
        }

        /**
         * Lists can be shared between instances until written, so every in-place mutator calls
         * this first. When items_.isModifiable() is false the list is replaced by a mutableCopy, and any
         * other holder of the old list is not affected.
         */
        private void ensureItemsIsMutable() {
            if (!items_.isModifiable()) {
                items_ = GeneratedMessageLite.mutableCopy(items_);
            }
        }

        @SuppressWarnings("unused")
        private void setItems(
                int index, ProtoGrid.MsgGrid value) {
            // The null check comes before ensureItemsIsMutable, so a rejected call leaves items_
            // exactly as it was, shared or not.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureItemsIsMutable();
            items_.set(index, value);
        }

        @SuppressWarnings("unused")
        private void setItems(
                int index, ProtoGrid.MsgGrid.Builder builderForValue) {
            // build() is called on the argument, so a null builder fails here rather than being
            // stored.
            ensureItemsIsMutable();
            items_.set(index, builderForValue.build());
        }

        @SuppressWarnings("unused")
        private void addItems(ProtoGrid.MsgGrid value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureItemsIsMutable();
            items_.add(value);
        }

        @SuppressWarnings("unused")
        private void addItems(
                int index, ProtoGrid.MsgGrid value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureItemsIsMutable();
            // An index equal to the current size appends; any index outside 0..size makes the
            // list's add throw.
            items_.add(index, value);
        }

        @SuppressWarnings("unused")
        private void addItems(
                ProtoGrid.MsgGrid.Builder builderForValue) {
            ensureItemsIsMutable();
            items_.add(builderForValue.build());
        }

        @SuppressWarnings("unused")
        private void addItems(
                int index, ProtoGrid.MsgGrid.Builder builderForValue) {
            ensureItemsIsMutable();
            items_.add(index, builderForValue.build());
        }

        @SuppressWarnings("unused")
        private void addAllItems(
                Iterable<? extends ProtoGrid.MsgGrid> values) {
            ensureItemsIsMutable();
            // Appends values in iteration order after the existing items; the mutable copy must
            // come first because addAll writes straight into items_.
            com.google.protobuf.AbstractMessageLite.addAll(values, items_);
        }

        @SuppressWarnings("unused")
        private void clearItems() {
            // Replaces the list instead of clearing it in place, so any other message still
            // sharing the old list keeps its elements.
            items_ = emptyProtobufList();
        }

        @SuppressWarnings("unused")
        private void removeItems(int index) {
            ensureItemsIsMutable();
            // Later items shift down by one; an out-of-range index throws from the list.
            items_.remove(index);
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            // Each element becomes its own field-1 record (tag, length, bytes) in list order, so
            // decoding rebuilds the same order; unknown fields kept from parsing are written last.
            for (int i = 0; i < items_.size(); i++) {
                output.writeMessage(1, items_.get(i));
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
            for (int i = 0; i < items_.size(); i++) {
                // computeMessageSize counts the tag, the length prefix and the body: an element
                // whose own size is 5 bytes adds 1 + 1 + 5 = 7.
                size += CodedOutputStream.computeMessageSize(1, items_.get(i));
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
            // returns its result as Object, and a MethodToInvoke value not handled here throws
            // UnsupportedOperationException.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new MsgGridList();
                }
                case IS_INITIALIZED: {
                    byte isInitialized = memoizedIsInitialized;
                    // A non-null return (DEFAULT_INSTANCE) means initialized and null means not; a
                    // cached answer skips the item scan.
                    if (isInitialized == 1) return DEFAULT_INSTANCE;
                    if (isInitialized == 0) return null;

                    // arg0 says whether to cache the answer. The message is initialized only when
                    // every nested MsgGrid is, so the first failing item decides false; an empty
                    // list counts as initialized.
                    boolean shouldMemoize = ((Boolean) arg0);
                    for (int i = 0; i < getItemsCount(); i++) {
                        if (!getItems(i).isInitialized()) {
                            if (shouldMemoize) memoizedIsInitialized = 0;
                            return null;
                        }
                    }
                    if (shouldMemoize) memoizedIsInitialized = 1;
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezing the list makes later writes through the private mutators copy it
                    // first instead of changing it in place.
                    items_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    MsgGridList other = (MsgGridList) arg1;
                    // With the merge visitor, other's items are appended after this message's own.
                    items_ = visitor.visitList(items_, other.items_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 at the end of input, which ends the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                // Tag 10 is field 1 with wire type 2. Each occurrence adds one
                                // MsgGrid, so items spread over several records all accumulate in
                                // input order.
                                case 10: {
                                    // Same copy-before-write step as ensureItemsIsMutable, done
                                    // inline.
                                    if (!items_.isModifiable()) {
                                        items_ = GeneratedMessageLite.mutableCopy(items_);
                                    }
                                    items_.add(input.readMessage(ProtoGrid.MsgGrid.parser(), extensionRegistry));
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
                        synchronized (MsgGridList.class) {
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
         * Mutable front end. It holds an instance, and each changing method calls copyOnWrite
         * before delegating to the message's private mutator, then returns this for chaining.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        MsgGridList, Builder> implements
                MsgGridListOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public List<ProtoGrid.MsgGrid> getItemsList() {
                // Wrapped as unmodifiable so callers cannot get around copyOnWrite by editing the
                // instance's list directly.
                return Collections.unmodifiableList(
                        instance.getItemsList());
            }

            public int getItemsCount() {
                return instance.getItemsCount();
            }

            public ProtoGrid.MsgGrid getItems(int index) {
                return instance.getItems(index);
            }

            @SuppressWarnings("unused")
            public Builder setItems(
                    int index, ProtoGrid.MsgGrid value) {
                // copyOnWrite before the change keeps any message already built from this builder
                // unchanged.
                copyOnWrite();
                instance.setItems(index, value);
                return this;
            }

            @SuppressWarnings("unused")
            public Builder setItems(
                    int index, ProtoGrid.MsgGrid.Builder builderForValue) {
                copyOnWrite();
                instance.setItems(index, builderForValue);
                return this;
            }

            @SuppressWarnings("unused")
            public Builder addItems(ProtoGrid.MsgGrid value) {
                copyOnWrite();
                instance.addItems(value);
                return this;
            }

            @SuppressWarnings("unused")
            public Builder addItems(
                    int index, ProtoGrid.MsgGrid value) {
                copyOnWrite();
                instance.addItems(index, value);
                return this;
            }

            @SuppressWarnings("unused")
            public Builder addItems(
                    ProtoGrid.MsgGrid.Builder builderForValue) {
                copyOnWrite();
                instance.addItems(builderForValue);
                return this;
            }

            @SuppressWarnings("unused")
            public Builder addItems(
                    int index, ProtoGrid.MsgGrid.Builder builderForValue) {
                copyOnWrite();
                instance.addItems(index, builderForValue);
                return this;
            }

            @SuppressWarnings("unused")
            public Builder addAllItems(
                    Iterable<? extends ProtoGrid.MsgGrid> values) {
                copyOnWrite();
                instance.addAllItems(values);
                return this;
            }

            @SuppressWarnings("unused")
            public Builder clearItems() {
                copyOnWrite();
                instance.clearItems();
                return this;
            }

            @SuppressWarnings("unused")
            public Builder removeItems(int index) {
                copyOnWrite();
                instance.removeItems(index);
                return this;
            }

        }
    }

    /**
     * Read-only view implemented by both MsgGridList and its Builder, so code can read items from
     * either.
     */
    public interface MsgGridListOrBuilder extends
            MessageLiteOrBuilder {

        List<ProtoGrid.MsgGrid> getItemsList();

        ProtoGrid.MsgGrid getItems(int index);

        int getItemsCount();
    }
}
