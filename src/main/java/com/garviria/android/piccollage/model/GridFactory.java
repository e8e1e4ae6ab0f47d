/*
 * Builds candidate collage grids for a list of parts. generate turns each part's size into a
 * MsgPhoto. layout goes through every number of rows and columns, and split places the photos in
 * each. generate then insets every unit-square slot by half the spacing to make CollageGridModel
 * slots. The seeded Random only shuffles the line counts, so the same seed and parts give the same
 * grids.
 */
package com.garviria.android.piccollage.model;

import android.graphics.RectF;

import com.garviria.algorithm.proto.ProtoGrid;
import com.garviria.algorithm.proto.ProtoGridList;
import com.garviria.algorithm.proto.ProtoPhoto;
import com.garviria.algorithm.proto.ProtoRectF;
import com.garviria.algorithm.proto.ProtoRectSlot;
import com.garviria.android.piccollage.model.gson.CollageGridModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Makes the grids a set of photos can be laid out in. The photos go to the layout as MsgPhoto messages and the
 * grids come back as a MsgGridList: the photos, in order, split into rows (or columns) of near-equal count, the
 * rows of equal height and each cell as wide as its photo's aspect ratio asks within its row.
 */
public class GridFactory {

    /**
     * @param seed    decides which rows take one photo more when the photos don't divide evenly
     * @param spacing the gap between two slots, in the bounds' pixels
     * @return one grid for each way of splitting, each with a slot for every part; slots are fractions of the bounds
     */
    public static List<CollageGridModel> generate(RectF bounds, List<Slotable> parts, int seed, int spacing) {
        List<ProtoPhoto.MsgPhoto> photos = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            // The photo id is the part's index, and split walks the photos in order, so each
            // grid's slots come back in the order of parts.
            photos.add(ProtoPhoto.MsgPhoto.newBuilder().setId(i)
                    .setWidth(parts.get(i).getWidth()).setHeight(parts.get(i).getHeight()).build());
        }
        ProtoGridList.MsgGridList grids = layout(photos, new Random(seed));

        // The insets are fractions of the bounds: half the spacing on each side of a slot, so two
        // neighbours end up a full spacing apart. With spacing 20 on bounds 400 px wide, insetX is
        // 0.025.
        float insetX = spacing / 2f / bounds.width();
        float insetY = spacing / 2f / bounds.height();
        List<CollageGridModel> result = new ArrayList<>();
        for (ProtoGrid.MsgGrid grid : grids.getItemsList()) {
            CollageGridModel model = new CollageGridModel();
            model.setGridName(grid.getName());
            for (ProtoRectSlot.MsgRectSlot slot : grid.getSlotsList()) {
                ProtoRectF.MsgRectF r = slot.getRect();
                // Each side moves in by the inset, so width and height shrink by twice it.
                model.getSlots().add(new Slot(r.getX() + insetX, r.getY() + insetY,
                        r.getWidth() - 2 * insetX, r.getHeight() - 2 * insetY));
            }
            result.add(model);
        }
        return result;
    }

    private static ProtoGridList.MsgGridList layout(List<ProtoPhoto.MsgPhoto> photos, Random random) {
        ProtoGridList.MsgGridList.Builder grids = ProtoGridList.MsgGridList.newBuilder();
        int n = photos.size();
        // There is one grid per line count from 1 to n. With no parts the loop never runs and the
        // list is empty.
        for (int lines = 1; lines <= n; lines++) {
            List<Integer> counts = new ArrayList<>();
            for (int i = 0; i < lines; i++) {
                // Spreads n photos over the lines as evenly as possible, with the first n % lines
                // lines taking one extra. For example, 5 photos in 2 lines give [3, 2], which the
                // shuffle may turn into [2, 3].
                counts.add(n / lines + (i < n % lines ? 1 : 0));
            }
            Collections.shuffle(counts, random);
            // The grid's id is its index in the list being built.
            grids.addItems(split(grids.getItemsCount(), photos, counts, true));
            // One column of all photos is the same grid as one photo in each of n rows.
            if (lines > 1 && lines < n) {
                grids.addItems(split(grids.getItemsCount(), photos, counts, false));
            }
        }
        return grids.build();
    }

    /**
     * @param counts how many photos each row (or column) holds
     * @param rows   true to stack rows top to bottom, false to put columns side by side
     */
    private static ProtoGrid.MsgGrid split(long id, List<ProtoPhoto.MsgPhoto> photos, List<Integer> counts, boolean rows) {
        ProtoGrid.MsgGrid.Builder grid = ProtoGrid.MsgGrid.newBuilder()
                .setId(id)
                .setName((rows ? "rows " : "columns ") + counts);
        // Every line gets the same share of the unit square: with 3 lines, each is 1/3 tall for
        // rows or 1/3 wide for columns.
        float lineSize = 1f / counts.size();
        int next = 0;
        for (int line = 0; line < counts.size(); line++) {
            // Photos are taken in order, and the counts sum to n, so the last subList ends exactly
            // at photos.size().
            List<ProtoPhoto.MsgPhoto> cells = photos.subList(next, next + counts.get(line));
            next += cells.size();
            float total = 0;
            for (ProtoPhoto.MsgPhoto p : cells) {
                // Cells in a row share the line's height, so each cell's width is proportional to
                // its aspect ratio w/h. For columns the roles swap, using h/w.
                total += rows ? p.getWidth() / p.getHeight() : p.getHeight() / p.getWidth();
            }
            float offset = 0;
            for (ProtoPhoto.MsgPhoto p : cells) {
                // For example, a row of photos with ratios 1.5 and 0.5 has a total of 2, giving
                // shares 0.75 and 0.25 that fill the full width.
                float share = (rows ? p.getWidth() / p.getHeight() : p.getHeight() / p.getWidth()) / total;
                ProtoRectF.MsgRectF.Builder rect = rows
                        ? ProtoRectF.MsgRectF.newBuilder().setX(offset).setY(line * lineSize).setWidth(share).setHeight(lineSize)
                        : ProtoRectF.MsgRectF.newBuilder().setX(line * lineSize).setY(offset).setWidth(lineSize).setHeight(share);
                grid.addSlots(ProtoRectSlot.MsgRectSlot.newBuilder().setRect(rect));
                // offset adds up the shares, so cells sit edge to edge across the line.
                offset += share;
            }
        }
        return grid.build();
    }
}
