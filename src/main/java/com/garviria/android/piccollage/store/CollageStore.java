/*
 * Reads, deletes and duplicates saved collages through a ContentResolver on the collage content
 * URI, and reports when they change. The shared instance registers its observer when created. Each
 * change whose URI carries a row id re-queries the thumbnail list into partsSubject, if that
 * subject has observers, and stamps lastModifiedSubject with the current time. The public load,
 * delete and duplicate methods return observables that run their query or write only when
 * subscribed. observeParts and deleteCollages also pass through the loading transformer when a
 * view has been attached.
 */
package com.garviria.android.piccollage.store;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.image_loader.ImageSizeReader;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.CollageContentProvider;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.view.RefreshingView;
import com.piccollage.editor.model.PictureFiles;
import com.piccollage.util.FileUtils;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A class to load collages and collage thumbnails.
 * A thin wrapper around Android ContentResolver.
 */
public class CollageStore extends BaseStore<Collage> {

    /**
     * Lazily created; the resolver passed on the first getInstance call is the one kept, and later
     * arguments are ignored. It watches the store from then on, so a collage saved or deleted
     * anywhere stamps lastModifiedSubject.
     */
    private static CollageStore instance;

    /*package*/ final BehaviorSubject<Long> lastModifiedSubject;
    /**
     * Serialized because it receives lists from the observer's handler thread, and the
     * BehaviorSubject replays the latest list to new subscribers.
     */
    private final Subject<List<CollagePart>> partsSubject;
    // A constant, so it is already usable while the super constructor creates the observer
    private final String tag = "CollageStore";

    /**
     * Package-private; getInstance is the public path and also registers the observer, which an
     * instance built here lacks until registerObserver is called.
     */
    CollageStore(ContentResolver resolver) {
        super(resolver);
        partsSubject = BehaviorSubject.<List<CollagePart>>create().toSerialized();
        // Zero means no query and no change seen yet; observeParts replaces it on its first read,
        // and the observer overwrites it on every change.
        lastModifiedSubject = BehaviorSubject.createDefault(0L);
    }

    public static CollageStore getInstance(ContentResolver resolver) {
        if (instance == null) {
            instance = new CollageStore(resolver);
            instance.registerObserver();
        }
        return instance;
    }

    @Override
    public BaseStore<Collage> attachView(RefreshingView view) {
        return attach(view);
    }

    public CollageStore attach(RefreshingView view) {
        super.attachView(view);
        return this;
    }

    /**
     * Example: with a stamp of 1500, isModifiedAfter(1000) is true and isModifiedAfter(1500) is
     * false; while the stamp is still 0, every non-negative timestamp gives false.
     */
    public boolean isModifiedAfter(long timestamp) {
        return lastModifiedSubject.getValue() > timestamp;
    }

    /**
     * As a BehaviorSubject, it gives each new subscriber the current stamp at once, 0 if nothing
     * has been stamped.
     */
    public Observable<Long> observeLastModified() {
        return lastModifiedSubject;
    }

    /**
     * Reads the parts off the calling thread; only a view attached through attach gets
     * showRefreshing and hideRefreshing.
     */
    public Observable<List<CollagePart>> observeParts() {
        Observable<List<CollagePart>> source = Observable.fromCallable(new Callable<List<CollagePart>>() {
            @Override
            public List<CollagePart> call() throws Exception {
                final List<CollagePart> parts = queryCollageParts();
                // Set only while still 0, so the first read gives callers a baseline, and later
                // stamps come only from the content observer.
                if (lastModifiedSubject.getValue() == 0) {
                    lastModifiedSubject.onNext(System.currentTimeMillis());
                }
                return parts;
            }
        }).subscribeOn(Schedulers.io());
        // Decided when observeParts is called, not at subscription, so a view attached afterwards
        // does not affect an observable already returned.
        if (viewRef != null) {
            return source.compose(this.<List<CollagePart>>loadingTransformer());
        } else {
            return source;
        }
    }

    /**
     * Emits nothing when the cursor is null or no row has this id; id is a long, so the selection
     * holds only digits.
     */
    public Observable<Collage> loadCollage(final long id) {
        return Maybe.fromCallable(new Callable<Collage>() {
            @Override
            public Collage call() throws Exception {
                Collage collage = null;
                // No scheduler is applied, so this query runs on whichever thread subscribes.
                Cursor c = resolver.query(CollageContentProvider.getContentUri(), new String[0],
                        "_id = " + id, null, null);

                if (c != null) {
                    // Only the first matching row is read.
                    if (c.moveToFirst()) {
                        collage = Collage.fromCursor(c);
                    }
                    c.close();
                }
                // Maybe.fromCallable treats a null result as empty, so the observable completes
                // without emitting.
                return collage;
            }
        }).toObservable();
    }

    /**
     * Load a collage from a uri related to a content provider.
     *
     * @param context Context of caller.
     * @param uri Uri related to a content provider.
     * @return An observable emitting the loaded collage, or nothing when the uri matches no row.
     */
    public Observable<Collage> loadCollageByUri(final Context context, final Uri uri) {
        return Maybe.fromCallable(new Callable<Collage>() {
            @Override
            public Collage call() throws Exception {
                Collage collage = null;
                // No selection is given, so the first row the URI returns becomes the collage.
                Cursor c = resolver.query(uri, new String[0], null, null, null);

                if (c != null) {
                    if (c.moveToFirst()) {
                        collage = Collage.fromCursor(c);
                    }
                    c.close();
                }
                return collage;
            }
        }).toObservable();
    }

    /**
     * Deletes one id at a time. A delete that throws is reported and skipped, and the rest still
     * run. The result keeps input order and includes an id even when no row matched, because the
     * delete count is not checked. Example: with [3, 5, 7], if deleting 5 throws, the result is
     * [3, 7].
     */
    public Observable<List<Long>> deleteCollages(final List<Long> collageIds) {
        Observable<List<Long>> source = Observable.fromCallable(new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                List<Long> deletedIds = new ArrayList<>();
                for (Long id : collageIds) {
                    try {
                        resolver.delete(
                                ContentUris.withAppendedId(CollageContentProvider.getContentUri(), id),
                                "_id = " + id, null);
                        deletedIds.add(id);
                    } catch (Throwable throwable) {
                        ErrorReporter errorReporter = ServiceLocator.get(ErrorReporter.class);
                        errorReporter.report(new IllegalStateException("Cannot DELETE collage (id="+ id +")"));
                    }
                }
                return deletedIds;
            }
        }).subscribeOn(Schedulers.io());

        if (viewRef != null) {
            return source.compose(this.<List<Long>>loadingTransformer());
        } else {
            return source;
        }
    }

    public Observable<Long> duplicateCollage(final long collageId) {
        // Loads the collage, copies its image thumbnails, inserts it as a new row, then writes it
        // again with the new id, and emits that id; it emits nothing if the source id matches no
        // row.
        return loadCollage(collageId)
                .filter(new Predicate<Collage>() {
                    @Override
                    public boolean test(Collage collage) throws Exception {
                        return collage != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Collage, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(final Collage collage) throws Exception {
                        return Observable.fromCallable(new Callable<Long>() {
                            @Override
                            public Long call() throws Exception {

                                // Gives each image scrap with an existing thumbnail its own png
                                // copy, so the duplicate does not share the file with the source.
                                // If the copy fails, the scrap keeps pointing at the source's
                                // file.
                                for (BaseScrapModel model : collage.getScraps()) {
                                    if (model instanceof ImageScrapModel) {
                                        ImageScrapModel imageModel = (ImageScrapModel) model;
                                        File originFile = imageModel.getImage().getThumbnailFile();
                                        if (originFile != null && originFile.exists()) {
                                            File outFile = PictureFiles.createFile("png");
                                            try {
                                                FileUtils.copy(originFile, outFile);
                                                imageModel.getImage().setThumbnailFile(outFile);
                                            } catch (IOException e) {
                                                //ignore
                                            }
                                        }
                                    }
                                }
                                // insert returns the new row's URI, and parseId reads its trailing
                                // id.
                                Uri uri = resolver.insert(CollageContentProvider.getContentUri(), Collage.toContentValues(collage));
                                long id = ContentUris.parseId(uri);

                                collage.setId(id);
                                collage.setContent(collage.getContent());

                                // A second write is needed because the id is only known after the
                                // insert, and this stores content carrying that id.
                                resolver.update(uri, Collage.toContentValues(collage), null, null);

                                return id;
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                });
    }

    @Override
    protected Uri getContentUri() {
        return CollageContentProvider.getContentUri();
    }

    @Override
    protected ContentObserver createContentObserver() {
        // onChange runs on this handler's own thread, so the re-query in it stays off the main
        // thread.
        return new ContentObserver(createHandler(tag)) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);

                // ContentUris.parseId gives -1 for a URI with no path segments, and such
                // notifications update neither subject.
                final long id = ContentUris.parseId(uri);
                if (id != -1) {
                    if (partsSubject.hasObservers()) {
                        partsSubject.onNext(queryCollageParts());
                    }
                    lastModifiedSubject.onNext(System.currentTimeMillis());
                }
            }
        };
    }

    /**
     * Synchronized so the observer thread and io-scheduler callers never query at the same time on
     * this instance; rows come newest first by modified_time.
     */
    synchronized List<CollagePart> queryCollageParts() {
        Cursor c = resolver.query(CollageContentProvider.getContentUri(),
                new String[]{"_id", "modified_time", "thumb_path"},
                null,
                null, "modified_time DESC");

        List<CollagePart> parts = new ArrayList<>();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    long id = c.getLong(c.getColumnIndex("_id"));
                    long modifiedTime = c.getLong(c.getColumnIndex("modified_time"));
                    String originalPath = c.getString(c.getColumnIndex("thumb_path"));
                    // The resolved path is used both to read the image size and for the part's
                    // thumbnail URI.
                    String path = PictureFiles.resolveThumbnailPath(originalPath);

                    //optimized thumbnail size;
                    Rect size = ImageSizeReader.readImageSize(PicCollageUtils.getContext(), Uri.fromFile(new File(path)));
                    final CollagePart part;
                    // When the image size can't be read, the default thumbnail width and height
                    // from PicCollageUtils are used instead.
                    if (size != null) {
                        part = new CollagePart(id, modifiedTime, size.width(), size.height(), path);
                    } else {
                        part = new CollagePart(id, modifiedTime, PicCollageUtils.getThumbnailWidth(), PicCollageUtils.getThumbnailHeight(), path);
                    }

                    parts.add(part);
                } while (c.moveToNext());
            }
            c.close();
        }
        return parts;
    }

    /**
     * Immutable summary of one collage row for thumbnail lists. Equality covers all five fields,
     * so two reads of an unchanged row are equal, and a new modified_time makes them differ.
     */
    public static class CollagePart implements Parcelable {
        public final long collageId;
        public final Uri thumbnailUri;
        public final long modifiedTime;
        public final int width;
        public final int height;

        public CollagePart(long collageId, long modifiedTime, int width, int height, String thumbnailPath) {
            this.collageId = collageId;
            this.modifiedTime = modifiedTime;
            this.width = width;
            this.height = height;
            this.thumbnailUri = Uri.fromFile(new File(thumbnailPath));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CollagePart part = (CollagePart) o;

            if (collageId != part.collageId) return false;
            if (modifiedTime != part.modifiedTime) return false;
            if (width != part.width) return false;
            if (height != part.height) return false;
            return thumbnailUri != null ? thumbnailUri.equals(part.thumbnailUri) : part.thumbnailUri == null;
        }

        @Override
        public int hashCode() {
            // Folds each long's high and low 32 bits with XOR before combining with the multiplier
            // 31.
            int result = (int) (collageId ^ (collageId >>> 32));
            result = 31 * result + (int) (modifiedTime ^ (modifiedTime >>> 32));
            result = 31 * result + width;
            result = 31 * result + height;
            result = 31 * result + (thumbnailUri != null ? thumbnailUri.hashCode() : 0);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor, or fields would
            // be read into the wrong slots.
            dest.writeLong(this.collageId);
            dest.writeLong(this.modifiedTime);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeParcelable(this.thumbnailUri, flags);
        }

        protected CollagePart(Parcel in) {
            this.collageId = in.readLong();
            this.modifiedTime = in.readLong();
            this.width = in.readInt();
            this.height = in.readInt();
            this.thumbnailUri = in.readParcelable(Uri.class.getClassLoader());
        }

        public static final Creator<CollagePart> CREATOR = new Creator<CollagePart>() {
            @Override
            public CollagePart createFromParcel(Parcel source) {
                return new CollagePart(source);
            }

            @Override
            public CollagePart[] newArray(int size) {
                // The returned array holds only nulls, for the Parcel code to fill.
                return new CollagePart[size];
            }
        };
    }
}
