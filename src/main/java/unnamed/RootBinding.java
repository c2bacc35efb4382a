package unnamed;

/** The settings page binding's name for androidx.viewbinding.ViewBinding. */
public interface RootBinding extends androidx.viewbinding.ViewBinding {
}
