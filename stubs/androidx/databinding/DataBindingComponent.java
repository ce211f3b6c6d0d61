// Stand-in for the DataBindingComponent the data-binding compiler generates: the committed bindings use only static adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
