/*
 * Records named app events, one static method per event, by fetching the ErrorReporter from
 * ServiceLocator on every call and handing it a fixed event name. Methods without parameters call
 * logEvent with the name alone. Methods with String parameters call logEventWithParams with the
 * name followed by alternating key and value strings, where each key is a literal and each value
 * is the matching argument in parameter order. The class has no fields and shares no state, so the
 * methods can be called in any order and any number of times, and none returns a value. Every
 * value travels as a String, so callers convert counts, flags and ids before calling, and nothing
 * here checks arguments for null or emptiness.
 */
package com.garviria.android.piccollage.util;

import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

/**
 * Static helpers that log app events, some with string attributes.
 */
public class AnalyticsEvents {

    /**
     * The event name is a literal sent exactly as written, so any change to its wording or
     * capitalization yields a different name string rather than a renamed event.
     */
    public static void logTapEmptyCollageTemplate () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Tap create collage empty collage template");
    }

    /**
     * Sends a single pair with source as the key; a call with a source of "gallery" produces the
     * name "Start empty or template collage" followed by "source" and "gallery".
     */
    public static void logStartEmptyOrTemplateCollage (String source) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Start empty or template collage", "source", source);
    }

    /**
     * Create Screen
     */
    public static void logCreateTapRemixButton() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Create screen - tap remix button");
    }

    /**
     * Create Screen
     */
    public static void logCreateTapGridIcon () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Create screen - tap grid icon");
    }

    /**
     * Create Screen - Sticker store section gesture
     */
    public static void logCreateStickerStoreGesture (String gesture) {
        // The gesture string is the only attribute and is forwarded as given, so whatever labels
        // callers pass become the values grouped under this one event name.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Create screen - Sticker store", "gesture", gesture);
    }

    /**
     * Create Screen - My Collages section gesture
     */
    public static void logCreateMyCollagesGesture (String gesture) {
        // Uses the same gesture key as the sticker store helper above but a different event name,
        // so the two sections are told apart by name rather than by any attribute.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Create screen - My Collages", "gesture", gesture);
    }

    /**
     * Create Screen - tap plus button
     */
    public static void logCreateTapPlusButton () {
        // Its name string differs from the one sent by logMyCollagesTapPlusButton, so plus-button
        // taps on the create screen and on My Collages stay separate in the logged data.
        ServiceLocator.get(ErrorReporter.class).logEvent("Create screen - tap plus button");
    }

    /**
     * Create Screen - tap menu button
     */
    public static void logCreateTapMenuButton (String tap) {
        // Stores the argument under the key "tap", a key also used by the start menu, account
        // options, invite friends, My Collages edit and share menu helpers, each under its own
        // event name.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Create screen - tap menu button", "tap", tap);
    }

    /**
     * Create Screen - scroll to bottom event
     */
    public static void logCreateScrollToBottom () {
        // Takes no position or count, so the event records only that the bottom was reached, once
        // per call.
        ServiceLocator.get(ErrorReporter.class).logEvent("Create Screen - scroll to bottom");
    }

    /**
     * Create Screen - show more options button
     */
    public static void logCreateShowMoreOptions(){
        // Paired with the tap helper below: this one records that the more-options button was
        // shown and the next that it was tapped, each as one event with no attributes.
        ServiceLocator.get(ErrorReporter.class).logEvent("Create Screen - show more options button");
    }

    /**
     * Create Screen - tap more options button
     */
    public static void logCreateTapMoreOptions(){
        // Shown and tapped are separate calls, so nothing here de-duplicates them; calling either
        // twice for one occurrence sends two events.
        ServiceLocator.get(ErrorReporter.class).logEvent("Create Screen - tap more options button");
    }

    /**
     * Menu screen - Tap
     */
    public static void logStartMenuTap (String buttonPressed) {
        // The buttonPressed argument is stored under the key "tap" rather than a key matching the
        // parameter name, so the logged data refers to it as tap.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Start menu", "tap", buttonPressed);
    }

    /**
     * Menu screen - Settings button
     */
    public static void logStartMenuSettings() {
        // One of five fixed-name start menu helpers (Settings, Explore, News, Profile, Log in)
        // that send only a name, alongside the attributed logStartMenuTap above.
        ServiceLocator.get(ErrorReporter.class).logEvent("Start menu - Settings");
    }

    /**
     * Menu screen - Explore
     */
    public static void logStartMenuExplore (){
        ServiceLocator.get(ErrorReporter.class).logEvent("Start menu - Explore");
    }

    /**
     * Menu screen - news
     */
    public static void logStartMenuNews() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Start menu - News");
    }

    /**
     * Menu screen - Profile
     */
    public static void logStartMenuProfile (){
        ServiceLocator.get(ErrorReporter.class).logEvent("Start menu - Profile");
    }


    /**
     * Menu screen - Login
     */
    public static void logStartMenuLogIn(){
        // The recorded name is the string "Start menu - Log in", not the method name; only the
        // string reaches the reporter.
        ServiceLocator.get(ErrorReporter.class).logEvent("Start menu - Log in");
    }

    /**
     * Template Feed Event
     */
    public static void logTemplateFeedTapCategory () {
        // Sends no category; the chosen category is recorded separately by
        // logTemplateCategorySelect, which carries it as an attribute.
        ServiceLocator.get(ErrorReporter.class).logEvent("Template feed - tap category");
    }

    /**
     * Template Feed Event
     */
    public static void logTemplateFeedBack () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Template feed - back");
    }

    /**
     * Template Category Event
     */
    public static void logTemplateCategorySelect (String categoryName) {
        // Stores the argument under "category_name"; for a category "Birthday" the call sends the
        // name, then "category_name", "Birthday".
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Template category - select category", "category_name", categoryName);
    }

    /**
     * Remix Collage Event
     */
    public static void logRemixCollage (String collageId, String category) {
        // Sends two pairs in fixed order, collage_id first and category second, so four strings
        // follow the name: key, id, key, category.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Remix collage", "collage_id", collageId, "category", category);
    }

    /**
     * MyCollage Event - back
     */
    public static void logMyCollageBack (String to, String action) {
        // Records both where the back navigation went and how it was triggered, under the keys
        // "to" and "action"; logStickerStoreBack uses the same two keys in the same order.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("My Collage - Back", "to", to, "action", action);
    }

    /**
     * MyCollage Event - MyCollage screen
     */
    public static void logMyCollagesTapThumbnail () {
        ServiceLocator.get(ErrorReporter.class).logEvent("My Collages - tap collage thumbnail");
    }

    /**
     * MyCollage Event - MyCollage Screen - long press thumbnail
     */
    public static void logMyCollagesLongPressThumbnail () {
        // Kept apart from the tap helper above so that taps and long presses on a thumbnail are
        // counted under two different event names.
        ServiceLocator.get(ErrorReporter.class).logEvent("My Collages - long press collage thumbnail");
    }

    /**
     * MyCollage Event - MyCollage screen
     */
    public static void logMyCollagesTapPlusButton () {
        ServiceLocator.get(ErrorReporter.class).logEvent("My Collages - tap plus button");
    }

    /**
     * Collage Editor - Create collage
     */
    public static void logCreateCollage (String source) {
        // Uses the key "source", the same key as logStartEmptyOrTemplateCollage, but under the
        // name "Create collage", so the two can be filtered by name.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Create collage", "source", source);
    }

    /**
     * Collage Editor - Create collage while logged out
     */
    public static void logCreateWhileLoggedOut () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Create collage - logged out");
    }

    /**
     * Collage Editor - Delete collage
     */
    public static void logDeleteCollage (String from) {
        // The argument is stored under the key "from"; for a value "editor" the pair sent is from
        // and editor.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Delete collage", "from", from);
    }

    /**
     * Collage Editor - Edit old collage
     */
    public static void logEditOldCollage () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Edit old collage");
    }

    /**
     * Collage Editor - Event
     */
    public static void logOpenPicCollage (String from) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Open PicCollage", "from", from);
    }

    /**
     * Collage Editor - Open collage
     */
    public static void logOpenCollage () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Open collage");
    }

    /**
     * Collage Editor - Open collage with name
     */
    public static void logOpenCollageWithName (String name) {
        // Unlike logOpenCollage just above, this one attaches the argument under the key "name"
        // and uses its own event name string.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Open collage with name", "name", name);
    }

    /**
     * MyCollage Event - long press cancel
     */
    public static void logMyCollageLongPressCancel () {
        ServiceLocator.get(ErrorReporter.class).logEvent("My collage long press - Cancel");
    }

    /**
     * MyCollage Event - delete collages
     */
    public static void logMyCollageLongPressDelete (String numOfCollages) {
        // The count arrives already as a String, so a caller deleting 3 collages passes "3"; no
        // number formatting happens here.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("My collage long press - Delete", "num_of_collages", numOfCollages);
    }


    /**
     * Stores the argument under "action", a key reused by several other helpers, each
     * distinguished only by its event name.
     */
    public static void logCloseMyCollageThumbnail (String action) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Close my collage thumbnail", "action", action);
    }

    /**
     * Click edit button on MyCollage
     */
    public static void logMyCollagesEdit (String tap) {
        // The tap argument is the only attribute; the key matches the one used for the create
        // screen menu button.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("My Collages - Edit", "tap", tap);
    }

    /**
     * This and the four preview helpers after it (Swipe, Delete, Share and the Others-Duplicate
     * entry) each send only a fixed name, with no attributes.
     */
    public static void logCollagePreviewOthers() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage preview - Others");
    }

    public static void logCollagePreviewSwipe() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage preview - Swipe");
    }

    public static void logCollagePreviewDelete() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage preview - Delete");
    }

    public static void logCollagePreviewShare() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage preview - Share");
    }

    /**
     * Its name starts with "Collage preview others" rather than "Collage preview", so duplicate is
     * its own name string, not an attribute of the Others event.
     */
    public static void logCollagePreviewOthersDuplicate() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage preview others - Duplicate");
    }

    public static void logAccountOptions(String tap) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Account options", "tap", tap);
    }

    /**
     * The logout choice has its own fixed name apart from the attributed logAccountOptions above,
     * so each call sends only this one event.
     */
    public static void logAccountOptionsLogout() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Account options - logout");
    }

    public static void logAccountAction(String service, String action) {
        // Two pairs, service then action; a service of "mail" and an action of "connect" send four
        // strings after the name in that order.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Account action", "service", service, "action", action);
    }

    /**
     * Restore Purchase Event - Settings Page
     */
    public static void logSettingsRestorePurchase (String signedinState) {
        // The signed-in state travels as a String under "signedin_state", a key several profile,
        // follow and collage wall helpers also use.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Settings restore purchase button", "signedin_state", signedinState);
    }

    /**
     * SignupLogin dialog
     */
    public static void logSignupLoginStart(String from) {
        // First of four SignupLogin helpers: start, success, failure and finish each send the
        // caller's from value, and success and finish add one more pair after it.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("SignupLogin - start", "from", from);
    }

    /**
     * Sends from then user_provenance; the argument order matches the key order, so swapping
     * arguments at a call site swaps the recorded values.
     */
    public static void logSignupLoginSuccess(String from, String userProvenance) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("SignupLogin - success", "from", from, "user_provenance", userProvenance);
    }

    public static void logSignupLoginFailure(String from) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("SignupLogin - failure", "from", from);
    }

    /**
     * The outcome pair follows from; nothing here ties a finish to an earlier start, so matching
     * them up rests on the values callers pass.
     */
    public static void logSignupLoginFinish(String from, String outcome) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("SignupLogin - finish", "from", from, "outcome", outcome);
    }

    // Sign Up Upon Follow Event
    public static void logFollowSignupOutcome(String outcome) {
        // The outcome argument is the only attribute; the like and echo variants below send the
        // same key under their own event names.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Follow - signup with outcome", "outcome", outcome);
    }
    // Sign Up Upon Like Event
    public static void logLikeSignupOutcome(String outcome) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Like - signup with outcome", "outcome", outcome);
    }
    // Sign Up Upon Echo Event
    public static void logEchoSignupOutcome(String outcome) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Echo - signup with outcome", "outcome", outcome);
    }

    public static void logSignupCancel() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Signupin cancel");
    }

    public static void logTriggerFacebookLogin(String from) {
        // Carries the from argument under that key, so the place the login was triggered is
        // recorded with the event.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Trigger facebook login", "from", from);
    }

    public static void logFacebookLoginPhotoPicker() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Facebook login - fb photo picker");
    }

    public static void logFacebookConnectionAttempt(String source) {
        // The helper below for the other service has the same shape, one source pair, and differs
        // only in its event name string.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("User attempted connection with Facebook", "source", source);
    }

    public static void logTwitterConnectionAttempt(String source) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("User attempted connection with Twitter", "source", source);
    }

    public static void logTwitterConnected() {
        // This and the three connect and disconnect helpers after it send only fixed names, two
        // per service, with no attributes.
        ServiceLocator.get(ErrorReporter.class).logEvent("User connected with Twitter");
    }

    public static void logFacebookConnected() {
        ServiceLocator.get(ErrorReporter.class).logEvent("User connected with Facebook");
    }

    public static void logFacebookDisconnected() {
        ServiceLocator.get(ErrorReporter.class).logEvent("User disconnected Facebook");
    }

    public static void logTwitterDisconnected() {
        ServiceLocator.get(ErrorReporter.class).logEvent("User disconnected Twitter");
    }

    public static void logFacebookAppLinkOpen() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Facebook app link - open");
    }

    // Find friends from event
    public static void logFindFriendsFromSource(String source) {
        // Stores the argument under source; the section helpers below record each section through
        // a fixed name instead of a section attribute.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Find friends from source", "source", source);
    }

    // section - popular
    public static void logFindFriendsPopular() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Find friends - popular");
    }

    // section - facebook
    public static void logFindFriendsFacebook() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Find friends - facebook");
    }

    // section - invite other
    public static void logFindFriendsInviteOther() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Find friends - Invite other");
    }


    /**
     * Sends the tap argument under "tap"; the Message and Email helpers below record those choices
     * as separate fixed names.
     */
    public static void logInviteFriendsTap (String tap) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Invite friends", "tap", tap);
    }

    public static void logInviteFriendsClickMessage() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Invite friends - Click Message");
    }

    public static void logInviteFriendsClickEmail() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Invite friends - Click Email");
    }

    public static void logInviteFriendsDone(String from) {
        // Sends one from pair; the two done helpers after it put the channel into the name itself
        // and carry no attributes.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Invite friends done", "from", from);
    }

    public static void logInviteFriendsDoneMessage() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Invite friends done - Message");
    }

    public static void logInviteFriendsDoneEmail() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Invite friends done - Email");
    }

    public static void logFindFriendsLoginFacebook () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Find friends - login to Facebook");
    }

    // section - facebook, upon follow event
    public static void logFollowFindFriendsFacebook(String ownProfileFollowing, String signedinState) {
        // Two pairs, own_profile_following then signedin_state, both passed straight from the
        // arguments in that order.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Follow find friends facebook", "own_profile_following", ownProfileFollowing, "signedin_state", signedinState);
    }

    // section - popular, upon follow event
    public static void logFollowFindFriendsPopular(String ownProfileFollowing, String signedinState) {
        // Same keys and order as the facebook section helper above; only the event name string
        // differs.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Follow find friends popular", "own_profile_following", ownProfileFollowing, "signedin_state", signedinState);
    }

    // upon follow event
    public static void logFollow(String source, String ownProfileFollowing, String signedinState) {
        // Three pairs in order source, own_profile_following, signedin_state, so six strings
        // follow the name; passing "feed", "12", "yes" produces source=feed,
        // own_profile_following=12, signedin_state=yes.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Follow", "source", source, "own_profile_following", ownProfileFollowing, "signedin_state", signedinState);
    }

    public static void logUnfollow(String source) {
        // Only the source is recorded for an unfollow; the following count and signed-in state
        // that logFollow carries are not sent here.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Unfollow", "source", source);
    }

    public static void logOpenCollageViewer() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Open collage viewer");
    }

    public static void logStartScrapInteraction (String scrapType, String editorType) {
        // Two pairs, scrap_type and editor_type, taken from the arguments in that order.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Start scrap interaction", "scrap_type", scrapType, "editor_type", editorType);
    }

    public static void logOverlayTipHelp(String from) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Overlay tip - help", "from", from);
    }

    public static void logTapHelpButton () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Tap help button");
    }

    public static void logTapMoreHelp () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Tap more help");
    }

    public static void logSaveCollage () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Save collage");
    }


    /**
     * Collage captured - Event
     */
    public static void logCollageCaptured (String type) {
        // The capture type is the only attribute, stored under the key "type".
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Collage captured", "type", type);
    }

    public static void logScreenshot(String from) {
        // Records from under the name "Screenshot"; the argument is the single attribute.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Screenshot", "from", from);
    }

    /**
     * Nine pairs follow the name, eighteen strings in all, each count or style already formatted
     * as a String by the caller; for example a numOfStickers of "4" is sent as the pair
     * num_of_stickers, 4.
     */
    public static void logCollageEditorExportButton (String collageStyle,
                                              String numOfImageScraps,
                                              String numOfStickers,
                                              String numOfTexts,
                                              String backgroundType,
                                              String canvas,
                                              String numOfDoodle,
                                              String collageFormat,
                                              String aboveGridImageNum) {

        // Each key sits directly before the value it labels and the keys follow the parameter
        // order, so keeping the two lists in step when editing keeps each value under its own key.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Collage editor - export button",
                "collage_style", collageStyle,
                "num_of_image_scraps", numOfImageScraps,
                "num_of_stickers", numOfStickers,
                "num_of_texts", numOfTexts,
                "background_type", backgroundType,
                "canvas", canvas,
                "num_of_doodle", numOfDoodle,
                "collage_format", collageFormat,
                "above_grid_image_num", aboveGridImageNum
                );
    }

    public static void logCollageEditorDidFinish() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage editor - did finish");
    }


    /**
     * Adding scraps - Event
     */
    public static void logCollageEditorAddButton () {
        // This and the five editor helpers after it (frame, back, redo, undo and tap canvas) each
        // send a fixed name with no attributes.
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage editor - add button");
    }

    public static void logCollageEditorFrameButton () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage editor - frame button");
    }

    public static void logCollageEditorBackButton () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage editor - back button");
    }

    public static void logCollageEditorRedoButton () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage editor - redo button");
    }

    public static void logCollageEditorUndoButton () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage editor - undo button");
    }

    public static void logCollageEditorTapCanvas () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage editor - tap canvas");
    }

    /**
     * Show menu popup - Event
     */
    public static void logShowCollageMenu () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Show collage menu");
    }

    /**
     * Tapping on a collage menu buttons - Event
     */
    public static void logCollageMenuAction (String action) {
        // The action argument is stored under "action"; showing the menu is logged apart by
        // logShowCollageMenu, which has no attributes.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Collage menu", "action", action);
    }

    /**
     * Adding photos - Event
     */
    public static void logAddPhotos (String from, String source, String page, String numOfImage) {
        // Four pairs in order from, source, page, num_of_image; the image count arrives as a
        // String, so three images are passed as "3".
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Add Photos",
                "from", from,
                "source", source,
                "page", page,
                "num_of_image", numOfImage);
    }

    public static void logAddPhotosFromWeb () {
        // This and the four helpers after it each name the photo source inside the event string
        // and send no attributes.
        ServiceLocator.get(ErrorReporter.class).logEvent("Add Photos - Image from Web");
    }

    public static void logAddPhotosFromPhotoLibrary () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Add Photos - Image from Photo Library");
    }

    public static void logAddPhotosFromCamera () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Add Photos - Image from Camera");
    }

    public static void logAddPhotosFromFacebook () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Add Photos - Image from Facebook");
    }

    public static void logAddPhotosFromKddi () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Add Photos - Image from KDDI");
    }

    public static void logAddPhotosSticker (String imageUrl) {
        // Sends the sticker's image_url as the value; the string is forwarded whole, so its full
        // length reaches the reporter from here.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Add Photos - Sticker", "image_url", imageUrl);
    }

    public static void logAddStickerFromBundle (String bundle) {
        // Uses the key "bundle" for the bundle argument, under its own event name.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Add sticker from bundle", "bundle", bundle);
    }

    public static void logAddScrap (String type) {
        // The kind of scrap added is sent under "type", the same key used by several other helpers
        // with different names.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Add scrap", "type", type);
    }

    /**
     * Send scrap to back - Event
     */
    public static void logSendScrapToBack () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Send scrap to back");
    }

    /**
     * Load collage error - Event
     */
    public static void logLoadCollageError (String error) {
        // The error argument is sent under "error"; turning an error into this String is left to
        // the caller.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Load collage error", "error", error);
    }

    /**
     * Recycled scrap - Event
     */
    public static void logRecycledScrap () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Recycled scrap");
    }

    public static void logRecycledScrapGesture (String withGesture) {
        // Adds a with_gesture pair; the plain logRecycledScrap above sends a related name with no
        // attributes.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Recycled scrap - gesture", "with_gesture", withGesture);
    }

    /**
     * Pic Photo - Event
     */
    public static void logPickPhoto (String from, String page) {
        // Two pairs, from and page, in that order; the skip helper below sends a fixed name
        // instead.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Pick photo", "from", from, "page", page);
    }

    public static void logPickPhotoSkip () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Pick photo - Skip");
    }

    public static void logPhotoPickerLongPressPhoto () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Photo picker - long press photo");
    }

    public static void logPhotoPickerOpened () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Photo picker - open");
    }

    /**
     * Pick sticker - Event
     */
    public static void logPickSticker () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Pick sticker");
    }

    /**
     * Super adder - Event
     */
    public static void logSuperAdderTab(String tab) {
        // The tab argument is stored under the key "tab" and is the only attribute.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Super-adder - tab", "tab", tab);
    }
    public static void logMultiPickerLibraryAlbum() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Multi-Picker - Library album");
    }

    /**
     * Grid Photo - back
     */
    public static void logGridPhotoBack () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Grid photo - back");
    }

    /**
     * Magic photo - back
     */
    public static void logMagicPhotoBack () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Magic photo - back");
    }

    public static void logPickedGrid (String gridName, String gridOrder) {
        // Two pairs, grid_name and grid_order, the order arriving as a String; logChangeFrameGrid
        // below uses the same keys under another name.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Picked grid", "grid_name", gridName, "grid_order", gridOrder);
    }

    public static void logSwapScraps (String gesture) {
        // Stores the gesture used for the swap under the key "gesture".
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Swap scraps", "gesture", gesture);
    }


    /**
     * Same keys as logPickedGrid, so the two events carry attributes that can be compared pair by
     * pair.
     */
    public static void logChangeFrameGrid (String gridName, String gridOrder) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Change Frame grid", "grid_name", gridName, "grid_order", gridOrder);
    }

    public static void logChangeFrameBorder () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Change Frame border");
    }

    public static void logCollageMenuChangeFrame () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage menu - Change Frame");
    }

    public static void logCollageMenuChangeCanvasSize () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage menu - change canvas size");
    }

    public static void logOpenBackgroundPicker (String from) {
        // The from argument records where the background picker was opened; the long-press and
        // menu helpers below each send their own fixed names.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Open Background Picker", "from", from);
    }

    public static void logLongPressChangeBackground () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Long Press Change Background");
    }

    public static void logCollageMenuChangeBackground () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage menu - Change Background");
    }

    public static void logChangeBackground (String imageUrl) {
        // Forwards the value under image_url; the bundled and URL selection helpers further down
        // use the same key under different names.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Change background", "image_url", imageUrl);
    }

    public static void logBackgroundPickerBuy (String productId) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Background picker - buy", "product_id", productId);
    }

    public static void logBackgroundPickerPreview (String clickProductId) {
        // The key here is click_product_id, distinct from the product_id key used for buying just
        // above.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Background picker - preview", "click_product_id", clickProductId);
    }

    public static void logBackgroundPickerTapSearchIcon () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Background picker- tap search icon");
    }

    public static void logSelectBundledBackground (String imageUrl) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Select Bundled Background", "image_url", imageUrl);
    }

    public static void logSelectUrlBackground (String imageUrl) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Select URL Background", "image_url", imageUrl);
    }

    public static void logShowAdderMenu () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Show adder menu");
    }

    public static void logAdderMenuAction (String action) {
        // Stores the chosen action; the adder menu item helpers below record individual items
        // through fixed names.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Adder menu", "action", action);
    }

    public static void logAdderMenuUseCamera () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Adder menu - Use Camera");
    }

    public static void logAdderMenuAddPhotos () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Adder menu - Add Photos");
    }

    public static void logAdderMenuChangeBackground () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Adder menu - Change Background");
    }

    public static void logAdderMenuPhotosFromWeb () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Adder menu - Photos From Web");
    }

    public static void logAdderMenuAddText () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Adder menu - Add Text");
    }

    public static void logAdderMenuAddStickers (String variation) {
        // Among the item helpers from UseCamera to Doodle, only this one carries an attribute, the
        // variation argument; its siblings send names alone.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Adder menu - Add Stickers", "variation", variation);
    }

    public static void logAdderMenuPaste () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Adder menu - Paste");
    }

    public static void logAdderMenuDoodle () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Adder menu - Doodle");
    }

    public static void logWebSearchTerm (String searchTerm) {
        // The search term is sent as the caller passes it under search_term, with no trimming or
        // length limit applied here.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Web Search Term", "search_term", searchTerm);
    }

    public static void logTapWebSearchRelatedTerm () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Tap Web Search Related Term");
    }

    public static void logWebImageTapAttribution () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Web image - tap attribution");
    }

    public static void logTextEditorChangeFont () {
        // Sends a fixed name only; the font finally chosen is recorded by logTextEditorFinishFont.
        ServiceLocator.get(ErrorReporter.class).logEvent("Text editor - change font");
    }

    public static void logTextEditorChangeTextColor () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Text editor - change text color");
    }

    public static void logTextEditorClickTextBackgroundColor () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Text editor - click text background color");
    }

    public static void logTextEditorClickMoreTab () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Text edtiro - click more tab");
    }

    public static void logTextEditorFontOutline (String outline) {
        // The outline state arrives as a String and is stored under "outline".
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Text editor - font outline", "outline", outline);
    }

    public static void logTextEditorFinish () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Text editor - finish");
    }

    public static void logTextEditorFinishFont (String fontName) {
        // Stores font_name; logFontPickerPickedFont uses the same key under its own event name.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Text editor - finish font", "font_name", fontName);
    }

    public static void logTextEditorFinishTextColor (String color) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Text editor - finish text color", "color", color);
    }

    public static void logTextEditorFinishTextBackgroundColor (String color) {
        // Shares the color key with the text color helper above, so only the event name tells text
        // color from background color.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Text editor - finish text background color", "color", color);
    }

    public static void logChangeText () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Change Text");
    }

    public static void logChangeTextFormat () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Change Text Format");
    }

    public static void logFontPickerPickedFont (String fontName) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Font Picker - picked font", "font_name", fontName);
    }

    public static void logTextHandleChangeLineSpace() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Text handle - change line space");
    }

    public static void logShowImageScrapMenu (String gesture) {
        // Records the gesture that opened the image scrap menu; logImageScrapMenuAction then
        // records the chosen item under action.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Show image scrap menu", "gesture", gesture);
    }

    public static void logImageScrapMenuAction (String action) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Image Scrap Menu", "action", action);
    }

    /**
     * Image Scrap Menu - Edit Border
     */
    public static void logImageScrapMenuEditBorder () {
        // This and the eight image scrap menu helpers after it, through Edit text, each send only
        // a fixed name.
        ServiceLocator.get(ErrorReporter.class).logEvent("Image Scrap Menu - Edit Border");
    }

    /**
     * Image Scrap Menu - Edit Photo
     */
    public static void logImageScrapMenuEditPhoto () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Image Scrap Menu - Edit Photo");
    }

    /**
     *Image Scrap Menu - Clip Photo
     */
    public static void logImageScrapMenuClip () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Image Scrap Menu - Clip");
    }

    /**
     * Image Scrap Menu - Set As Background
     */
    public static void logImageScrapMenuSetAsBackground () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Image Scrap Menu - Set As Background");
    }

    /**
     * Image Scrap Menu - Copy
     */
    public static void logImageScrapMenuCopy () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Image Scrap Menu - Copy");
    }

    /**
     * Image Scrap Menu - Delete
     */
    public static void logImageScrapMenuDelete () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Image Scrap Menu - Delete");
    }

    /**
     * Image Scrap Menu - Front
     */
    public static void logImageScrapMenuFront () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Image Scrap Menu - Front");
    }

    /**
     * Image Scrap Menu - Back
     */
    public static void logImageScrapMenuBack () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Image Scrap Menu - Back");
    }

    public static void logImageScrapMenuEditText () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Image Scrap Menu - Edit text");
    }

    public static void logAviaryState (String state) {
        // Stores the argument under "state", the same key used by logInstallBundleState.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Aviary state", "state", state);
    }

    /**
     * Change border attribute - Event
     */
    public static void logChangeBorderSpecification () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Change Border Specification");
    }

    /**
     * Tap magic dot - Event
     */
    public static void logTapMagicDot() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Tap on magic dot");
    }

    public static void logScaleOrRotateScrap(String gesture) {
        // The gesture is the single attribute; logMagicPickerChangeOutput below uses the same key
        // under another name.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Scale or rotate scrap", "gesture", gesture);
    }

    public static void logMagicPickerChangeOutput(String gesture) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Magic picker - change output", "gesture", gesture);
    }

    public static void logCollageEditorSaveEdits (String button) {
        // Stores which button saved the edits under "button", the same key used by
        // logRatingTapButton.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Collage editor - save edits", "button", button);
    }

    public static void logEditDoodleScrap() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Edit - Doodle scrap");
    }

    public static void logClipPhotoPath (String points) {
        // The points argument is a String, so the clip path must already be serialized by the
        // caller; it is forwarded unchanged under points.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Clip Photo Path", "points", points);
    }

    /**
     * Show share menu - Event
     */
    public static void logShowShareMenu (String from) {
        // Records from under the share menu name; the menu's cancel and option taps are logged by
        // their own helpers below.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Show share menu", "from", from);
    }

    public static void logPostedOrSavedCollage (String action) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Posted or saved collage", "action", action);
    }

    public static void logSavedToLibrary () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Saved to library");
    }

    public static void logShareMenuOptionsTap(String tap) {
        // The tap argument is the only attribute; the option helpers that follow record each
        // option as a fixed name.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Share menu options", "tap", tap);
    }

    /**
     * Share to Library
     */
    public static void logShareMenuOptionsSaveToLibrary (String collageStyle,
                                                  String numOfImageScraps,
                                                  String numOfStickers,
                                                  String numOfTexts,
                                                  String backgroundType,
                                                  String canvas,
                                                  String numOfDoodle) {
        // Seven pairs, fourteen strings, with the same keys and order as the first seven of
        // logCollageEditorExportButton; collage_format and above_grid_image_num are not sent here.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Share menu options - save to library",
                "collage_style", collageStyle,
                "num_of_image_scraps", numOfImageScraps,
                "num_of_stickers", numOfStickers,
                "num_of_texts", numOfTexts,
                "background_type", backgroundType,
                "canvas", canvas,
                "num_of_doodle", numOfDoodle
                );
    }

    /**
     * Share to Instagram
     * tap event
     */
    public static void logShareMenuOptionsInstagram() {
        // This and the share menu option helpers after it, through print, send only fixed names,
        // while logShareMenuOptionsTap covers the same menu with a tap value.
        ServiceLocator.get(ErrorReporter.class).logEvent("Share menu options - Instagram");
    }

    /**
     * Share to Others
     * tap event
     */
    public static void logShareMenuOptionsOthers() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Share menu options - Others");
    }

    /**
     * Share via Copy Link
     */
    public static void logShareMenuOptionsCopyLink (){
        ServiceLocator.get(ErrorReporter.class).logEvent("Share menu options - copy link");
    }

    /**
     * Share to PicCollage Feed
     */
    public static void logShareMenuOptionsPicCollage() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Share menu options - PicCollage");
    }

    /**
     * Share via Facebook
     */
    public static void logShareMenuOptionsFacebook() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Share menu options - Facebook");
    }

    /**
     * Share via FB Messenger
     */
    public static void logShareMenuOptionsFbMessenger() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Share menu optoins - FB Messenger");
    }

    /**
     * Share via print
     */
    public static void logShareMenuOptionsPrint() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Share menu options - print");
    }

    public static void logShareCollagePost (String shareTo) {
        // The destination argument is stored under share_to and is the single attribute.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Share collage - post", "share_to", shareTo);
    }

    public static void logShareMenuCancel () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Share menu cancel");
    }

    public static void logShareTarget (String target, String state) {
        // Two pairs, target then state, taken from the arguments in that order.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Share Target", "target", target, "state", state);
    }

    public static void logNewShareMenuBack (String from) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("New share menu - Back", "from", from);
    }

    public static void logNewShareMenuDone () {
        ServiceLocator.get(ErrorReporter.class).logEvent("New share menu - Done");
    }

    public static void logClickCollageWallSegment (String click) {
        // Stores the click value under "click"; of the segment helpers below, only the following
        // segment one adds an attribute.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Click collage wall segment", "click", click);
    }

    public static void logClickCollageWallSegmentFeatured () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Click collage wall segment - featured");
    }

    public static void logClickCollageWallSegmentContests () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Click collage wall segment - contests");
    }

    public static void logClickCollageWallSegmentFollowing (String signedinState) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Click collage wall segment - following", "signedin_state", signedinState);
    }

    public static void logCollageWallShareCollage (String action) {
        // Stores the action under "action"; the channel helpers below record each channel through
        // a fixed name.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Collage wall share collage", "action", action);
    }

    public static void logCollageWallShareCollageCopyLink () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage wall share collage - Copy link");
    }

    public static void logCollageWallShareCollageEmail () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage wall share collage - Email");
    }

    public static void logCollageWallShareCollagePhotoLibrary () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage wall share collage - Photo Library");
    }

    public static void logCollageWallShareCollageTwitter () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage wall share collage - Twitter");
    }

    public static void logCollageWallShareCollageFacebook () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage wall share collage - Facebook");
    }

    public static void logCollageWallShareCollageInstagram () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage wall share collage - Instagram");
    }

    public static void logCollageWallReportCollage (String outcome) {
        // Logs under the name "Collage wall share collage - Report collage" with the outcome
        // argument as its only attribute.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Collage wall share collage - Report collage", "outcome", outcome);
    }

    public static void logCollageWallShareCollageOther () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage wall share collage - Other");
    }

    public static void logCollageWallMoreAction(String action) {
        // Records the chosen more action under action; the delete choice also has its own
        // fixed-name helper just below.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Collage wall share collage - More action with action", "action", action);
    }

    public static void logCollageWallMoreActionDelete () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Collage wall share collage - More action delete");
    }

    public static void logViewCollageFeaturedFeed () {
        ServiceLocator.get(ErrorReporter.class).logEvent("View collage featured feed");
    }

    public static void logViewGalleryCollage () {
        ServiceLocator.get(ErrorReporter.class).logEvent("View gallery collage");
    }

    public static void logViewParentButton () {
        ServiceLocator.get(ErrorReporter.class).logEvent("View parent button");
    }

    public static void logSingleCollage(String signedinState) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Single collage", "signedin_state", signedinState);
    }

    public static void logLikeCollage (String fromFeed, String doubleTap) {
        // Two pairs, from_feed then double_tap, both already strings; values "true" and "false"
        // are sent as from_feed=true, double_tap=false.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Like collage", "from_feed", fromFeed, "double_tap", doubleTap);
    }

    public static void logUnlikeCollage (String fromFeed) {
        // Sends only from_feed; unlike logLikeCollage, no double_tap pair is sent.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Unlike collage", "from_feed", fromFeed);
    }

    public static void logTapLikersButton () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Tap likers button");
    }

    public static void logProfileClickUser(String profile) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Profile click - user", "profile", profile);
    }


    public static void logProfileClick(String signedinState) {
        // Shares a name prefix with logProfileClickUser but is a different name string and carries
        // signedin_state rather than profile.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Profile click", "signedin_state", signedinState);
    }

    public static void logCollageShowPageEchoButton (String fromFeed) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Collage show page - echo button", "from_feed", fromFeed);
    }

    public static void logCollageShowPageListEchoes (String fromFeed) {
        // Uses from_feed like the echo button helper above; the two differ only by event name.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Collage show page - list echoes", "from_feed", fromFeed);
    }

    public static void logEchoesList () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Echoes list");
    }

    public static void logEchoesListTapEchoButton (String fromFeed) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Echoes list - tap echo button", "from_feed", fromFeed);
    }

    public static void logEchoEditorPost (String type) {
        // Post and exit both use the key type, so only the event name distinguishes the two.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Echo editor - post", "type", type);
    }

    public static void logEchoEditorExit (String type) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Echo editor - exit", "type", type);
    }

    public static void logEchoEditorPostSuccess () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Echo editor - post success");
    }

    public static void logSingleCollageViewEcho () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Single collage - view echo");
    }

    public static void logActivityFeedShowGlobalFeed () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Activity Feed - show global feed");
    }

    public static void logActivityFeedShowUserFeed () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Activity Feed - show user feed");
    }

    public static void logActivityFeedTapItemClickUrl (String type, String flurryEvent) {
        // Two pairs, type and flurry_event, taken from the arguments in that order.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Activity feed - tap item click_url", "type", type, "flurry_event", flurryEvent);
    }

    public static void logActivityFeedTapItem (String type) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Activity feed - tap item", "type", type);
    }

    public static void logExplorePageTapSearchIcon() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Explore Page - tap search icon");
    }

    public static void logSingleCollageSearch () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Single collage - search");
    }

    public static void logUserSearchTerm(String term) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("User search term", "term", term);
    }

    public static void logCollageSearchTerm(String term) {
        // Collage searches and user searches both use the key term, so the event name records
        // which kind of search it was.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Collage search term", "term", term);
    }

    public static void logCollageSearchRecommendedSearch(String term) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Collage search recommended search", "term", term);
    }

    public static void logOwnProfile(String ownPublicCollages) {
        // Sends own_public_collages; logOwnProfilePosts below uses the same key under another
        // name.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Own profile", "own_public_collages", ownPublicCollages);
    }

    public static void logOwnProfileFollowing(String profileFollowing) {
        // The key is profile_following, the same key the other-profile following helper uses.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Own profile - following", "profile_following", profileFollowing);
    }

    public static void logOwnProfileFollowers(String profileFollowers) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Own profile - followers", "profile_followers", profileFollowers);
    }

    public static void logOwnProfileLikes(String profileLikes) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Own profile - likes", "profile_likes", profileLikes);
    }

    public static void logOwnProfilePosts(String ownPublicCollages) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Own profile - posts", "own_public_collages", ownPublicCollages);
    }

    public static void logOwnProfileEchoes() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Own profile - echoes");
    }

    public static void logOwnProfileAvatar(String signedinState) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Own profile - avatar", "signedin_state", signedinState);
    }

    public static void logOwnProfileChangePictureSuccess() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Own profile - Change picture success");
    }

    public static void logOwnProfileChangePictureOutcome(String outcome) {
        // The outcome pair records the result of the change, while the success helper just above
        // sends a fixed name with no attribute.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Own profile - Change picture outcome", "outcome", outcome);
    }

    public static void logOwnProfileNewCollage() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Own profile - new collage");
    }

    public static void logOwnProfileClickLink(String openBrowser) {
        // Stores the argument under open_browser, the same key as the other-profile click link
        // helper.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Own profile - click link", "open_browser", openBrowser);
    }

    public static void logOwnProfileCreateCollage() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Own profile - Create collage");
    }

    public static void logOtherProfile() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Other profile");
    }

    public static void logOtherProfilePosts(String profilePosts) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Other profile - posts", "profile_posts", profilePosts);
    }

    public static void logOtherProfileLikes(String profileLikes) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Other profile - likes", "profile_likes", profileLikes);
    }

    public static void logOtherProfileEchoes() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Other profile - echoes");
    }

    public static void logOtherProfileFollowing(String profileFollowing) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Other profile - following", "profile_following", profileFollowing);
    }

    public static void logOtherProfileFollowers(String profileFollowers) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Other profile - followers", "profile_followers", profileFollowers);
    }

    public static void logOtherProfileAvatar(String isFollowing) {
        // Stores the argument under is_following, a key no other helper in this class uses.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Other profile - avatar", "is_following", isFollowing);
    }

    public static void logOtherProfileClickLink(String openBrowser) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Other profile - click link", "open_browser", openBrowser);
    }

    public static void logCbReset () {
        ServiceLocator.get(ErrorReporter.class).logEvent("cbreset");
    }

    public static void logHeartbeatAlwaysFires () {
        // This and the three heartbeat helpers after it send fixed names with no attributes; which
        // of them fire is decided by their callers.
        ServiceLocator.get(ErrorReporter.class).logEvent("Heartbeat - Always fires");
    }

    public static void logHeartbeatNotLoggedIn () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Heartbeat - Not logged in");
    }

    public static void logHeartbeatCbAuthLoggedIn () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Heartbeat - CBAuth logged in");
    }

    public static void logHeartbeatFacebookLoggedIn () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Heartbeat - Facebook logged in");
    }


    public static void logAppFinishLaunchFirstTime () {
        // The first-time launch has its own name string, separate from the ordinary launch name
        // sent by the helper below.
        ServiceLocator.get(ErrorReporter.class).logEvent("CB application finish launch first time");
    }

    public static void logAppFinishLaunch () {
        ServiceLocator.get(ErrorReporter.class).logEvent("CB application finish launch");
    }

    public static void logAppEnterBackground () {
        ServiceLocator.get(ErrorReporter.class).logEvent("CB application enter background");
    }

    public static void logAppEnterForeground () {
        ServiceLocator.get(ErrorReporter.class).logEvent("CB application enter foreground");
    }

    public static void logReadConfigsError () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Read configs error");
    }

    public static void logUpgradeMenuWithAction (String action) {
        // The action pair records the upgrade menu choice; skip and upgrade also have fixed-name
        // helpers below.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Upgrade menu - with action", "action", action);
    }

    public static void logUpgradeMenuSkip () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Upgrade menu - skip");
    }

    public static void logUpgradeMenuUpgrade () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Upgrade menu - upgrade");
    }

    public static void logRatingShowPopup () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Rating - show popup");
    }

    public static void logRatingTapButton (String button) {
        // Stores the tapped rating button under "button" as the single attribute.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Rating - tap button", "button", button);
    }

    public static void logHandleNotification (String notificationType, String activityType, String productId) {
        // Three pairs, notification_type, activity_type and product_id, in that order, so six
        // strings follow the name.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Handle notification", "notification_type", notificationType, "activity_type", activityType, "product_id", productId);
    }


    public static void logCreateCollageFromReminderNotification () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Create collage from reminder notification");
    }

    public static void logStickerStoreEnter (String from) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Sticker store - enter", "from", from);
    }


    public static void logStickerStoreBuyStickerFromPreview (String tap, String productId, String type) {
        // Three pairs, tap, product_id and type, mapped from the arguments by position.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Sticker store - buy sticker from preview", "tap", tap, "product_id", productId, "type", type);
    }

    public static void logStickerStoreUseSticker (String from) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Sticker store - use sticker", "from", from);
    }


    public static void logStickerStoreBack (String to, String action) {
        // Same to and action keys, in the same order, as logMyCollageBack.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Sticker Store - Back", "to", to, "action", action);
    }

    public static void logStickerPageViewFromPack (String productId, String from) {
        // Two pairs with product_id first and from second.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Sticker page view from pack", "product_id", productId, "from", from);
    }


    public static void logBundleBannerClicked (String bundleName) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Bundle banner was clicked", "bundle_name", bundleName);
    }

    /**
     * You clicked the previous button in the pack menu scroller
     */
    public static void logStickerPickerPreviousButton () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Sticker picker - previous button pressed");
    }


    /**
     * You clicked the next button in the pack menu scroller
     */
    public static void logStickerPickerNextButton () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Sticker picker - next button pressed");
    }


    /**
     * You swipe the pack bar to switch pack
     */
    public static void logStickerPickerHandleSwipe () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Sticker picker - handle swipe gesture");
    }


    public static void logPurchasedProduct (String productId, String type, String numPurchases, String from, String list, String price) {
        // Six pairs, twelve strings, in order product_id, type, num_purchases, from, list, price;
        // the price arrives as a String, so any formatting of it is done by the caller.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Purchased Product", "product_id", productId, "type", type, "num_purchases", numPurchases, "from", from, "list", list, "price", price);
    }


    public static void logInstallBundle (String productId, String type) {
        // Two pairs, product_id and type; the install state is recorded separately by the next
        // helper.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Install bundle", "product_id", productId, "type", type);
    }


    public static void logInstallBundleState (String state) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Install bundle state", "state", state);
    }

    public static void logRestorePurchasesFrom (String from) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Restore purchases - from", "from", from);
    }

    public static void logRestorePurchasesWithOutcome (String outcome) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Restore purchases with outcome", "outcome", outcome);
    }


    public static void logShowBanner (String promotionId, String from) {
        // Show and tap share the keys promotion_id and from, so a promotion's shows and taps carry
        // matching attributes when callers pass the same values.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Show Banner", "promotion_id", promotionId, "from", from);
    }

    public static void logTapBanner (String promotionId, String from) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Tap Banner", "promotion_id", promotionId, "from", from);
    }


    public static void logShowBannerFromGallery (String promotionId, String placement) {
        // The gallery variants use the key placement in place of from.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Show Banner from gallery", "promotion_id", promotionId, "placement", placement);
    }


    public static void logTapBannerFromGallery (String promotionId, String placement) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Tap banner from gallery", "promotion_id", promotionId, "placement", placement);
    }

    /**
     * Collage Editor - Watermark option
     */
    public static void logWatermarkShowIapDescription (String from) {
        // Records where the description was shown from; a successful purchase is a separate
        // fixed-name event below.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Watermark - show IAP description", "from", from);
    }


    /**
     * Collage Editor - Watermark option
     */
    public static void logWatermarkPurchaseSuccessful () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Watermark - purchase successful");
    }


    public static void logNativeAdRequest(String advertiserName, String placement) {
        // This and the three native ad helpers after it send advertiser_name and placement;
        // logNativeAdError adds error_description as a third pair.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Native ad - request", "advertiser_name", advertiserName, "placement", placement);
    }

    public static void logNativeAdFetched(String advertiserName, String placement) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Native ad - fetched", "advertiser_name", advertiserName, "placement", placement);
    }

    public static void logNativeAdShown(String advertiserName, String placement) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Native ad - shown", "advertiser_name", advertiserName, "placement", placement);
    }

    public static void logNativeAdClicked(String advertiserName, String placement) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Native ad - clicked", "advertiser_name", advertiserName, "placement", placement);
    }

    public static void logNativeAdError(String advertiserName, String placement, String errorDescription) {
        // Three pairs, six strings; the error description is forwarded as given.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Native ad - error", "advertiser_name", advertiserName, "placement", placement, "error_description", errorDescription);
    }

    public static void logAdmobInterstitialShown() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Admob - interstitial shown");
    }

    public static void logAdmobInterstitialClicked() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Admob - interstitial clicked");
    }

    public static void logWatchVideoAds () {
        // The plain watch event is followed by Downloaded and Reuse variants, each sent as a fixed
        // name without attributes.
        ServiceLocator.get(ErrorReporter.class).logEvent("Watch video ads");
    }

    public static void logWatchVideoAdsDownloaded () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Watch video ads - Downloaded");
    }

    public static void logWatchVideoAdsReuse () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Watch video ads - Reuse");
    }

    public static void logVideoAdOptionShown () {
        ServiceLocator.get(ErrorReporter.class).logEvent("video ad option shown");
    }


    /**
     * From reminder notification, edit a collage.
     */
    public static void logEditCollageFromReminderNotification (String action) {
        // Stores the action under "action"; the reminder start helper below has no attributes.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("edit collage from reminder notification", "action", action);
    }


    public static void logStartCollageReminderNotification () {
        ServiceLocator.get(ErrorReporter.class).logEvent("Start a collage reminder notification");
    }

    public static void logStartPageExp (String variant) {
        // The experiment variant is stored under "variant"; the start helper below records from
        // instead.
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Start page exp", "variant", variant);
    }

    public static void logStartPageExpStart (String from) {
        ServiceLocator.get(ErrorReporter.class).logEventWithParams("Start page exp - start", "from", from);
    }

    public static void logCreateSwipeVisualImage() {
        // This and the three create screen helpers after it send fixed names only, with no
        // attributes.
        ServiceLocator.get(ErrorReporter.class).logEvent("Create screen - swipe visual image");
    }

    public static void logCreateTapVisualImage() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Create screen - tap visual image");
    }

    public static void logCreateTapInstantButton() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Create screen - tap instant button");
    }

    public static void logCreateSeeMoreCards() {
        ServiceLocator.get(ErrorReporter.class).logEvent("Create screen - see more cards");
    }
}
