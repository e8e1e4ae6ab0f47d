/*
 * Links binding layouts to their binding classes in three ways: layout id to a bound binding, root
 * view tag to layout id, and BR id to property name. getLayoutId and getDataBinder must list the
 * same five layouts, so that a layout found by its tag can then be bound by its id. A layout
 * missing from either gets 0 or null. The mapper keeps no state, so its methods can be called in
 * any order.
 */
package android.databinding;

import android.view.View;

import com.garviria.android.piccollage.databinding.ActivityMagicPickerBinding;
import com.garviria.android.piccollage.databinding.FragmentBundlePreviewBinding;
import com.garviria.android.piccollage.databinding.StickerMenuItemBinding;
import com.garviria.android.piccollage.databinding.ActivityPicProfileBinding;
import com.garviria.android.piccollage.ui.user.databinding.ListItemUserBinding;
import com.garviria.piccollage.picola.BR;
import com.garviria.piccollage.picola.R;

/**
 * The app's layout-to-binding map, the part of the generated data binding code that DataBindingUtil calls: it
 * knows each data binding layout by its id and by its root tag ("layout/NAME_0") and makes the layout's binding
 * class. A binding layout is added here with its binding class and its BR names.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 21;

    public DataBinderMapper() {
    }

    /**
     * Compares the layout id with each binding layout in turn and binds the root view with the
     * matching binding class. Any other id, such as a layout without data binding, gets null, so
     * the caller must check for it.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_magic_picker) {
            return ActivityMagicPickerBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.fragment_bundle_preview) {
            return FragmentBundlePreviewBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.sticker_menu_item) {
            return StickerMenuItemBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.activity_pic_profile) {
            return ActivityPicProfileBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.list_item_user) {
            return ListItemUserBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // No binding layout of the app has a merge root.
        return null;
    }

    /**
     * Turns a root view's tag into its layout id. For example, "layout/sticker_menu_item_0" gives
     * R.layout.sticker_menu_item, while "layout/sticker_menu_item_1" or any unlisted tag falls out
     * of the switch and gives 0.
     */
    int getLayoutId(String tag) {
        // This check comes first because a switch on a null String throws NullPointerException.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_magic_picker_0":
                return R.layout.activity_magic_picker;
            case "layout/fragment_bundle_preview_0":
                return R.layout.fragment_bundle_preview;
            case "layout/sticker_menu_item_0":
                return R.layout.sticker_menu_item;
            case "layout/activity_pic_profile_0":
                return R.layout.activity_pic_profile;
            case "layout/list_item_user_0":
                return R.layout.list_item_user;
        }
        return 0;
    }

    /**
     * Gives the property name for a BR id, or null for an id not listed. Each case label must be a
     * compile-time constant and no two BR fields may share a value, or the switch will not
     * compile.
     */
    String convertBrIdToString(int id) {
        switch (id) {
            case BR._all:
                return "_all";
            case BR.leftEnabled:
                return "leftEnabled";
            case BR.rightEnabled:
                return "rightEnabled";
            case BR.doneEnabled:
                return "doneEnabled";
            case BR.magicPicker:
                return "magicPicker";
            case BR.buttonTextRes:
                return "buttonTextRes";
            case BR.priceText:
                return "priceText";
            case BR.watchVideoEnabled:
                return "watchVideoEnabled";
            case BR.fragment:
                return "fragment";
            case BR.displayName:
                return "displayName";
            case BR.viewModel:
                return "viewModel";
            case BR.blocked:
                return "blocked";
            case BR.followersCount:
                return "followersCount";
            case BR.following:
                return "following";
            case BR.followingCount:
                return "followingCount";
            case BR.presenter:
                return "presenter";
            case BR.profileImageUrl:
                return "profileImageUrl";
            case BR.user:
                return "user";
            case BR.listener:
                return "listener";
        }
        return null;
    }
}
