/*
 * Lists notifications in a RecyclerView. Each row shows a user picture, an optional collage
 * thumbnail, a badge and a message. Notifications are added in batches with addNotifications or
 * dropped with clear, and each call sends a range notification so only the affected rows update.
 * Binding connects three click targets to NotificationClickListener callbacks. It also builds the
 * message by making the user and collage tags bold and adding the timestamp in gray. If building
 * the message throws, the error is reported and the raw text is shown instead.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garviria.android.piccollage.model.gson.NotificationResponse;
import com.garviria.android.piccollage.model.gson.PicUser;
import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NotificationAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private List<NotificationResponse.Notifications.Notif> notifications = new ArrayList<>();
    private final NotificationClickListener listener;
    private final Context context;

    public NotificationAdapter(Context context, NotificationClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    public void addNotifications(List<NotificationResponse.Notifications.Notif> newNotifications) {
        // The size before appending is where the inserted range starts. With 20 existing and 10
        // new notifications, positions 20 to 29 are announced.
        int itemCount = notifications.size();
        notifications.addAll(newNotifications);
        notifyItemRangeInserted(itemCount, newNotifications.size());
    }

    public void clear() {
        // The size is read before clearing, because after the clear it is zero and the removal
        // notice would cover no rows.
        int itemCount = notifications.size();
        notifications.clear();
        notifyItemRangeRemoved(0, itemCount);
    }

    /**
     * onCreateViewHolder and onBindViewHolder delegate to these typed forms.
     */
    public NotificationViewHolder createHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(
                inflater.inflate(R.layout.list_item_notification, parent, false));
    }

    public void bindHolder(NotificationViewHolder holder, final int position) {
        holder.bind(context, notifications.get(position), this.listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NotificationViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {

        public final ImageView userImage;
        public final ImageView collageImage;
        private final TextView messageText;
        public final ImageView badgeImage;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            userImage = (ImageView) itemView.findViewById(R.id.notif_user_image);
            collageImage = (ImageView) itemView.findViewById(R.id.notif_collage_image);
            badgeImage = (ImageView) itemView.findViewById(R.id.notif_user_badge);
            messageText = (TextView) itemView.findViewById(R.id.notif_message);
        }

        public void bind(final Context context, final NotificationResponse.Notifications.Notif notif,
                         final NotificationClickListener listener) {
            // Listeners are set again on every bind and capture this notif, so a recycled row acts
            // only on the notification it currently shows. The user and the listener are both
            // checked at click time.
            this.userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicUser user = notif.getUser();
                    if (user != null && listener != null) {
                        listener.onUserClick(user, v);
                    }
                }
            });

            this.collageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebPhoto collage = notif.getCollage();
                    if (collage != null && listener != null) {
                        listener.onCollageClick(collage, v);
                    }
                }
            });

            // Taps elsewhere in the row report the whole notification, while the two images handle
            // their own taps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNotificationClick(notif);
                    }
                }
            });

            int resourceId = notif.getResourceId();
            // A resource id of -1 means there is no badge. INVISIBLE keeps the badge's space, so
            // the layout does not shift.
            if (resourceId != -1) {
                badgeImage.setImageResource(resourceId);
                badgeImage.setVisibility(View.VISIBLE);
            } else {
                badgeImage.setVisibility(View.INVISIBLE);
            }

            // Load the images
            collageImage.setImageResource(R.drawable.img_empty_post);
            // The placeholders show until Glide finishes loading. When there is no user, the
            // launcher icon replaces the profile placeholder.
            userImage.setImageResource(R.drawable.im_default_profilepic);
            if (notif.getUser() != null) {
                Glide.with(context).load(notif.getUser().getProfileImageUrl()).into(userImage);
            } else {
                userImage.setImageResource(R.drawable.ic_launcher);
            }

            if (notif.getCollage() != null) {
                collageImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(notif.getCollage().getThumbnailImageUrl()).into(collageImage);
            } else {
                // GONE removes the collage view from the layout entirely when the notification has
                // no collage.
                collageImage.setVisibility(View.GONE);
            }

            // Build the message
            try {
                // Any exception from parsing the text, such as malformed markup, leads to the
                // fallback below.
                messageText.setText(buildMessage(notif.getText(), notif.getTimestamp()));
            } catch (Exception e) {
                ServiceLocator.get(ErrorReporter.class).report(e);
                // Fall back to the plain text followed by the timestamp
                messageText.setText(TextUtils.concat(notif.getText(), " ", notif.getTimestamp()));
            }
        }

        /**
         * Creates the message based on the text (which may be html) and the timestamp
         */
        private CharSequence buildMessage(String text, CharSequence timestamp)
                throws IOException, XmlPullParserException {
            // The gray span covers the whole timestamp and is joined to the parsed message with a
            // single space.
            SpannableString gray = new SpannableString(timestamp);
            gray.setSpan(new ForegroundColorSpan(Color.rgb(178, 178, 178)), 0, gray.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return TextUtils.concat(parseMessage(text), " ", gray);
        }

        /**
         * Turns the "user" and "collage" tags of the text into bold html.
         */
        private Spanned parseMessage(String text) throws XmlPullParserException, IOException {
            StringBuilder builder = new StringBuilder();
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();

            // Wrapping the text in a root element gives the parser one top-level element. Text
            // with no tags, or with several sibling tags, still parses; for example
            // "<user>x</user> liked <collage>y</collage>" becomes "<b>x</b> liked <b>y</b>".
            parser.setInput(new StringReader(String.format("<root>%s</root>", text)));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events, which is why both tag branches check for null.
                String tag = parser.getName();
                switch(eventType) {
                    case XmlPullParser.START_TAG:
                        if (tag != null && (tag.equals("user") || tag.equals("collage"))) {
                            builder.append("<b>");
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Text is HTML-escaped before it joins the HTML string, so a "<" or "&" in
                        // the text appears literally. Tags other than user and collage are
                        // dropped, but the text inside them is kept.
                        builder.append(TextUtils.htmlEncode(parser.getText()));
                        break;
                    case XmlPullParser.END_TAG:
                        if (tag != null && (tag.equals("user") || tag.equals("collage"))) {
                            builder.append("</b>");
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Html.fromHtml turns the b tags into bold spans in the result.
            return Html.fromHtml(builder.toString());
        }
    }

    /**
     * Callbacks fired by row taps. The user and collage callbacks also receive the tapped view as
     * an anchor.
     */
    public interface NotificationClickListener {
        public void onNotificationClick(NotificationResponse.Notifications.Notif notif);
        public void onUserClick(PicUser user, View anchorView);
        public void onCollageClick(WebPhoto collage, View anchorView);
    }
}
