package dareka.extensions;

/**
 * Stand-in for the host program's extension interface.
 */
public interface Extension2 {
    void registerExtensions(ExtensionManager manager);

    String getVersionString();
}
