package android.databinding;

/**
 * The component the bindings are created with. The project's binding adapters are all static, so
 * it offers no instances.
 */
public interface DataBindingComponent {
}
