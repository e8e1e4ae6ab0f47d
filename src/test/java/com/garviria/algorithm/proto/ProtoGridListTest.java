/*
 * Checks the protobuf grid messages. A grid list survives encoding and decoding with every field
 * intact. Building a rect without its required fields fails. Parsing bytes that lack required
 * fields, or that are cut short, throws instead of giving a partial message.
 */
package com.garviria.algorithm.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;

import org.junit.Test;

import java.util.Arrays;

public class ProtoGridListTest {

    /**
     * Sets all four rect fields, so build() passes the required-field check used by the tests
     * below.
     */
    private static ProtoRectSlot.MsgRectSlot slot(float x, float y, float w, float h) {
        return ProtoRectSlot.MsgRectSlot.newBuilder()
                .setRect(ProtoRectF.MsgRectF.newBuilder()
                        .setX(x).setY(y).setWidth(w).setHeight(h))
                .build();
    }

    @Test
    public void gridListSurvivesSerializationRoundTrip() throws Exception {
        ProtoGridList.MsgGridList list = ProtoGridList.MsgGridList.newBuilder()
                .addItems(ProtoGrid.MsgGrid.newBuilder()
                        .setId(7L)
                        .setName("2x1")
                        .addSlots(slot(0f, 0f, 0.5f, 1f))
                        .addSlots(slot(0.5f, 0f, 0.5f, 1f)))
                .build();

        // The round trip goes through toByteArray and parseFrom, the same path stored or
        // downloaded grids take.
        ProtoGridList.MsgGridList parsed =
                ProtoGridList.MsgGridList.parseFrom(list.toByteArray());

        assertEquals(1, parsed.getItemsCount());
        ProtoGrid.MsgGrid grid = parsed.getItems(0);
        assertEquals(7L, grid.getId());
        assertEquals("2x1", grid.getName());
        assertEquals(2, grid.getSlotsCount());
        ProtoRectF.MsgRectF second = grid.getSlots(1).getRect();
        // A delta of 0 demands exact equality, which holds because 0, 0.5 and 1 are exact in
        // float.
        assertEquals(0.5f, second.getX(), 0f);
        assertEquals(0f, second.getY(), 0f);
        assertEquals(0.5f, second.getWidth(), 0f);
        assertEquals(1f, second.getHeight(), 0f);
        assertEquals(0.5f, grid.getSlots(0).getRect().getWidth(), 0f);
        // Generated messages compare by field values, so this also catches any field the explicit
        // checks above miss.
        assertEquals(list, parsed);
    }

    @Test
    public void rectMissingRequiredFieldsFailsToBuild() {
        // Only x is set, so build() rejects the rect for its unset required fields.
        assertThrows(UninitializedMessageException.class,
                () -> ProtoRectF.MsgRectF.newBuilder().setX(1f).build());
    }

    @Test
    public void parseRejectsIncompleteSlotAndTruncatedBytes() throws Exception {
        // buildPartial skips the required-field check at each level, producing bytes for a slot
        // whose rect has only x. parseFrom does check, so the next assert expects it to throw.
        ProtoGrid.MsgGrid incomplete = ProtoGrid.MsgGrid.newBuilder()
                .setId(1L)
                .setName("1x1")
                .addSlots(ProtoRectSlot.MsgRectSlot.newBuilder()
                        .setRect(ProtoRectF.MsgRectF.newBuilder().setX(0f).buildPartial())
                        .buildPartial())
                .buildPartial();
        byte[] incompleteBytes = incomplete.toByteArray();
        assertThrows(InvalidProtocolBufferException.class,
                () -> ProtoGrid.MsgGrid.parseFrom(incompleteBytes));

        byte[] valid = ProtoGrid.MsgGrid.newBuilder()
                .setId(1L)
                .setName("1x1")
                .addSlots(slot(0f, 0f, 1f, 1f))
                .build()
                .toByteArray();
        // Two bytes short of a valid encoding. The test expects parseFrom to throw rather than
        // return the grid with its last data missing.
        byte[] truncated = Arrays.copyOf(valid, valid.length - 2);
        assertThrows(InvalidProtocolBufferException.class,
                () -> ProtoGrid.MsgGrid.parseFrom(truncated));
    }
}
