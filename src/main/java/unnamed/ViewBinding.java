package unnamed;

/** The generated view bindings' interface (androidx.viewbinding.ViewBinding) under this package. */
public interface ViewBinding extends androidx.viewbinding.ViewBinding {
}
