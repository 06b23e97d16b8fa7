package androidx.databinding;

/**
 * The component that binding adapters are taken from. This app declares no instance binding
 * adapters, so it has no members. (Written by the data-binding compiler in a Gradle build.)
 */
public interface DataBindingComponent {
}
