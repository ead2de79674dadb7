package dareka.extensions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host program's extension manager: sends system events to the listeners.
 */
public class ExtensionManager {
    private final List<SystemEventListener> listeners = new ArrayList<>();

    public void registerEventListener(SystemEventListener listener) {
        listeners.add(listener);
    }

    public void sendSystemEvent(int id) {
        for (SystemEventListener listener : listeners) {
            listener.onSystemEvent(id, null);
        }
    }
}
