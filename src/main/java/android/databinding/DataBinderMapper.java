package android.databinding;

import android.view.View;

import com.garviria.android.piccollage.databinding.ActivityMagicPickerBinding;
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

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_magic_picker) {
            return ActivityMagicPickerBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // No binding layout of the app has a merge root.
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_magic_picker_0":
                return R.layout.activity_magic_picker;
        }
        return 0;
    }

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
        }
        return null;
    }
}
