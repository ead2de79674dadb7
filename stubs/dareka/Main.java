package dareka;

import dareka.extensions.Extension2;
import dareka.extensions.ExtensionManager;

/**
 * Stand-in for the host program: loads the extensions named on the command line, then sends
 * system event 1 on Enter or end of input.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        ExtensionManager manager = new ExtensionManager();
        for (String name : args) {
            Extension2 extension = (Extension2) Class.forName(name).getDeclaredConstructor().newInstance();
            extension.registerExtensions(manager);
            System.out.println(extension.getVersionString());
        }
        int c;
        do {
            c = System.in.read();
        } while (c != '\n' && c != -1);
        manager.sendSystemEvent(1);
    }
}
