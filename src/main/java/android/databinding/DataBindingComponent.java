package android.databinding;

/**
 * The app's data binding component, the part of the generated data binding code that the library's
 * ViewDataBinding and DataBindingUtil name. The app's layouts use no instance binding adapters, so it has no
 * getters.
 */
public interface DataBindingComponent {
}
