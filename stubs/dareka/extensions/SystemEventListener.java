package dareka.extensions;

/**
 * Stand-in for the host program's listener of system events.
 */
public interface SystemEventListener {
    int onSystemEvent(int id, EventSource source);

    /**
     * Stand-in for where a system event comes from.
     */
    interface EventSource {
    }
}
